/*
 * Lets the user register for a credit activity using its code ("hdid") and an auth code. The
 * values come from intent extras, typing, or a QR scan. Submitting checks both fields, the login
 * and the network, then asks the server to look up the activity by code. taskFinished answers the
 * lookup with a confirmation dialog naming the activity and keeps its credits. Confirming sends
 * the code and auth code as a second task. On success a centered toast shows the credits and the
 * page closes shortly after. Data_JsonObject and credits carry the looked-up activity from the
 * lookup reply to the success message.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class QualityCreditApplyActivity extends NavbarActivity {

    private JSONObject Data_JsonObject;
    /**
     * Credits of the last activity looked up, 0 before any lookup. The success toast shows this
     * value.
     */
    private double credits = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_apply);
        titleText(R.string.credit_homepage_title);

        // A "hdid" extra, such as the one the details page passes, pre-fills the activity code
        // field.
        if (getIntent().getStringExtra("hdid") != null) {
            EditText et_apply_coding = (EditText) findViewById(R.id.et_apply_coding);
            et_apply_coding.setText(getIntent().getStringExtra("hdid"));
        }
        EditText et_apply_auth_code = (EditText) findViewById(R.id.et_apply_auth_code);
        et_apply_auth_code.setText(getIntent().getStringExtra("code"));
    }

    /**
     * Dispatches on the clicked view's id, covering the submit and scan buttons.
     */
    public void on_apply_Click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_apply:  //确定按钮
                EditText et_apply_coding = (EditText) findViewById(R.id.et_apply_coding);
                EditText et_apply_auth_code = (EditText) findViewById(R.id.et_apply_auth_code);
                String coding = et_apply_coding.getText().toString();
                String auth_code = et_apply_auth_code.getText().toString();

                // Checks run in order: empty code, empty auth code, login, network. The first
                // failure returns, so the loading dialog and request start only when all pass.
                if (Utils.isTextEmpty(coding)) {
                    Toast.makeText(this, R.string.credit_apply_hint1, Toast.LENGTH_LONG).show();
                    return;
                }
                if (Utils.isTextEmpty(auth_code)) {
                    Toast.makeText(this, R.string.credit_apply_hint2, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!DataLoader.getInstance().isLogin()) {
                    // Opens login and drops this submission, so the user has to tap submit again
                    // after logging in.
                    UIHelper.presentLoginActivity(this);
                    return;
                }
                if (!Utils.isInternetAvaiable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
                    return;
                }
                // taskFinished removes this loading dialog whenever a task reply arrives.
                showDialogCustom(DIALOG_CUSTOM);

                // This only looks the activity up by code. Registration itself is sent from the
                // confirm dialog.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity, DataLoader.getInstance().getActivithdid(coding), this);


                break;
            case R.id.btn_saoma:  //扫码按钮
                Intent intent = new Intent(this, QRcodeCaptureActivity.class);
                intent.putExtra("isFromQualityCredit", true);
                // Request code 10019 is matched in onActivityResult to read the scan result.
                startActivityForResult(intent, 10019);
                break;
            default:
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10019) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            // Either capitalization of the scheme prefix is accepted.
            if(result.contains("accessResource://gotopage") || result.contains("accessresource://gotopage")){
                HashMap<String, String> map=Utils.getUrlParamsMap(result);
                if(map!= null && map.size()!=0){
                    // Only a "type" parameter equal to 50, ignoring case, fills the auth code
                    // field from the "id" parameter. For example, params type=50 and id=abc put
                    // "abc" in the field. Other scanned links change nothing.
                    if(map.containsKey("type") && map.get("type").equalsIgnoreCase("50")){
                        EditText et = findViewById(R.id.et_apply_auth_code);
                        et.setText(""+map.get("id"));
                    }
                }

            }
        }
    }
    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
        super.taskFinished(taskType, object, isHistory);
        // The loading dialog closes before branching, so it closes for both tasks even when the
        // reply isn't a JSONObject.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_QualityCheckActivity: //提交验证码
                // Any JSONObject reply counts as success, and its content is not checked.
                if (object instanceof JSONObject) {
                    // For example, credits of 2.5 give a red "+2.5" between the success and credit
                    // strings.
                    Spanned text = Html.fromHtml(getString(R.string.credit_apply_register_succeed) + "<font color=#dd5050>+" + String.valueOf(credits) + "</font>" + getString(R.string.credit_apply_register_credit));
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The 800 ms delay lets the toast appear before the page closes. The toast
                    // uses the application context, so it stays on screen after finish.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 800);
                }
                break;
            case TaskOrMethod_QualityGetActivity://校验hdid
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has("item")) {
                        Data_JsonObject = jsonObject.optJSONObject("item");
                        Log.d("QualityCreditApply", Data_JsonObject.toString());
                        // An activity without a name is treated as a wrong code, and no dialog is
                        // shown.
                        if (Data_JsonObject.optString("name").length() > 0 && Data_JsonObject.optString("name") != null) {
                            showConfirmDialog();
                        } else {
                            Toast.makeText(this, getString(R.string.credit_apply_coding_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // Credits are stored right after the dialog is shown. The dialog waits for
                        // the user, so credits are already set when registration is confirmed.
                        credits = Data_JsonObject.optDouble("credits",0);
                    }
                }
                break;
            default:
                break;
        }
    }

    //注册前询问弹窗
    private void showConfirmDialog() {
        DialogUtils.show(
                new DialogEntity.Builder(QualityCreditApplyActivity.this)
                        .message(getString(R.string.credit_apply_text1) + Data_JsonObject.optString("name") + getString(R.string.credit_apply_text2))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                // Both fields are read at confirm time, so the submitted values
                                // are what the fields hold when the user confirms.
                                EditText et_apply_coding = (EditText) findViewById(R.id.et_apply_coding);
                                EditText et_apply_auth_code = (EditText) findViewById(R.id.et_apply_auth_code);
                                String coding = et_apply_coding.getText().toString();
                                String auth_code = et_apply_auth_code.getText().toString();
                                showDialogCustom(DIALOG_CUSTOM);
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCheckActivity, DataLoader.getInstance().getActivitCode(coding, auth_code), QualityCreditApplyActivity.this);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).build());
    }

}
