/*
 * Edits three student fields and submits them to finish one enrolment step. onCreate labels the
 * form, wires submit, then loads the saved values. taskFinished fills the fields from the load
 * and, on a JSON reply to the save, reports RESULT_OK and closes.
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
 * 功能：信息采集。读出已填的学生信息，修改后提交，完成本环节（id）。
 */
public class NewcomersInformationReportActivity extends NavbarActivity {

    /**
     * The three inputs are read only at submit time, so whatever they hold then is what gets sent.
     */
    private EditText mPhoneText;
    private EditText mAddressText;
    private EditText mContactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_form);
        titleText(R.string.enrol_info_title);
        ((TextView) findViewById(R.id.tv_label_first)).setText(R.string.enrol_info_phone);
        ((TextView) findViewById(R.id.tv_label_second)).setText(R.string.enrol_info_address);
        ((TextView) findViewById(R.id.tv_label_third)).setText(R.string.enrol_info_contact);
        mPhoneText = (EditText) findViewById(R.id.et_first);
        mAddressText = (EditText) findViewById(R.id.et_second);
        mContactText = (EditText) findViewById(R.id.et_third);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCustom(DIALOG_CUSTOM);
                // The id extra ties the save to this step; the texts go as typed, empty ones
                // included.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiSaveStudentInfo,
                        DataLoader.getInstance().getSaveStudentInfoParams(getIntent().getStringExtra("id"), mPhoneText.getText().toString(), mAddressText.getText().toString(), mContactText.getText().toString()),
                        NewcomersInformationReportActivity.this);
            }
        });
        // Until this load returns, the fields hold only what the user typed, and its reply then
        // overwrites them.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetStudentInfo, null, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_ApiGetStudentInfo:
                if (result instanceof JSONObject) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // A missing key blanks its field; no item leaves the fields as they are.
                    if (item != null) {
                        mPhoneText.setText(item.optString("phone"));
                        mAddressText.setText(item.optString("address"));
                        mContactText.setText(item.optString("contact"));
                    }
                }
                break;
            case TaskOrMethod_ApiSaveStudentInfo:
                // A non-JSON reply keeps the screen open with the dialog closed, so the user can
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
