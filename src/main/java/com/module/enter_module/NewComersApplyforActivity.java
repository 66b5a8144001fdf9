/*
 * Reuses a generic three-field form layout and relabels its fields. On submit it sends the three
 * texts as TaskOrMethod_ApiGetEnrol. A JSONObject result shows a toast, sets RESULT_OK for the
 * caller and closes the page.
 */
package com.module.enter_module;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 功能：报到申请。填写预计到校时间、陪同人数和备注后提交。
 */
public class NewComersApplyforActivity extends NavbarActivity {

    private EditText mArriveText;
    private EditText mCompanionsText;
    private EditText mRemarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_form);
        titleText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_label_first)).setText(R.string.enrol_apply_arrive_time);
        ((TextView) findViewById(R.id.tv_label_second)).setText(R.string.enrol_apply_companions);
        ((TextView) findViewById(R.id.tv_label_third)).setText(R.string.enrol_apply_remark);
        // The generic fields et_first, et_second and et_third map to arrival time, companions and
        // remark, in that order.
        mArriveText = (EditText) findViewById(R.id.et_first);
        mCompanionsText = (EditText) findViewById(R.id.et_second);
        mRemarkText = (EditText) findViewById(R.id.et_third);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog shown here is removed in taskFinished.
                showDialogCustom(DIALOG_CUSTOM);
                // The texts go as typed; nothing here checks that a field is filled.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                        DataLoader.getInstance().getEnrolGetEnrolParams(mArriveText.getText().toString(), mCompanionsText.getText().toString(), mRemarkText.getText().toString()),
                        NewComersApplyforActivity.this);
            }
        });
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Removed for every result before the type check, so a failed submit also clears it.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_ApiGetEnrol:
                // Any other result keeps the page open with the input intact, so the user can
                // submit again.
                if (result instanceof JSONObject) {
                    toast(getString(R.string.enrol_submit_ok));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
