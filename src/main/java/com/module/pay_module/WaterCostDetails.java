/*
 * Shows the details of one water bill and lets the user pay it or ask a question about it.
 * onCreate parses the list-item JSON from the "json" intent extra, asks DataLoader for the pay
 * detail by extend_id and fee_type, and shows a progress dialog. The response arrives in
 * taskFinished, which takes item.detail into waterCostJSONObj and only then wires the buttons and
 * fills the views. initData mixes two sources: the list item gives title, support_pay, pay time,
 * charge type, icon and remark, while the detail object gives status, payer, room, amount and
 * meter readings. A handler registered with EventManager closes the page when it gets message 55.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费账单详情页
 */
public class WaterCostDetails extends NavbarActivity implements View.OnClickListener {

    /**
     * Parsed from the "json" extra. It stays null when the extra is empty or is not valid JSON,
     * and then no request is sent and the page is never filled.
     */
    private JSONObject listItemJson;
    /**
     * Set only from the response's item.detail. initData returns early while it is null.
     */
    private JSONObject waterCostJSONObj;//详情JSON对象
    /**
     * The response's "item" object, from which the detail object is read.
     */
    private JSONObject mJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_water_rate);

        titleText(R.string.pay_water_cost_details_title);


        // A parse failure is only logged and leaves listItemJson null, which skips the request
        // below.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String stringExtra = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(stringExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // optString returns "" for a missing key, so both request parameters are always put in the
        // map, possibly empty.
        if (listItemJson != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("extend_id", listItemJson.optString("extend_id"));
            map.put("fee_type", listItemJson.optString("fee_type"));
            // taskFinished closes this dialog first, whatever task type comes back.
            showDialogCustom(DIALOG_CUSTOM);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDetail, map, this);
        }


        // A message whose what is 55 finishes this activity. Any other message is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 55) {
                    finish();
                }
            }
        };
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    /**
     * Called only from taskFinished, so the buttons do nothing until the detail response has
     * arrived.
     */
    private void initView() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
        findViewById(R.id.water_cost_to_answer).setOnClickListener(this);
    }

    /**
     * Needs both the detail object and the list item. If either is missing, no view is touched.
     */
    private void initData() {
        if (waterCostJSONObj == null)
            return;
        if (listItemJson == null)
            return;
        if (!Utils.isTextEmpty(listItemJson.optString("title")))
            ((TextView) findViewById(R.id.pay_water_cost_detail_title)).setText(listItemJson.optString("title"));
        // 状态：0待支付  1已支付
        int state = 2;
        // 2 is the sentinel default: optInt returns 2 when status is absent or not numeric, and
        // the whole status block is skipped. Status 2 or any value other than 0 or 1 matches no
        // case either. For example, a missing status gives 2 == 2, which is skipped, and a status
        // of "1" becomes 1 and takes the paid branch.
        if (waterCostJSONObj.optInt("status", state)  != state ) {

            switch (waterCostJSONObj.optInt("status")) {
                case 0://待支付
                    ((TextView) findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_wait);
                    //1 可支付
                    //2 不可支付
                    switch (listItemJson.optString("support_pay")) {
                        // support_pay is compared as a string from the list item. Any value other
                        // than "1" or "2" leaves wait_pay_module as the layout defines it.
                        case "1":
                            findViewById(R.id.wait_pay_module).setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            findViewById(R.id.wait_pay_module).setVisibility(View.GONE);
                            break;
                    }
                    ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money);
                    break;
                case 1://已支付
                    ((TextView) findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_finish);
                    ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money);
                    //化为可见
                    findViewById(R.id.water_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.water_pay_way).setVisibility(View.VISIBLE);
                    findViewById(R.id.water_pay_person).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_way).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_person).setVisibility(View.VISIBLE);
                    // pay_time is read as a long and formatted by Utils.getAlmostTime. A
                    // non-numeric string passes the empty check, but optLong then returns 0.
                    if (!Utils.isTextEmpty(listItemJson.optString("pay_time")))
                        ((TextView) findViewById(R.id.pay_water_cost_details_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong(
                                "pay_time")));
                    // Maps the charge_type code to a payment-way label. An unknown code leaves
                    // type as "", so the pay-way text is cleared. Codes 66, 67 and 68 reuse the
                    // labels of 62, 63 and 64.
                    if (!Utils.isTextEmpty(listItemJson.optString("charge_type"))) {
                        String type = "";
                        switch (listItemJson.optString("charge_type")) {
                            case "01":
                                type = getString(R.string.pay_cost_details_status1);
                                break;
                            case "02":
                                type = getString(R.string.pay_cost_details_status2);
                                break;
                            case "03":
                                type = getString(R.string.pay_cost_details_status3);
                                break;
                            case "04":
                                type = getString(R.string.pay_cost_details_status4);
                                break;
                            case "05":
                                type = getString(R.string.pay_cost_details_status5);
                                break;
                            case "06":
                                type = getString(R.string.pay_cost_details_status6);
                                break;
                            case "62":
                                type = getString(R.string.pay_cost_details_status7);
                                break;
                            case "63":
                                type = getString(R.string.pay_cost_details_status8);
                                break;
                            case "64":
                                type = getString(R.string.pay_cost_details_status9);
                                break;
                            case "65":
                                type = getString(R.string.pay_cost_details_status10);
                                break;
                            case "66":
                                type = getString(R.string.pay_cost_details_status7);
                                break;
                            case "67":
                                type = getString(R.string.pay_cost_details_status8);
                                break;
                            case "68":
                                type = getString(R.string.pay_cost_details_status9);
                                break;
                        }
                        //支付方式
                        ((TextView) findViewById(R.id.pay_water_cost_details_pay_way)).setText(type);
                    }
                    // The payer name comes from the detail object, not the list item.
                    if (!Utils.isTextEmpty(waterCostJSONObj.optString("pay_student_name")))
                        ((TextView) findViewById(R.id.pay_water_cost_details_person)).setText(waterCostJSONObj.optString("pay_student_name"));
                    break;
            }
        }
        // Builds building + building suffix + room. For example, building "5" and room "302" give
        // "5", then the suffix, then "302". A missing part is left out, and if both are missing
        // the text is set to "".
        String mRoom = "";
        //楼栋号
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("building")))
            mRoom += waterCostJSONObj.optString("building") + getResources().getString(R.string.pay_water_cost_details_building);
        //房间号
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("room")))
            mRoom += waterCostJSONObj.optString("room");

        // The icon is loaded whatever the status is.
        ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.water_cost_icon),
                ImageLoad.Type.PayCenter);
        ((TextView) findViewById(R.id.pay_water_cost_details_room)).setText(mRoom);
        // "###,###,##0.00" groups thousands, keeps at least one integer digit and always shows two
        // decimals. For example, 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount")))
            ((TextView) findViewById(R.id.pay_water_cost_details_sum_money)).setText(new DecimalFormat("###,###,##0.00").format(
                    waterCostJSONObj.optDouble("amount")));
        // The same amount is also written to tv_price.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount")))
            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(
                    waterCostJSONObj.optDouble("amount")));
        // Falls back to a default remark string when the list item has none.
        if (!Utils.isTextEmpty(listItemJson.optString("remark")))
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(listItemJson.optString("remark"));
        else
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(getString(R.string.pay_water_cost_remark_default));
        // Hot-water readings: last, current, used and free. Each one is written only when present,
        // otherwise the layout's text stays.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_last_readout")))
            ((TextView) findViewById(R.id.pay_water_cost_details_last_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("hot_last_readout")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_now_readout")))
            ((TextView) findViewById(R.id.pay_water_cost_details_this_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("hot_now_readout")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_used")))
            ((TextView) findViewById(R.id.pay_water_cost_details_use_hot_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("hot_used")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_free")))
            ((TextView) findViewById(R.id.pay_water_cost_details_song_hot_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("hot_free")));
        // Cold-water readings, handled the same way as the hot-water block.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_last_readout")))
            ((TextView) findViewById(R.id.pay_water_cost_details_last_time_num)).setText(new DecimalFormat("###,###,##0.00").format(
                    waterCostJSONObj.optDouble("cold_last_readout")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_now_readout")))
            ((TextView) findViewById(R.id.pay_water_cost_details_this_time_num)).setText(new DecimalFormat("###,###,##0.00").format(
                    waterCostJSONObj.optDouble("cold_now_readout")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_used")))
            ((TextView) findViewById(R.id.pay_water_cost_details_use_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("cold_used")));
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_free")))
            ((TextView) findViewById(R.id.pay_water_cost_details_song_num)).setText(new DecimalFormat("###,###,##0.00").format
                    (waterCostJSONObj.optDouble("cold_free")));
    }

    /**
     * Dismisses the dialog before anything else. For the pay-detail task it reads item, then
     * item.detail. initView and initData run even when detail is missing, so the buttons get wired
     * while initData returns without filling anything.
     */
    @Override
    public void taskFinished(TaskType taskType, Object param, boolean isLoadMore) {
        super.taskFinished(taskType, param, isLoadMore);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_GetPayDetail:
                // A non-JSONObject result leaves mJSONObject unchanged, and the detail check below
                // then sees whatever value it already had.
                if (param instanceof JSONObject) {
                    JSONObject json = (JSONObject) param;
                    if (json.has("item")) {
                        mJSONObject = json.optJSONObject("item");
                    }
                }
                if (mJSONObject != null && mJSONObject.has("detail")) {
                    waterCostJSONObj = mJSONObject.optJSONObject("detail");
                }
                initView();
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Every payment extra comes from the list item, including the amount, not from the
                // detail object. "type" is fixed at "06" and "pay_type" at 9 for this screen, and
                // the target intent is built from payTools.
                Intent intent = Utils.getPayIntent(this, listItemJson.optString("payTools"));
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));
                intent.putExtra("id", listItemJson.optString("extend_id"));
                intent.putExtra("type", "06");
                // optDouble returns NaN when the list item has no numeric amount.
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show", listItemJson.optString("payTools"));
                intent.putExtra("pay_type", 9);
                startActivity(intent);
                break;
            // Both question buttons open OnlineConsultActivity with the same extras.
            case R.id.btn_to_answer:
                intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent);
                break;
            case R.id.water_cost_to_answer:
                intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent);
                break;
        }
    }
}
