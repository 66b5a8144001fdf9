/*
 * Signs a user in with an account and password, then tells the rest of the app that the login
 * state changed. onLoginClick checks both fields and shows the progress dialog. It then sends the
 * login task through DataLoader, and DataLoader calls back taskFinished. A JSON answer and a
 * RESULT_OK from registration (request 2102) both end in loginFinish. An "account" returned from
 * another screen is put into the account field instead.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventMessage;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends NavbarActivity {

	/**
	 * Bound in onCreate; the click handlers and onActivityResult read them without null checks.
	 */
	private EditText mEtAccount, mEtPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xt_login);
		titleText(R.string.login_title);
		mEtAccount = (EditText) findViewById(R.id.et_account);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
	}

	/**
	 * 登录
	 */
	public void onLoginClick(View view) {
		// Trimming makes an all-space account count as empty, so it gets the toast and sends no
		// request.
		String account = mEtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, getString(R.string.input_student_job_num), Toast.LENGTH_SHORT).show();
			return;
		}
		String pwd = mEtPwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getString(R.string.login_pwd_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is removed in taskFinished for every task type, because removeDialogCustom
		// runs before the type check.
		showDialogCustom(DIALOG_CUSTOM);
		// The password goes out encrypted as at registration; sign "3" is the account login that
		// HttpTask stores back as the user type.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("password", Utils.encryptionPassword(pwd));
		map.put("sign", "3");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, map, this);
	}

	public void onRegisterClick(View view) {
		RegisterActivity.StartAct(this);
	}

	public void onFindPwdClick(View view) {
		FindPwdActivity.StartAct(this);
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isVolley) {
		super.taskFinished(type, result, isVolley);
		removeDialogCustom();
		if (type != TaskType.TaskOrMethod_UserLogin) {
			return;
		}
		if (result instanceof HttpError) {
			Toast.makeText(this, ((HttpError) result).getMassage(), Toast.LENGTH_SHORT).show();
		} else if (result instanceof JSONObject) {
			loginFinish();
		}
	}

	/**
	 * Registration logs in by itself and answers RESULT_OK; a found password comes back with the
	 * account to sign in with.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result whose data carries a non-empty "account", whatever its request code,
		// fills that account in and clears the password for the user to type.
		if (requestCode == 2102 && resultCode == Activity.RESULT_OK) {
			loginFinish();
		} else if (data != null && !TextUtils.isEmpty(data.getStringExtra("account"))) {
			mEtAccount.setText(data.getStringExtra("account"));
			mEtPwd.setText("");
		}
	}

	private void loginFinish() {
		// finish() sets isFinishing, which the tests' signIn helper waits on to know the login
		// went through.
		sendBroadcast(new Intent("LoginStateChange"));
		// FrameActivity shows the single-point login dialog again next time and opens the 'me' tab
		EventBus.getDefault().post(new EventMessage(null, 2, false));
		setResult(RESULT_OK);
		finish();
	}
}
