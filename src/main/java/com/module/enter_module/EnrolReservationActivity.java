/*
 * Shows a pull-to-refresh list of reservation types loaded by the goods-list-type task, titled
 * from the launching intent's "title" extra. onCreate turns off load-more and starts a refresh,
 * and the refresh listener sends the request. taskFinished keeps the whole response in mDataObj
 * and its "items" array in mDataList, then redraws the adapter. Each row is tinted with its item's
 * color and given an icon for its typeCode. Tapping the "order" type opens the order screen after
 * a login check; any other type opens the store detail screen with the response's "goodsType"
 * array attached.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewPullActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.DefineHandler;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreOrderActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：类型预约页面
 */
public class EnrolReservationActivity extends ListViewPullActivity {

    /**
     * Rows behind the adapter; null until a response containing "items" arrives, so getCount
     * reports 0 before then.
     */
    JSONArray mDataList;
    /**
     * Last full response, kept so a row click can forward its "goodsType" array.
     */
    JSONObject mDataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getIntent().getStringExtra("title"));
        mListView.setRemoreable(false);
        mListView.startRefresh();
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return (mDataList != null && mDataList.length() > 0) ? mDataList.length() : 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = ViewGroup.inflate(EnrolReservationActivity.this, R.layout.itemcell_newphase_enrol_reservation, null);
                    // Every row is fixed at 85 dp tall, converted to pixels for the current screen
                    // density.
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(EnrolReservationActivity.this, 85)));
                }
                JSONObject obj = mDataList.optJSONObject(i);
                if (obj != null) {
                    try {
                        // A missing or unparsable color makes parseColor throw; the exception is
                        // swallowed and the row keeps whatever background it already had.
                        view.setBackgroundColor(Color.parseColor(obj.optString("color")));
                    } catch (Exception e) {
                    }
                    ((TextView) view.findViewById(R.id.tv_name)).setText(obj.optString("name"));
                    view.findViewById(R.id.view_icon).setBackgroundResource(DefineHandler.getEnrolReservationType(obj.optString("typeCode")));
                }
                return view;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int i, long l) {
        if (mDataList != null && mDataList.length() != 0) {

            // The click position is one past the data index, so position 1 opens item 0;
            // optJSONObject returns null for positions outside the array, and the check below
            // skips those.
            JSONObject obj = mDataList.optJSONObject(i - 1);
            if (obj != null && obj.has("typeCode")) {
                String typeCode = obj.optString("typeCode");
                if (Utils.isTextEmpty(typeCode))
                    return;

                Intent intent;
                if (typeCode.equalsIgnoreCase("order")) {
                    // Ordering needs a session: an anonymous user is sent to the login screen and
                    // no order screen opens.
                    if (!DataLoader.getInstance().isLogin()) {
                        UIHelper.presentLoginActivity(this);
                        return;
                    }
                    intent = new Intent(this, StoreOrderActivity.class);
                } else {
                    intent = new Intent(this, StoreDetailActivity.class);
                    intent.putExtra("nativeCode", obj.optInt("id", 0));
                    intent.putExtra("storeGoods", 1); //预约
                    try {
                        // If the last response has no "goodsType" array the call throws, and the
                        // detail screen opens without the "Data" extra.
                        intent.putExtra("Data", mDataObj.optJSONArray("goodsType").toString());
                    } catch (Exception e) {
                    }
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void getHeaderView() {

    }

    @Override
    public void OnRefreshListener() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListTypeGoods, null, this);
    }

    @Override
    public void OnRemoreListener() {

    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        // Stops the pull-refresh animation for every task result, whether it succeeded or not.
        if (mListView != null)
            mListView.complete();

        switch (taskType) {
            case TaskOrMethod_GoodsListTypeGoods:    //预约
                removeDialogCustom();
                if (object instanceof JSONObject) {
                    mDataObj = (JSONObject) object;
                    if (mDataObj.has("items"))
                        mDataList = mDataObj.optJSONArray("items");
                }

                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();

                break;
        }


    }
}
