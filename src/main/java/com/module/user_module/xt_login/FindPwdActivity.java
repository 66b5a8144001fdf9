/*
 * Runs password recovery as two fragments in one container. The verification-code step is added
 * first, then replaceFragment swaps in the password step. Both steps go on the back stack, and the
 * activity finishes once that stack is empty. phoneParams is the map the steps share, filled
 * through addPhoneParams and read through getPhoneParams.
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

/**
 * Finding a lost password: the verification-code step (type 2) collects the ID card number and
 * the phone, then the password step (type 2) sends the new password.
 */
public class FindPwdActivity extends BaseActivity {
    /**
     * Created lazily by either accessor, so callers never see it as null.
     */
    private HashMap phoneParams;

    private ImageView mIvClose;

    /**
     * The context must be a FragmentActivity. The result comes back under request code 2101.
     */
    public static void StartAct(Context context) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent, 2101);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_find_pwd);
        init();
    }

    private void init() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A count of 1 means only the first step is on the stack, so the close button ends
                // the screen instead of popping to an empty container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, RegisterVerificationCodeFragment.newInstance(2))
                .addToBackStack("RegisterVerificationCodeFragment")
                .commit();
    }

    public void addPhoneParams(String key, Object obj) {
        if (phoneParams == null) {
            phoneParams = new HashMap();
        }
        // An empty key or a null value is ignored without notice. A repeated key overwrites the
        // earlier value.
        if (!TextUtils.isEmpty(key) && obj != null) {
            phoneParams.put(key, obj);
        }
    }

    public HashMap getPhoneParams() {
        if (phoneParams == null) {
            phoneParams = new HashMap();
        }
        return phoneParams;
    }

    /**
     * Opens the password step in reset mode.
     */
    public void replaceFragment() {
        // Added to the back stack, so back or close from the password step returns to the code
        // step.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, RegisterConfirmPwdFragment.newInstance(2))
                .addToBackStack("RegisterConfirmPwdFragment")
                .commit();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // super pops the back stack first. Once the first step has been popped the count is 0, and
        // the screen closes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
