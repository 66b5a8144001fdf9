/*
 * Changes the user's password. Three password fields are checked on the client, then the old and
 * new passwords are sent in encrypted form together with the stored account. When the server
 * replies with a JSON object, a success toast is shown, the stored login password is replaced
 * after 800 ms, and the screen closes.
 */
package com.module.user_module;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更改密码页面
 */
public class ChangePasswordActivity extends NavbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		titleText(R.string.mycenter_cell10);
		EditText editoldPass = (EditText) findViewById(R.id.editview_oldpass);
		// The same password input type is set on all three fields, so their text is masked.
		editoldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		EditText editnewPass = (EditText) findViewById(R.id.editview_newpass);
		editnewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		EditText editrenewPass = (EditText) findViewById(R.id.editview_newpass_repetition);
		editrenewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
	}
	
	/**
	 * 更改密码
	 * @param view 传递参数的view
	 */
	public void onCommitClick(View view) {
		// The old password is not trimmed, while both new-password fields are trimmed before they
		// are checked.
		String oldPassword = ((EditText)findViewById(R.id.editview_oldpass)).getText().toString();
		String newPassword = ((EditText)findViewById(R.id.editview_newpass)).getText().toString().trim();
		String renewPassword = ((EditText)findViewById(R.id.editview_newpass_repetition)).getText().toString().trim();
		// Each check shows its own toast and returns, so only the first failing check is reported.
		if(TextUtils.isEmpty(oldPassword)){
			Toast.makeText(this, getResources().getString(R.string.changepass_old_toast), Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(newPassword)){
			Toast.makeText(this, getResources().getString(R.string.changepass_new_toast), Toast.LENGTH_SHORT).show();
			return;
		}
		// The minimum length of 6 is checked on both new fields before the empty and match checks
		// below.
		if(newPassword.length()<6 || renewPassword.length()<6){
			Toast.makeText(this, getResources().getString(R.string.changepass_min), Toast.LENGTH_SHORT).show();
			return;
		} 
		
		/*重复输入*/
		if(TextUtils.isEmpty(renewPassword)){
			Toast.makeText(this, getResources().getString(R.string.changepass_new_re_toast), Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newPassword.equals(renewPassword)){
			Toast.makeText(this, getResources().getString(R.string.changepass_new_unre_toast), Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		// 密码格式校验
		if(!Utils.isPatternPwd(newPassword)) {
			Toast.makeText(this, "密码必须包含大写字母、小写字母、数字中的任意三项，密码长度8-16位。", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showDialogCustom(DIALOG_CUSTOM);
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// The account is added only when stored login data exists; otherwise the request is
			// sent without it.
			LoginParamsItem loginData = SharedPreferenceHandler.getLoginParamsItem(this);
			if(loginData !=null) {
				params.put("account",loginData.userAccount);
			}
			// Both passwords go through Utils.encryptionPassword; the stored password is later
			// written with the same function so it matches what was sent.
			params.put("oldPassword",Utils.encryptionPassword(oldPassword));
			params.put("newPassword",Utils.encryptionPassword(newPassword));
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserModifyPwd,params,this);
		} catch (Exception e) {}
	}

	/**
	 * 请求完成后有回调该方法
	 * 
	 * @param type 相关标识
	 * @param obj 对象数据
	 * @param fromLocal 是否为历史数据
	 */
	@Override
	public void taskFinished(TaskType type, Object obj, boolean fromLocal) {
		super.taskFinished(type, obj, fromLocal);
		// The progress dialog is removed for every task type before the result is looked at.
		removeDialogCustom();
		switch (type) {
			case TaskOrMethod_UserModifyPwd: {
				// Only a JSONObject result counts as success; any other result leaves the screen
				// open with no message.
				if (obj instanceof JSONObject) {
					/*修改密码成功*/
					Toast.makeText(this, getResources().getString(R.string.changepass_success), Toast.LENGTH_SHORT).show();
					Handler handler = new Handler();
					// The 800 ms delay lets the success toast appear before the activity finishes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								// sp中的密码也要修改
								LoginParamsItem loginData = SharedPreferenceHandler.getLoginParamsItem(
										ChangePasswordActivity.this);
								// The new password is read and trimmed again from the field, which
								// gives the value that was sent, and saved encrypted so the stored
								// login stays valid.
								loginData.userPassword = Utils.encryptionPassword(((EditText) ChangePasswordActivity.this.
										findViewById(R.id.editview_newpass)).getText()
										.toString().trim());
								SharedPreferenceHandler.saveLoginParams(ChangePasswordActivity.this, loginData);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// finish() runs even if saving the stored login data throws.
							finish();
						}
					}, 800);
				}
			} break;
		}
	}
	
	
	
	
}
