/*
 * Lists the user's shop orders with status, description and amount, and gives unpaid orders cancel
 * and pay buttons. loadData fetches the orders and taskFinished swaps in the new list; message 58
 * from EventManager triggers the same reload. Cancel passes the order id to showPopUpWindows, and
 * this class fills the inherited mReasonList first. Pay opens the intent that Utils.getPayIntent
 * builds from the order's payment tools. The handler registered in onCreate is removed again in
 * onDestroy.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单：待付款的订单可去支付或取消
 */
public class StoreOrderActivity extends StoreOrderBaseActivity {

    /**
     * Starts empty so that getCount works before the first response.
     */
    private JSONArray mOrderList = new JSONArray();
    private ContentAdapter mAdapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order);
        titleText(R.string.store_my_order);
        // Fills the inherited mReasonList from the store_cancel_reasons string array before any
        // cancel can be shown.
        mReasonList = new JSONArray();
        for (String reason : getResources().getStringArray(R.array.store_cancel_reasons)) {
            mReasonList.put(reason);
        }

        ListView listView = (ListView) findViewById(R.id.listview_store_order);
        // The empty-view text shows whenever mOrderList has no rows.
        listView.setEmptyView(findViewById(R.id.textview_store_order_empty));
        listView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mOrderList.length();
            }

            @Override
            public Object getItem(int position) {
                return mOrderList.optJSONObject(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(StoreOrderActivity.this, R.layout.listcell_store_order, null);
                }
                // The listeners below are set again on every bind, so a reused row never acts on
                // an earlier order.
                final JSONObject order = mOrderList.optJSONObject(position);
                ((TextView) convertView.findViewById(R.id.textview_order_num)).setText(order.optString("orderNum"));
                ((TextView) convertView.findViewById(R.id.textview_order_status)).setText(statusText(order.optInt("status")));
                ((TextView) convertView.findViewById(R.id.textview_order_description)).setText(order.optString("description"));
                ((TextView) convertView.findViewById(R.id.textview_order_money)).setText(Utils.formatPrice(order.optDouble("money")));
                // Status 1 is the only one that shows cancel and pay; every other status hides
                // both.
                boolean unpaid = order.optInt("status") == 1;
                View cancel = convertView.findViewById(R.id.textview_order_cancel);
                View pay = convertView.findViewById(R.id.textview_order_pay);
                cancel.setVisibility(unpaid ? View.VISIBLE : View.GONE);
                pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopUpWindows(v, order.optString("id"));
                    }
                });
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is chosen by Utils.getPayIntent from "payTools", which is
                        // also passed on as "pay_show".
                        Intent intent = Utils.getPayIntent(StoreOrderActivity.this, order.optString("payTools"));
                        intent.putExtra("dealNumber", order.optString("orderNum"));
                        intent.putExtra("pay_show", order.optString("payTools"));
                        intent.putExtra("name", order.optString("description"));
                        intent.putExtra("money", order.optDouble("money"));
                        intent.putExtra("pay_type", 7);
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        });

        // 58: an order was cancelled
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 58) {
                    loadData();
                }
            }
        });
        // Only the first load shows the dialog; later reloads from message 58 run without it.
        showDialogCustom(DIALOG_CUSTOM);
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // One page of up to 100 orders; this screen has no load-more.
        params.put("pageNo", 1);
        params.put("pageSize", 100);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersListOrders, params, this);
    }

    private String statusText(int status) {
        String[] names = getResources().getStringArray(R.array.store_order_status);
        // status is 1-based: 1 gives names[0], and 0, negative values or values past the array
        // give "".
        return status > 0 && status <= names.length ? names[status - 1] : "";
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isLoadedInThread) {
        super.taskFinished(taskType, data, isLoadedInThread);
        if (taskType == TaskType.TaskOrMethod_OrdersListOrders && data instanceof JSONObject) {
            JSONArray items = ((JSONObject) data).optJSONArray("items");
            // A response without "items" clears the list instead of keeping the old rows.
            mOrderList = items == null ? new JSONArray() : items;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler set in onCreate, so message 58 no longer reaches this destroyed
        // screen.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }
}
