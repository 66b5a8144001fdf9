/*
 * Shows the details of one fee item passed in as a JSON string through the "json" intent extra,
 * and lets the user pay it or open the online consultation page. onCreate parses the extra into
 * listItemJson, reads the "isRefund" flag, and registers a handler that closes the page when
 * message 55 arrives. It then wires the two buttons and fills the views in initData. initData
 * chooses which rows to show from the item's status, is_platform and the refund flag, then fills
 * title, icon, remark and amount. The pay button forwards the item's fields to the payment page
 * with pay_type 4, whose success path sends message 55 back here.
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
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用详情
 */
public class CostDetails extends NavbarActivity implements View.OnClickListener {

    //页面传过来的Json,解析后用于传递数据到支付中心
    private JSONObject listItemJson;

    //是否是退款项，退款项特殊处理
    private boolean isRefund = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        titleText(R.string.pay_cost_details_title);
        // The extra is parsed only when non-empty; if it is missing or not valid JSON,
        // listItemJson stays null, and initData reads it without a check, so callers must pass a
        // parseable JSON object.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String parentJson = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(parentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //传递进来的判断是否是退款项，退款项特殊处理
        if (getIntent().getBooleanExtra("isRefund", false)) {
            isRefund = true;
        }
        // The handler is registered with EventManager and also kept in mHandler. Message 55 is
        // what InThePaymentActivity sends once a payment opened with pay_type 4, 9 or 10 is
        // confirmed by the server, so this page closes itself after a successful payment; other
        // codes are ignored.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 55://费用项支付成功

                        finish();

