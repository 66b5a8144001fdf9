/*
 * Lists the user's saved shipping addresses in a pull-to-refresh list, with a title-bar action to
 * add one and a long press to delete one. Each load replaces the list with the server's full
 * answer, so paging is turned off after every answer. A reload comes from event 19 on the shared
 * EventManager or from a successful delete. The handler for that event is registered in onCreate
 * and removed in onDestroy. The id being deleted is kept in mDeleteId from the confirm until the
 * answer, so it can be broadcast.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.EventManager;
import com.module.store_module.adapter.AddressPickerAdapter;
import com.module.store_module.entity.UserAddressListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货地址管理：右上角新增，长按删除
 */
public class StoreShoppingAddressActivity extends PullRefreshActivity {

    private List<UserAddressListEntity.ItemsBean> mAddressList = new ArrayList<>();
    /**
     * Holds the id of the most recently confirmed delete until its answer is handled.
     */
    private String mDeleteId;
    /**
     * Kept because onDestroy must pass the same instance to removeHandlerListenner that onCreate
     * registered.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_address_manage);
        TextView rightText = getRightText();
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.add_new_address);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited here. The list reloads through the event handler below
                // instead.
                startActivity(new Intent(StoreShoppingAddressActivity.this, StoreAddAddressActivity.class));
            }
        });

        // 19: an address was saved
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Other message codes are ignored. startRefresh reloads the whole list.
                if (msg.what == 19) {
                    startRefresh();
                }
            }
        });
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new AddressPickerAdapter(this, mAddressList);
    }

    @Override
    protected void loadData() {
        // The list request takes no parameters and returns every address in one answer.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
    }

    /**
     * Tapping a row does nothing; only a long press acts on an address.
     */
    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // A position outside the current list is ignored, so a tap on a stale index cannot throw.
        if (position < 0 || position >= mAddressList.size()) {
            return;
        }
        // Captured as final before the dialog opens, so confirm deletes the row that was pressed
        // even if the list reloads meanwhile.
        final String id = mAddressList.get(position).getId();
        DialogUtils.showCommonDialog(this, getString(R.string.store_address_delete), new OnDialogClickListener() {
            @Override
            public void confirm() {
                mDeleteId = id;
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", id);
                showDialogCustom(DIALOG_CUSTOM);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressDelUserAddress, params, StoreShoppingAddressActivity.this);
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        // Runs for every task, so the delete dialog is dismissed after success or failure.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_UserAddressListUserAddress:
                stopLoad();
                if (result instanceof JSONObject) {
                    UserAddressListEntity entity = JsonUtil.GsonToBean(result.toString(), UserAddressListEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Cleared only after a successful parse, so a failed answer keeps the old
                    // addresses on screen.
                    mAddressList.clear();
                    if (Utils.isNotEmpty(entity.getItems())) {
                        mAddressList.addAll(entity.getItems());
                    }
                    noMoreData();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_UserAddressDelUserAddress:
                if (result instanceof JSONObject) {
                    // 30 tells the picker and the checkout which address changed
                    EventManager.getInstance().sendMessage(30, mDeleteId);
                    // Reloads after the broadcast so the list drops the deleted address.
                    startRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }
}
