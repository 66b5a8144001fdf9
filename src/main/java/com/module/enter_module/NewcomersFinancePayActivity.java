/*
 * Shows the fee of one enrolment step and starts payment for it. onCreate loads the step list, and
 * taskFinished picks the step whose id matches the id extra, fills its name, amount and paid
 * state, and wires the pay button. That button asks the server for an order, and the order reply
 * opens the payment screen with the order's number, description and money.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：报到缴费。显示本环节（id）的应缴金额，去缴费下单并打开支付页。
 */
public class NewcomersFinancePayActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_inform_book);
        titleText(R.string.enrol_finance_title);
        showDialogCustom(DIALOG_CUSTOM);
        // The step list is fetched whole; the wanted step is found on the client side by id.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(1), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_NewcomersEnrollist:
                if (result instanceof JSONObject) {
                    JSONArray items = ((JSONObject) result).optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject step = items.optJSONObject(i);
                        // Every matching step rewrites the same views, so with duplicate ids the
                        // last one wins; with no match the screen keeps its layout defaults and
                        // the pay button gets no click handler.
                        if (step != null && step.optString("id").equals(getIntent().getStringExtra("id"))) {
                            // completeStatus 1 means paid; any other value, or none, counts as
                            // unpaid and shows the pay button.
                            boolean paid = step.optInt("completeStatus") == 1;
                            ((TextView) findViewById(R.id.tv_book_name)).setText(step.optString("name"));
                            ((TextView) findViewById(R.id.tv_book_info)).setText(String.format(getString(R.string.enrol_finance_total), step.optString("amount")) + "  " + getString(paid ? R.string.pay_cost_details_finish : R.string.enrol_finance_unpaid));
                            TextView payView = (TextView) findViewById(R.id.tv_step_action);
                            payView.setText(R.string.enrol_finance_pay);
                            payView.setVisibility(paid ? View.GONE : View.VISIBLE);
                            payView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showDialogCustom(DIALOG_CUSTOM);
                                    HashMap<String, Object> params = new HashMap<>();
                                    // The order is keyed to this step through resourceId, with
                                    // resourceType 1.
                                    params.put("resourceType", 1);
                                    params.put("resourceId", getIntent().getStringExtra("id"));
                                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, NewcomersFinancePayActivity.this);
                                }
                            });
                        }
                    }
                }
                break;
            // the fee's order is paid through the payment screen, as a fee of the pay center
            case TaskOrMethod_SaveNewOrders:
                // Without an item the reply is dropped and no payment screen opens.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    String payTools = ((JSONObject) result).optString("payTools");
                    // payTools chooses the payment intent and is also passed on as pay_show; money
                    // is NaN if the order lacks it.
                    startActivity(Utils.getPayIntent(this, payTools).putExtra("orderNum", item.optString("orderNum")).putExtra("pay_show", payTools)
                            .putExtra("name", item.optString("description")).putExtra("money", item.optDouble("money")).putExtra("pay_type", 1));
                }
                break;
        }
    }
}