                        break;
                }
            }
        });
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    /**
     * Fills the page from listItemJson in two stages: a status block that runs only when "status"
     * is present and not 2, then a common block for title, icon, remark, platform id and amount.
     * Rows keep the visibility the layout gives them unless a case below turns them on or off.
     * Example: status 0 with isRefund shows the refund-in-progress state with pay time and refund
     * start time. The amount is formatted with grouping and two decimals, so 1234.5 becomes
     * 1,234.50 and 0.5 becomes 0.50.
     */
    private void initData() {
        //根据费用项的支付状态判断/退款状态
        if (listItemJson.optInt("status", 2) != 2) {
            switch (listItemJson.optInt("status")) {
                //退款中/等待支付
                case 0:
                    //是退款项，显示退款使用说明
                    if (isRefund) {
                        // The explanation card opens a web page whose address is the
                        // "payCenterUrl" field of the settings JSON kept in shared preferences; if
                        // that JSON cannot be read, the exception is caught and the tap only logs
                        // it.
                        findViewById(R.id.card_use_explain).setVisibility(View.VISIBLE);
                        findViewById(R.id.card_use_explain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(CostDetails.this, WebViewActivity.class);
                                try {
                                    String publicText = SharedPreferenceHandler.getSetting(CostDetails.this);
                                    JSONObject publicTextJson = new JSONObject(publicText);
                                    i.putExtra("url", publicTextJson.optString("payCenterUrl"));
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((TextView) findViewById(R.id.pay_detail_state)).setText("退款中");
                        findViewById(R.id.pay_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_refund_money);
                        // optString returns an empty string for a missing key, so the row keeps
                        // its layout text when pay_time is absent; when present, optLong converts
                        // the stored value to a number before formatting.
                        if (!Utils.isTextEmpty(listItemJson.optString("pay_time"))) {
                            ((TextView) findViewById(R.id.pay_detail_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                        }
                        findViewById(R.id.start_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_start).setVisibility(View.VISIBLE);
                        if (!Utils.isTextEmpty(listItemJson.optString("createDate"))) {
                            ((TextView) findViewById(R.id.start_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("createDate")));
                        }
                    } else {
                        //等待支付状态
                        if (listItemJson.optInt("is_platform", 0) == 1) {
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_wait_pay_daifu);
                        } else {
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_wait_pay);
                        }
                        //是否允许自主支付
                        switch (listItemJson.optString("support_pay")) {
                            // Only "1" and "2" change the pay block; any other or missing
                            // support_pay value leaves it as the layout defines it.
                            case "1":
                                findViewById(R.id.pay_module).setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                findViewById(R.id.pay_module).setVisibility(View.GONE);
                                break;
                        }
                        // The money label is picked by the same is_platform test as the state
                        // label, so platform items show the pay-on-behalf wording in both.
                        if (listItemJson.optInt("is_platform", 0) == 1) {
                            //平台代收项(平台账户)代收状态
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money_pay);
                        } else {
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money);
                        }
                    }
                    break;
                // Status 1: a platform item with the refund flag is shown as refunded; a platform
                // item without it shows the pay-way row and finished-pay wording; a non-platform
                // item shows the pay-way row with the plain finished label. The pay time, pay way
                // and refund rows that follow apply to all three.
                case 1:
                    if (listItemJson.optInt("is_platform", 0) == 1) {
                        if (isRefund) {
                            //是退款项
                            findViewById(R.id.card_use_explain).setVisibility(View.VISIBLE);
                            // Same web page behaviour as the status 0 refund card.
                            findViewById(R.id.card_use_explain).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(CostDetails.this, WebViewActivity.class);
                                    try {
                                        String publicText = SharedPreferenceHandler.getSetting(CostDetails.this);
                                        JSONObject publicTextJson = new JSONObject(publicText);
                                        i.putExtra("url", publicTextJson.optString("payCenterUrl"));
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //退款项已退款
                            ((TextView) findViewById(R.id.pay_detail_state)).setText("已退款");
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_refund_money);
                            //支付完成
                        } else {
                            //支付方式
                            findViewById(R.id.pay_way_module).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_pay_way).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_finish_pay);
                            if (listItemJson.optInt("is_platform", 0) == 1) {
                                //平台代收项(平台账户)代收状态
                                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money_pay);
                            } else {
                                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money);
                            }
                        }

                    } else {
                        findViewById(R.id.pay_way_module).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_finish);
                    }
                    findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_time_module).setVisibility(View.VISIBLE);
                    if (!Utils.isTextEmpty(listItemJson.optString("pay_time"))) {
                        ((TextView) findViewById(R.id.pay_detail_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                    }
                    // Each charge_type code maps to a fixed string resource, and some codes share
                    // one label (62 with 66, 63 with 67, 64 with 68); an unknown code leaves
                    // payWay empty, which clears the pay-way text.
                    if (!Utils.isTextEmpty(listItemJson.optString("charge_type"))) {
                        String payWay = "";
                        switch (listItemJson.optString("charge_type")) {
                            case "01":
                                payWay = getString(R.string.pay_cost_details_status1);
                                break;
                            case "02":
                                payWay = getString(R.string.pay_cost_details_status2);
                                break;
                            case "03":
                                payWay = getString(R.string.pay_cost_details_status3);
                                break;
                            case "04":
                                payWay = getString(R.string.pay_cost_details_status4);
                                break;
                            case "05":
                                payWay = getString(R.string.pay_cost_details_status5);
                                break;
                            case "06":
                                payWay = getString(R.string.pay_cost_details_status6);
                                break;
                            case "62":
                            case "66":
                                payWay = getString(R.string.pay_cost_details_status7);
                                break;
                            case "63":
                            case "67":
                                payWay = getString(R.string.pay_cost_details_status8);
                                break;
                            case "64":
                            case "68":
                                payWay = getString(R.string.pay_cost_details_status9);
                                break;
                            case "65":
                                payWay = getString(R.string.pay_cost_details_status10);
                                break;
                        }
                        ((TextView) findViewById(R.id.pay_detail_pay_way)).setText(payWay);
                    }
                    //退款项显示退款时间
                    if (isRefund) {
                        // Refund items with status 1 show both the start time (createDate) and the
                        // end time (refund_time), while status 0 refund items show only the start
                        // row.
                        findViewById(R.id.start_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.stop_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_start).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_stop).setVisibility(View.VISIBLE);
                        if (!Utils.isTextEmpty(listItemJson.optString("createDate"))) {
                            ((TextView) findViewById(R.id.start_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("createDate")));
                        }
                        if (!Utils.isTextEmpty(listItemJson.optString("refund_time"))) {
                            ((TextView) findViewById(R.id.stop_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("refund_time")));
                        }
                    }
                    break;
            }

        }
        // The common block runs for every status, including a missing status or 2.
        if (!Utils.isTextEmpty(listItemJson.optString("title"))) {
            ((TextView) findViewById(R.id.pay_details_title)).setText(listItemJson.optString("title"));
        }
        ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.pay_detail_image_view), ImageLoad.Type.PayCenter);
        //费用项备注
        if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {
            ((TextView) findViewById(R.id.pay_detail_remark)).setText(listItemJson.optString("remark"));
        } else {
            ((TextView) findViewById(R.id.pay_detail_remark)).setText(R.string.pay_cost_details_remark_default);
        }
        //平台项相关
        if (listItemJson.optInt("is_platform", 0) == 1) {
            // Platform items hide the cost detail block and its divider and show an id row
            // instead, filled from this page's own "dealNumber" intent extra rather than from the
            // item JSON.
            findViewById(R.id.cost_detail_module).setVisibility(View.GONE);
            findViewById(R.id.line_remark).setVisibility(View.GONE);
            //只有平台账户相关显示账户id
            findViewById(R.id.id_modules).setVisibility(View.VISIBLE);
            findViewById(R.id.line_id).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pay_detail_id)).setText(getIntent().getStringExtra("dealNumber"));
        }
        //费用项总价格
        if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
        }
    }


    /**
     * No request is started from this page, so this override only delegates to the base class.
     */
    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFormCacheReset) {
        super.taskFinished(taskType, data, isFormCacheReset);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The target activity comes from Utils.getPayIntent using payTools.
            // InThePaymentActivity reads name, orderNum, type, money and pay_type, and pay_type 4
            // makes it send the wait-pay-center request built from orderNum, payType, money and
            // type.
            case R.id.btn_pay:
                //参数传递到支付页
                Intent intent = Utils.getPayIntent(CostDetails.this, listItemJson.optString("payTools"));
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));
                intent.putExtra("id", listItemJson.optString("extend_id"));
                //业务类型
                intent.putExtra("type", listItemJson.optString("fee_type"));
                // optDouble yields NaN when "amount" is missing, and that value is passed on as it
                // stands.
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show", listItemJson.optString("payTools"));
                //费用详情页面支付
                intent.putExtra("pay_type", 4);
                startActivity(intent);
                break;

            // Opens online consultation with the fixed resourceType 13 and
            // DefineHandler.QAType_JFZX, with fromLxbl_Rxbl set to false.
            case R.id.btn_to_answer:
                Intent intent_online = new Intent(CostDetails.this, OnlineConsultActivity.class);
                intent_online.putExtra("resourceType", 13);
                intent_online.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent_online.putExtra("fromLxbl_Rxbl", false);
                startActivity(intent_online);
                break;
            default:
                break;
        }
    }
}
