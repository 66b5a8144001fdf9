/*
 * Shows the user's saved addresses and returns the one tapped to whoever listens on EventManager.
 * The list loads through the pull-refresh base class, and taskFinished flags as selected the item
 * whose id matches the id passed in, or the first item if none matches. A tap sends event 18 with
 * that address's fields and closes the screen. A handler registered in onCreate and removed in
 * onDestroy reloads the list on events 19, 20 and 30.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.EventManager;
import com.module.store_module.adapter.AddressPickerAdapter;
import com.module.store_module.entity.UserAddressListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地址选择
 *
 */

public class StoreAddressPickerActivity extends PullRefreshActivity {

    /**
     * Backing list of the adapter built in getAdapter; it is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged shows new contents.
     */
    private List<UserAddressListEntity.ItemsBean> addressList = new ArrayList<>();

    Handler mHandler;

    /**
     * Start values come from the "index" and "addressId" extras; a tap overwrites both.
     */
    int mPickerIndex = 0; // 默认选中项
    String mSelectAddressId = "";  // 选择的地址Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.address_picker);
        findViewById(R.id.textview_right_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textview_right_text)).setText(R.string.manager);

        mPickerIndex = getIntent().getIntExtra("index", 0);
        // If the "addressId" extra is absent this is null, no id matches in taskFinished, and the
        // first item is flagged.
        mSelectAddressId = getIntent().getStringExtra("addressId");

        startRefresh();

        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //更新地址列表
                if (msg.what == 19 || msg.what == 20 || msg.what == 30) {
                    startRefresh();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
    }

    /**
     * The right title button, labelled with R.string.manager, opens StoreShoppingAddressActivity.
     */
    public void onRightBtnClick(View v) {
        startActivity(new Intent(this, StoreShoppingAddressActivity.class));
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return new AddressPickerAdapter(this, addressList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, final int position) {
        final UserAddressListEntity.ItemsBean item = addressList.get(position);

        mPickerIndex = position;
        mSelectAddressId = item.getId();

        // Leaves exactly one item flagged: the tapped position.
        for (int i = 0; i < addressList.size(); i++) {
            addressList.get(i).setSelect(i == position);
        }
        mAdapter.notifyDataSetChanged();
        // Event 18 carries name, phone, address, the tapped index, the id as a string and the
        // building, and then the screen closes.
        EventManager.getInstance().sendMessage(18, item.getName(), item.getPhone(), item.getAddress(), mPickerIndex, String.valueOf(item.getId()),item.getBuilding());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so events 19, 20 and 30 stop reloading a destroyed screen.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        // Called before parsing, so the refresh indicator stops even when the reply is not a JSON
        // object or fails to parse.
        stopLoad();
        if (taskType == TaskType.TaskOrMethod_UserAddressListUserAddress) {
            if (result instanceof JSONObject) {

                UserAddressListEntity addressListEntity = (UserAddressListEntity) JsonUtil.GsonToBean(result.toString(), UserAddressListEntity.class);
                if (addressListEntity == null) return;
                addressList.clear();
                List<UserAddressListEntity.ItemsBean> items = addressListEntity.getItems();
                if (Utils.isNotEmpty(items)) {
                    addressList.addAll(items);
                    boolean isContain = false;
                    // Example: ids "5" and "7" with mSelectAddressId "7" flag only the second
                    // item; with "9", none match and the first item is flagged.
                    for (int i = 0; i < addressList.size(); i++) {
                        if (TextUtils.equals(addressList.get(i).getId(), mSelectAddressId)) {
                            isContain = true;
                            addressList.get(i).setSelect(true);
                        } else {
                            addressList.get(i).setSelect(false);
                        }
                    }
                    if (!isContain) {
                        addressList.get(0).setSelect(true);
                    }
                } else {
                    // For an empty list, event 18 is sent with a single true in place of address
                    // fields.
                    EventManager.getInstance().sendMessage(18, true);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
