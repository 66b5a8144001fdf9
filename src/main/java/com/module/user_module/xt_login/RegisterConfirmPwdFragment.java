/*
 * Handles the password step for both registration (type 1, hosted by RegisterActivity) and
 * password reset (any other type, hosted by FindPwdActivity). The button handler checks both
 * fields, encrypts the password, and sends an activation or reset request through DataLoader, with
 * this fragment receiving the callbacks. taskFinished routes on the task type. A successful
 * activation shows a success dialog whose button calls autoLogin. Login, reset and user-type
 * verification end the host activity with RESULT_OK. Every host cast depends on mType matching the
 * activity that actually holds this fragment.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterConfirmPwdFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtPwd, mEtConfirmPwd;
    private Button mBtnNextStep;

    /**
     * Read from the "type" argument, and 0 when there are no arguments. Only 1 selects the
     * RegisterActivity paths; every other value casts the host to FindPwdActivity.
     */
    private int mType;

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_next_step:
                    String pwd = mEtPwd.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)&&!Utils.isPatternPwd(pwd)) {
                        Toast.makeText(mContext, R.string.pwd_format, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty second entry gets its own prompt before any pattern checks run.
                    String confirmPwd = mEtConfirmPwd.getText().toString().trim();
                    if (TextUtils.isEmpty(confirmPwd)) {
                        Toast.makeText(mContext, getString(R.string.input_pwd_again), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Both entries must pass the pattern check before they are compared, so the
                    // mismatch message only appears for two well-formed passwords.
                    if (!Utils.isPatternPwd(pwd)) {
                        Toast.makeText(mContext, R.string.pwd_format, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!Utils.isPatternPwd(confirmPwd)) {
                        Toast.makeText(mContext, R.string.pwd_format, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!pwd.equals(confirmPwd)) {
                        Toast.makeText(mContext, getString(R.string.passwordreset_hint6), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mType == 1) {

                        // The encrypted password goes into the shared registration map, so
                        // autoLogin later reads that same encrypted value. The map also carries
                        // the fields added by RegisterInformationFragment.
                        HashMap map = ((RegisterActivity) getActivity()).getRegisterParams();
                        map.put("password", Utils.encryptionPassword(pwd));
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivationAccount, map, RegisterConfirmPwdFragment.this);
                    } else {
                        // The reset request sends only the "sfzh" value taken from the host's
                        // phone parameters, plus the encrypted new password.
                        HashMap phoneParamsMap= ((FindPwdActivity) getActivity()).getPhoneParams();
                        HashMap map= new HashMap();
                        map.put("sfzh",phoneParamsMap.get("sfzh"));
                        map.put("new_password",Utils.encryptionPassword(pwd));
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ForgetPwd,map,RegisterConfirmPwdFragment.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The type is kept in the arguments bundle, so it survives when the fragment is recreated.
     */
    public static RegisterConfirmPwdFragment newInstance(int type) {
        RegisterConfirmPwdFragment registerConfirmPwdFragment = new RegisterConfirmPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        registerConfirmPwdFragment.setArguments(bundle);
        return registerConfirmPwdFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_confirm_pwd, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtConfirmPwd = (EditText) view.findViewById(R.id.et_confirm_pwd);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);

    }

    /**
     * Must run after initView, because it sets the hint on mEtPwd. Type 2 switches that hint to
     * the new-password text.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            if (mType == 2) {
                mEtPwd.setHint(R.string.input_new_pwd);
            }
        }
    }

    /**
     * For type 1, logs in with the stored account and the already-encrypted password, using sign
     * "3". Any other type returns the host's "phone" value as "account" with result code 2101 and
     * closes the host.
     */
    public void autoLogin() {
        if (mType == 1) {
            HashMap param = ((RegisterActivity) getActivity()).getRegisterParams();
            HashMap map = new HashMap();
            map.put("account", param.get("account"));
            map.put("password", param.get("password"));
            map.put("sign", "3");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, map, RegisterConfirmPwdFragment.this);
        } else {
            HashMap map = ((FindPwdActivity) getActivity()).getPhoneParams();
            String account = (String) map.get("phone");
            Intent intent = new Intent();
            intent.putExtra("account", account);
            mActivity.setResult(2101, intent);
            mActivity.finish();
        }
    }

    private void bingdingThird(String unionid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionid", unionid);
    }
    @Override public void taskStarted(TaskType type) {
        showDialogCustom();
    }

    /**
     * Error results show their message. The login task only runs after activation succeeded, so
     * even a failed login closes the host with RESULT_OK.
     */
    @Override public void taskFinished(TaskType type, Object result, boolean finished) {
        removeDialogCustom();
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            if (type == TaskType.TaskOrMethod_UserLogin) {
                registerFinish();
            }
        } else {
            if (type == TaskType.TaskOrMethod_ActivationAccount) {
                // Activation is only requested when mType is 1, so this branch shows the
                // registration-success text.
                String content = "";
                if (mType == 1) {
                    content = getString(R.string.register_successfully);
                } else {
                    content = getString(R.string.find_pwd_successfully);
                }
                final RegisterSuccessDialog.Builder builder =
                        new RegisterSuccessDialog.Builder(mContext);
                builder.setContent(content).
                        setBtn(getString(R.string.click_to_login), new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // The dialog is dismissed before autoLogin starts the login
                                // request; the null check covers a builder whose create() never
                                // ran.
                                if (builder.getDialog() != null) {
                                    builder.getDialog().dismiss();
                                    autoLogin();
                                }
                            }
                        });
                // The layout is inflated here and handed to the builder, which fills its text and
                // button inside create().
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.dialog_xt_register_success, null);
                RegisterSuccessDialog registerSuccessDialog =
                        builder.setContentView(view).create();
                registerSuccessDialog.show();
            } else if (type == TaskType.TaskOrMethod_UserLogin) {
                registerFinish();
            }else if (type==TaskType.TaskOrMethod_ForgetPwd){
                Toast.makeText(mContext, R.string.passwordreset_hint7, Toast.LENGTH_SHORT).show();
                registerFinish();
            } else if (type == TaskType.TaskOrMethod_UserVerifyUserType) {
                registerFinish();
            }
        }
    }

    /**
     * Ends the host activity with RESULT_OK and no result data.
     */
    private void registerFinish() {
        mActivity.setResult(Activity.RESULT_OK, null);
        mActivity.finish();

    }

    /**
     * Builds the user-type verification request from the shared registration map. userType "1"
     * sends only "sfzh". Any other value sends the id and organization/department fields from the
     * staff JSON, plus "xh", with "sfzh" as "ecardNo". userType must be present in the map,
     * because it is dereferenced directly. Name, userType and the stored user id are then added,
     * and the whole map is sent as one JSON string under "data".
     */
    private void verifyType() {
        HashMap map = ((RegisterActivity) getActivity()).getRegisterParams();
        String userType = (String) map.get("userType");
        HashMap<String, Object> verifyMap = new HashMap<>();
        if (userType.equalsIgnoreCase("1")) {
            verifyMap.put("sfzh", map.get("sfzh"));
        } else {
            JSONObject jsonObject = ((RegisterActivity) getActivity()).getStaffParams();
            verifyMap.put("id", jsonObject.optString("id"));
            verifyMap.put("xh", map.get("xh"));
            verifyMap.put("ecardNo", map.get("sfzh"));
            verifyMap.put("organizationCode", jsonObject.optString("organizationCode"));
            verifyMap.put("organization", jsonObject.optString("organization"));
            verifyMap.put("departmentCode", jsonObject.optString("departmentCode"));
            verifyMap.put("department", jsonObject.optString("department"));
        }
        verifyMap.put("name", map.get("xm"));
        verifyMap.put("userType", map.get("userType"));
        verifyMap.put("userId", SharedPreferenceHandler.getXPSUserId(mActivity));
        HashMap<String, Object> httpMap = new HashMap<>();
        httpMap.put("data", new Gson().toJson(verifyMap));
        DataLoader.getInstance()
                .startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType, httpMap,
                        RegisterConfirmPwdFragment.this);

        Thread thread = new Thread();

    }

}
