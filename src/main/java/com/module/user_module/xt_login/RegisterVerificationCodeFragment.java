package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Phone verification step, shared by registration (type 1, hosted by RegisterActivity, the phone
 * comes from the register params) and reset (type 2, hosted by FindPwdActivity, the user enters
 * the ID card number and the phone). The server sends the code and checks the one typed.
 */
public class RegisterVerificationCodeFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtIdCard, mEtPhone, mEtCode;
    private Button mBtnGetCode, mBtnNextStep;

    private int mType;

    /**
     * Set when a code request returns "item". Any edit to the phone or ID card clears it, dropping
     * the code sent for the old number.
     */
    private JSONObject mAuthCodeObj;

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            String idCard = mEtIdCard.getText().toString().trim();
            String phone = mEtPhone.getText().toString().trim();
            switch (v.getId()) {
                case R.id.btn_get_code: {
                    if (mType != 1 && TextUtils.isEmpty(idCard)) {
                        Toast.makeText(mContext, getString(R.string.input_id_card), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!Utils.isMobileNO(phone)) {
                        Toast.makeText(mContext, getString(R.string.input_legal_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Type "1" asks for a registration code, "3" for a password reset code, which
                    // the server only sends to the phone of that ID card number.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("type", mType == 1 ? "1" : "3");
                    if (mType != 1) {
                        map.put("sfzh", idCard);
                    }
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, map, RegisterVerificationCodeFragment.this);
                }
                    break;
                case R.id.btn_next_step: {
                    if (mAuthCodeObj == null) {
                        Toast.makeText(mContext, getString(R.string.register_get_code_first), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = mEtCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(mContext, getString(R.string.register_input_code), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server checks the code typed against the one it sent to this phone.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetCode, map, RegisterVerificationCodeFragment.this);
                }
                    break;
                default:
                    break;
            }
        }
    };

    public static RegisterVerificationCodeFragment newInstance(int type) {
        RegisterVerificationCodeFragment fragment = new RegisterVerificationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_verification_code, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mEtIdCard = (EditText) view.findViewById(R.id.et_id_card);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtCode = (EditText) view.findViewById(R.id.et_code);
        mBtnGetCode = (Button) view.findViewById(R.id.btn_get_code);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnGetCode.setOnClickListener(mViewOnClickListener);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAuthCodeObj = null;
            }

            @Override public void afterTextChanged(Editable s) {
            }
        };
        mEtIdCard.addTextChangedListener(watcher);
        mEtPhone.addTextChangedListener(watcher);
    }

    /**
     * Registration already has the phone from the first step, so it is shown but not edited.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        if (mType == 1) {
            mEtIdCard.setVisibility(View.GONE);
            HashMap map = ((RegisterActivity) getActivity()).getRegisterParams();
            mEtPhone.setText((String) map.get("mobile"));
            mEtPhone.setEnabled(false);
        }
    }

    @Override public void taskStarted(TaskType type) {
        super.taskStarted(type);
        showDialogCustom();
    }

    @Override public void taskFinished(TaskType type, Object result, boolean finished) {
        super.taskFinished(type, result, finished);
        removeDialogCustom();
        if (result instanceof HttpError) {
            Toast.makeText(mContext, ((HttpError) result).getMassage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof JSONObject) {
            if (type == TaskType.TaskOrMethod_UserSendPhoneCode) {
                JSONObject data = (JSONObject) result;
                if (data.has("item")) {
                    mAuthCodeObj = data.optJSONObject("item");
                    Toast.makeText(mContext, getString(R.string.register_code_sent), Toast.LENGTH_SHORT).show();
                    mEtCode.requestFocus();
                }
            } else if (type == TaskType.TaskOrMethod_UserGetCode) {
                nextStep();
            }
        }
    }

    /**
     * The code has passed: registration keeps it with its params, reset keeps the ID card number
     * and the phone for the password step.
     */
    private void nextStep() {
        String code = mEtCode.getText().toString().trim();
        if (mType == 1) {
            ((RegisterActivity) getActivity()).addRegisterParams("code", code);
            ((RegisterActivity) getActivity()).replaceFragment(2);
        } else {
            FindPwdActivity activity = (FindPwdActivity) getActivity();
            activity.addPhoneParams("sfzh", mEtIdCard.getText().toString().trim());
            activity.addPhoneParams("phone", mEtPhone.getText().toString().trim());
            activity.addPhoneParams("code", code);
            activity.replaceFragment();
        }
    }
}
