/*
 * Shows one group-buy order. onCreate opens a loading dialog and requests the order by the long
 * "id" extra. taskFinished closes the dialog and, when the result is a JSON object with an item,
 * fills in name, order number, quantity, amount, both times, status and verification codes.
 * Nothing is kept in fields; every value goes straight into the views.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：团购订单详情
 */
public class CheckOrderInfoActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_info);
        titleText(R.string.check_order_info);

        // Closed in taskFinished for this task whatever the result, so every path after the
        // request ends the dialog.
        showDialogCustom(DIALOG_CUSTOM);
        Map<String, Object> param = new HashMap<String, Object>();
        // A missing extra sends 0 as the id.
        param.put("id", getIntent().getLongExtra("id", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo, param, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetOrderInfo:
                removeDialogCustom();
                // Any other result, such as a non-JSON value or an object without item, leaves the
                // views as the layout defines them.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    ((TextView) findViewById(R.id.tv_name)).setText(item.optString("name"));
                    ((TextView) findViewById(R.id.tv_order_num)).setText(item.optString("orderNum"));
                    ((TextView) findViewById(R.id.tv_number)).setText(String.valueOf(item.optInt("number")));
                    ((TextView) findViewById(R.id.tv_money)).setText(new DecimalFormat("0.00").format(item.optDouble("money")));
                    ((TextView) findViewById(R.id.tv_create_time)).setText(Utils.getAlmostTime(item.optLong("createDate")));
                    ((TextView) findViewById(R.id.tv_expire_time)).setText(Utils.getAlmostTime(item.optLong("expireTime")));
                    ((TextView) findViewById(R.id.tv_status)).setText(statusText(item.optInt("status")));
                    // Lists the codes one per line in array order, e.g. two codes give "A\nB". A
                    // missing array gives empty text.
                    JSONArray codes = item.optJSONArray("verifyCodes");
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; codes != null && i < codes.length(); i++) {
                        if (i > 0) text.append("\n");
                        text.append(codes.optJSONObject(i).optString("verifyCode"));
                    }
                    ((TextView) findViewById(R.id.tv_codes)).setText(text.toString());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps statuses 1 to 5 to their own string resources. Any other value, including the 0 that
     * optInt returns for a missing field, yields empty text.
     */
    private String statusText(int status) {
        switch (status) {
            case 1:
                return getString(R.string.status_waiting_pay);
            case 2:
                return getString(R.string.status_waiting_consume);
            case 3:
                return getString(R.string.status_used);
            case 4:
                return getString(R.string.status_outof_date);
            case 5:
                return getString(R.string.status_evaluated);
            default:
                return "";
        }
    }
}
