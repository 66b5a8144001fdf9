package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：报到缴费。显示本环节（id）的应缴金额；这里没有可用的支付渠道，费用保持未缴。
 */
public class NewcomersFinancePayActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_inform_book);
        titleText(R.string.enrol_finance_title);
        showDialogCustom(1001);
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
                        if (step != null && step.optString("id").equals(getIntent().getStringExtra("id"))) {
                            ((TextView) findViewById(R.id.tv_book_name)).setText(step.optString("name"));
                            ((TextView) findViewById(R.id.tv_book_info)).setText(String.format(getString(R.string.enrol_finance_total), step.optString("amount")) + "  " + getString(R.string.enrol_finance_unpaid));
                            TextView payView = (TextView) findViewById(R.id.tv_step_action);
                            payView.setText(R.string.enrol_finance_pay);
                            payView.setVisibility(View.VISIBLE);
                            payView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toast(getString(R.string.enrol_finance_pay_fail));
                                }
                            });
                        }
                    }
                }
                break;
        }
    }
}
