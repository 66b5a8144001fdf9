/*
 * Shows the details of one leave-school procedure, passed in as JSON in the intent extra "js", and
 * lets the user pay what is still owed on it. onCreate parses that JSON, sums the unpaid child
 * costs with getPayCost, then builds the screen in initView: the status icon, the pay button or
 * payment receipt, the address and remark, and a list of child items that ends with a total row
 * when the procedure has a charge. The pay button calls gotoPay, which asks the server to create
 * an order. taskFinished then opens the payment activity that the response names. A handler
 * registered with EventManager closes the screen when a message with what equal to 63 arrives.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESLeaveSchoolDetailsActivity extends NavbarActivity {


    /**
     * Parsed from the "js" extra in onCreate. If parsing fails it stays null, initView is skipped,
     * and the pay button does nothing because mPaycost stays 0.
     */
    JSONObject js;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_details);
        findViewById(R.id.btn_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPay();
            }
        });
        try {
            js = new JSONObject(getIntent().getStringExtra("js"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (js != null) {
            getPayCost();
            initView();
        }
        // The handler is also stored in the inherited mHandler field. Only what == 63 is acted on;
        // any other message is ignored.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 63) {
                    finish();
                }
            }
        });
    }


    /**
     * Set in initView when "charge" equals 1. It adds the total row to the list (see
     * getListViewCount) and lets the pay button show for an unfinished procedure.
     */
    boolean isCharge = false;
    /**
     * Amount sent as "ecardMoney" by gotoPay; filled by getPayCost before any click can happen.
     */
    double mPaycost = 0;

    /**
     * Sums "cost" over the childNode entries whose childStatus is 0. Example: costs 12.5 (status
     * 0), 3 (status 1) and 0 (status 0) give 12.5. It runs before initView, so it does not depend
     * on isCharge.
     */
    private void getPayCost() {
        mPaycost = 0;
        JSONArray array = js.optJSONArray("childNode");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // optDouble returns NaN for a missing "cost", and NaN > 0 is false, so such entries
            // add nothing.
            if (object.optInt("childStatus") == 0) {
                if (object.optDouble("cost") > 0) {
                    mPaycost = mPaycost + object.optDouble("cost");
                }
            }
        }
    }


    /**
     * Row count for the adapter: one row per child node, plus a final total row when isCharge is
     * set. Example: 3 nodes with a charge give 4 rows, and index 3 is the total. A null array
     * gives 0 rows.
     */
    private int getListViewCount(JSONArray items) {
        if (items == null) {
            return 0;
        }
        if (isCharge) {
            return items.length() + 1;
        } else {
            return items.length();
        }
    }

    /**
     * Fills the receipt footer of a finished procedure. The amount is rounded half-up to two
     * places and printed with two decimals, so 12.345 shows as 12.35.
     */
    private void setupOrderViewText(JSONObject jb) {
        TextView View_order_number = (TextView) findViewById(R.id.order_number);
        TextView View_pay_number = (TextView) findViewById(R.id.order_pay_number);
        TextView View_pay_cost = (TextView) findViewById(R.id.order_pay_cost);
        TextView View_send_time = (TextView) findViewById(R.id.order_send_time);

        if (jb != null) {
            View_order_number.setText(getString(R.string.leaveschool_serial_num) + jb.optString("serial_num"));
            View_pay_number.setText(getString(R.string.leaveschool_pay_order_id) + jb.optString("platform_id"));
            String p = String.format("%.2f",
                    Utils.round(jb.optDouble("amount"), 2, BigDecimal.ROUND_HALF_UP));
            View_pay_cost.setText(
                    getString(R.string.leaveschool_amount) + p + getString(R.string.pay_commodity_details_btn_yuan));
            View_send_time.setText(getString(R.string.leaveschool_pay_time) + jb.optString("pay_time"));
        }
    }

    /**
     * Does nothing when nothing is owed. The progress dialog shown here is dismissed in
     * taskFinished.
     */
    private void gotoPay() {
        if (mPaycost > 0) {
            showDialogCustom(DIALOG_CUSTOM);
            Map<String, Object> params = new HashMap<String, Object>();
            // The same 886 is passed as "pay_type" to the payment activity in taskFinished.
            params.put("resourceType", 886);
            params.put("resourceId", js.optString("proceduresId"));
            params.put("ecardMoney", mPaycost);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, this);
        }
    }


    private void initView() {
        titleText(js.optString("proceduresName"));
        // "charge" is read as a string and parsed, so only a value that parses to 1 turns charging
        // on.
        isCharge = js.has("charge") && Integer.parseInt(js.optString("charge")) == 1;
        // Both views start hidden; the status branches below reveal at most one of them.
        findViewById(R.id.btn_go_pay).setVisibility(View.GONE);
        findViewById(R.id.foot_order_view).setVisibility(View.GONE);
        // An unfinished procedure shows the incomplete icon and, if charged, the pay button. A
        // finished one shows the complete icon and, when "payCost" is present, the receipt footer.
        if (!js.optBoolean("status", false)) {
            findViewById(R.id.view_status).setBackgroundDrawable
                    (getResources().getDrawable(R.drawable.icon_weiwancheng));
            if (isCharge) {
                findViewById(R.id.btn_go_pay).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.view_status).setBackgroundDrawable
                    (getResources().getDrawable(R.drawable.icon_wancheng));
            JSONObject jb = js.optJSONObject("payCost");

            if (jb != null) {
                findViewById(R.id.foot_order_view).setVisibility(View.VISIBLE);
                setupOrderViewText(jb);
            }

        }

        // Bounds are set here because setCompoundDrawables draws a drawable at the bounds it
        // already has. Without them the check icons would have zero size.
        final Drawable mIcoCheck = getResources().getDrawable(R.drawable.icon_gou_per);
        final Drawable mIcoUnCheck = getResources().getDrawable(R.drawable.icon_gou_nor);
        mIcoCheck.setBounds(0, 0, mIcoCheck.getMinimumWidth(), mIcoCheck.getMinimumHeight());
        mIcoUnCheck.setBounds(0, 0, mIcoUnCheck.getMinimumWidth(), mIcoUnCheck.getMinimumHeight());

        TextView tv_address_value = (TextView) findViewById(R.id.tv_address_value);
        tv_address_value.setText(js.optString("address"));
        TextView tv_attention_value = (TextView) findViewById(R.id.tv_attention_value);
        tv_attention_value.setText(js.optString("remark"));

        ImageLoad.displayImage(context, js.optString("bgimg"), (ImageView) findViewById(R.id.image_bg),
                ImageLoad.Type.Normal);

        final JSONArray items = js.optJSONArray("childNode");

        // Same rule as getPayCost, with null and has() checks added, and only when charging
        // applies. It feeds the total row.
        double charge = 0;
        if (isCharge && items != null) {
            for (int j = 0; j < items.length(); j++) {
                JSONObject jbb = items.optJSONObject(j);
                if (jbb != null && jbb.optInt("childStatus") == 0 && jbb.has("cost") &&
                        jbb.optDouble("cost") > 0) {
                    charge = charge + jbb.optDouble("cost");
                }
            }
        }

        // A final copy so the anonymous adapter below can capture it.
        final double totalCharge = charge;

        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.bg_white_gray_selector);
        listView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return getListViewCount(items);
            }

            @Override
            public View getView(int position, View v, ViewGroup parent) {

                boolean hasNoCost = false;
                TextView textview;
                // Every row is a plain TextView, so a recycled view can be cast back and restyled.
                if (v == null) {
                    textview = new TextView(ESLeaveSchoolDetailsActivity.this);
                    v = textview;
                    textview.setTextColor(Color.parseColor("#cccccc"));
                    textview.setTextSize(14.0f);
                    textview.setLayoutParams(
                            new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                    .WRAP_CONTENT));
                    int pSpace = Utils.dipToPixels(ESLeaveSchoolDetailsActivity.this, 5.0f);
                    textview.setPadding(0, pSpace, 0, pSpace);
                    textview.setCompoundDrawablePadding(10);

                } else {
                    textview = (TextView) v;
                }

                // For the total row the position equals items.length(). optJSONObject then returns
                // null, so that row passes only through the isCharge clause.
                JSONObject jb = items.optJSONObject(position);
                if (jb != null || (isCharge && position == getListViewCount(items) - 1)) {
                    if (isCharge) {
                        if (position == getListViewCount(items) - 1) {
                            textview.setTextColor(getResources().getColor(R.color.color_main_tone));
                            textview.setText(String.format(getString(R.string.leave_school_total_charge), "总欠费",
                                    Utils.round(totalCharge, 2, BigDecimal.ROUND_HALF_UP)));
                        } else {
                            textview.setTextColor(Color.parseColor("#cccccc"));
                            String chargeStr = "";
                            // Items with a positive cost show the name and the rounded cost. Items
                            // without one use the plain text, and hasNoCost keeps the check icon
                            // off them.
                            if (jb.has("cost") && jb.optDouble("cost") > 0) {
                                Double chg = jb.optDouble("cost");
                                chg = Utils.round(chg, 2, BigDecimal.ROUND_HALF_UP);
                                chargeStr = String.format(getString(R.string.leave_school_charge2),
                                        jb.optString("childName"), chg);

                            } else {
                                chargeStr = String.format(getString(R.string.leave_school_charge),
                                        jb.optString("childName"));
                                hasNoCost = true;
                            }
                            textview.setText(chargeStr);

                        }

                    } else {
                        String cc = String.format(getString(R.string.leave_school_project), jb.optString("childName"));
                        textview.setText(cc);
                    }
                    // The total row and items without a cost get no icon. Otherwise childStatus 1
                    // shows the checked icon and any other value shows the unchecked one.
                    if (isCharge && (position == getListViewCount(items) - 1 || hasNoCost))
                        textview.setCompoundDrawables(null, null, null, null);
                    else if (jb.optInt("childStatus") == 1) {
                        textview.setCompoundDrawables(null, null, mIcoCheck, null);
                    } else {
                        textview.setCompoundDrawables(null, null, mIcoUnCheck, null);
                    }
                }

                return v;
            }

        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCacheData) {
        super.taskFinished(taskType, result, isCacheData);
        // Closes the progress dialog that gotoPay opened, whatever the outcome.
        removeDialogCustom();
        if (result == null) {
            return;
        } else if (taskType == TaskType.TaskOrMethod_SaveNewOrders) {
            if (result instanceof JSONObject) {
                if (result instanceof JSONObject) {
                    JSONObject jslModel = (JSONObject) result;

                    // The order response must carry "item" with orderNum, description and money.
                    // "payTools" picks the payment activity through Utils.getPayIntent and is also
                    // forwarded as "pay_show".
                    if (jslModel.has("item")) {
                        final JSONObject item = jslModel.optJSONObject("item");
                        Intent it = Utils.getPayIntent(this, jslModel.optString("payTools"));

                        it.putExtra("orderNum", item.optString("orderNum"));
                        it.putExtra("isTybs", false);

                        it.putExtra("pay_show", jslModel.optString("payTools"));
                        it.putExtra("name", item.optString("description"));
                        it.putExtra("money", item.optDouble("money"));
                        it.putExtra("pay_type", 886);
                        startActivity(it);
                    }
                }
            }
        }

    }

}
