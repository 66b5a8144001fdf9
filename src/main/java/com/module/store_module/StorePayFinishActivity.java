/*
 * Shows the screen reached when a payment is done: a title, and the "dealNumber" extra from the
 * launching intent formatted into a text line. A button closes the screen.
 */
package com.module.store_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.zc.hsxy.R;

/**
 * 支付完成页：显示完成提示和交易号(dealNumber)
 */
public class StorePayFinishActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pay_finish);
        titleText(R.string.store_pay_finish_title);

        String dealNumber = getIntent().getStringExtra("dealNumber");
        TextView dealView = (TextView) findViewById(R.id.textview_dealnumber);
        // When the deal number is missing or empty, the line is hidden instead of being filled
        // with a blank number.
        if (Utils.isTextEmpty(dealNumber)) {
            dealView.setVisibility(View.GONE);
        } else {
            dealView.setText(getString(R.string.store_pay_finish_dealnumber, dealNumber));
        }
    }

    public void onFinishClick(View view) {
        finish();
    }
}
