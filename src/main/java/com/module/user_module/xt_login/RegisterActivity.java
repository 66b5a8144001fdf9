/*
 * Hosts the registration flow as fragments in one container and holds the state those fragments
 * share. It keeps the staff JSON, the map of registration parameters, and the unionid read from
 * the launch intent. init adds RegisterInformationFragment to the back stack, and replaceFragment
 * moves on to the code or password step. Fragments reach this state by casting getActivity(). Both
 * the close button and back navigation finish the activity once the first step would be left.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private JSONObject staffParams;
    private HashMap registerParams;
    private String unionid;

    /**
     * The context must be a FragmentActivity; the result arrives under request code 2102.
     */
    public static void StartAct(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent, 2102);
    }

    private ImageView mIvClose;

    /**
     * Same screen, but passes a unionid extra and uses request code 1.
     */
    public static void startBindingActivity(Context context, String unionid) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("unionid", unionid);
        ((FragmentActivity) context).startActivityForResult(intent, 1);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_regisiter);
        init();
    }

    private void init() {
        mIvClose = (ImageView)findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A count of 1 means only the first step is showing, so closing ends the activity;
                // otherwise it goes back one step.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        unionid = getIntent().getStringExtra("unionid");
        // The first fragment is put on the back stack, so the stack count is 1 on the first
        // screen, which the close button and onBackPressed rely on.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, new RegisterInformationFragment())
                .addToBackStack("RegisterInformationFragment")
                .commit();

    }

    public JSONObject getStaffParams() {
        return staffParams;
    }

    public void setStaffParams(JSONObject jsonObject) {
        this.staffParams = jsonObject;
    }

    /**
     * The map is created lazily. An empty key or a null value is silently dropped.
     */
    public void addRegisterParams(String key, Object obj) {
        if (registerParams == null) {
            registerParams = new HashMap();
        }
        if (!TextUtils.isEmpty(key) && obj != null) {
            registerParams.put(key, obj);
        }
    }

    /**
     * Never returns null, so callers can put values straight into the returned map.
     */
    public HashMap getRegisterParams() {
        if (registerParams == null) {
            registerParams = new HashMap();
        }
        return registerParams;
    }

    /**
     * Replaces the whole map by reference; later addRegisterParams calls write into this same map.
     */
    public void setRegisterParams(HashMap map) {
        registerParams = map;
    }

    /**
     * Type 1 goes to the verification-code step and any other value goes to the confirm-password
     * step. Both receive type 1, the registration mode.
     */
    public void replaceFragment(int type) {
        if (type == 1) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, RegisterVerificationCodeFragment.newInstance(1))
                    .addToBackStack("RegisterVerificationCodeFragment")
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, RegisterConfirmPwdFragment.newInstance(1))
                    .addToBackStack("RegisterConfirmPwdFragment")
                    .commit();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // After the default back pops one entry, an empty stack means the first step was removed,
        // so the activity is finished instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    public String getUnionid(){
        return unionid;
    }
}
