/*
 * Handles the first registration step. The next-step handler requires the agreement box to be
 * ticked, then checks account, name, ID card and phone in that order. It replaces the activity's
 * registration map with a new one, adds the mobile number, and sends the CAS user-info check. On
 * success it stores the staff JSON and userType in the activity and moves to the confirm-password
 * step. An HttpError with code 102 shows its message and closes the activity.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterInformationFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtUser, mEtName, mEtIdCard, mEtPhone;
    private Button mBtnNextStep;
    AppCompatCheckBox mCbAgree;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_information, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEtUser = (EditText) view.findViewById(R.id.et_user);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtIdCard = (EditText) view.findViewById(R.id.et_id_card);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        // The click handler reads mCbAgree, which is only assigned further down. That works
        // because a click can only arrive after initView returns.
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The agreement check comes first, so no field is validated until the box is
                // ticked.
                if(!mCbAgree.isChecked()){
                    ToastUtils.showShort(R.string.privacy_register_tip3);
                    return;
                }
                String user = mEtUser.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, getString(R.string.input_student_job_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(mContext,getString(R.string.input_name),Toast.LENGTH_SHORT).show();
                    return;
                }
                String idCard = mEtIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(mContext, getString(R.string.input_id_card), Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = mEtPhone.getText().toString().trim();
                // The phone must be exactly 11 characters and start with '1'. For example,
                // "13800000000" passes, while "23800000000" or a 10-digit number fails. An empty
                // entry fails the length test first, so charAt(0) is never reached.
                if (phone.length() != 11 || !Character.toString(phone.charAt(0)).equals("1")) {
                    Toast.makeText(mContext, getString(R.string.input_legal_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }

                // These keys are read later: "account" is read by autoLogin. setRegisterParams
                // stores this same map object, and addRegisterParams then puts "mobile" into it,
                // so the request below carries the mobile too.
                HashMap<String, Object> map = new HashMap<>();
                map.put("idCard", idCard);
                map.put("account", user);
                map.put("userName", name);

                ((RegisterActivity) getActivity()).setRegisterParams(map);
                ((RegisterActivity) getActivity()).addRegisterParams("mobile", phone);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckCASUserInfo, map, RegisterInformationFragment.this);
            }
        });
        mCbAgree = (AppCompatCheckBox)view.findViewById(R.id.cb_agree);
        TextView textView = (TextView) view.findViewById(R.id.tv_user_agreement);
        UIHelper.setUserAgreement(mContext, textView, mCbAgree);
    }

    @Override public void taskStarted(TaskType type) {
        super.taskStarted(type);
        showDialogCustom();
    }

    /**
     * Result handling runs in this order: Error, then HttpError, then success. An HttpError with
     * any code other than 102 only dismisses the progress dialog.
     */
    @Override public void taskFinished(TaskType type, Object result, boolean finished) {
        super.taskFinished(type, result, finished);
        removeDialogCustom();
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof HttpError) {
            HttpError error= (HttpError) result;
           if (error.getCode()==102){
               Toast.makeText(mContext,error.getMassage(),Toast.LENGTH_SHORT).show();
               mActivity.finish();
           }
        }  else {

            // userType becomes an empty string when it is missing. Staff data is only replaced
            // when a "staff" object is present. replaceFragment(2) then opens the confirm-password
            // step.
            JSONObject jsonObject = (JSONObject) result;
            String userType = jsonObject.optString("userType");
            JSONObject jsonObject1 = jsonObject.optJSONObject("staff");
            if (jsonObject1 != null) {
                ((RegisterActivity) getActivity()).setStaffParams(jsonObject1);
            }

            ((RegisterActivity) getActivity()).addRegisterParams("userType", userType);
            ((RegisterActivity) getActivity()).replaceFragment(2);
        }
    }

}
