/*
 * Lets the user bind or change a phone number. One button asks for a verification code; the other
 * submits the phone, identity number, name and code for binding. Both buttons go through
 * onTipBtnClick by view id. Each request shows a loading dialog that taskFinished removes. A
 * successful bind shows a dialog that cannot be closed by touching outside, and its confirm
 * returns the phone to the caller with RESULT_OK.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机绑定，验证页面
 */
public class PhoneBindingActivity extends NavbarActivity {

	JSONObject mDataObj;

	/**
	 * Holds the item from the last code reply. Any edit to the phone field clears it, so it never
	 * outlives the number it was requested for.
	 */
	JSONObject mAuthCodeObj;

	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phonebinding);

		String phone = getIntent().getStringExtra("phone");

		// 绑定手机
		if (getIntent().getBooleanExtra("isBangding", false)) {
			titleText(R.string.my_homepage_changephone);
		} else {
			titleText(R.string.my_homepage_bindingphone);
		}

		((EditText) findViewById(R.id.editview_pahone)).setText(phone);

		((EditText) findViewById(R.id.editview_pahone)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAuthCodeObj = null;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 获取验证码与完成按钮点击
	 */
	public void onTipBtnClick(View view) {

		// All three fields are read on every click, even for the code button, which uses only the
		// phone.
		mPhone = ((EditText) findViewById(R.id.editview_pahone)).getText().toString();
		String identityNo = ((EditText) findViewById(R.id.editview_sfzh)).getText().toString();
		String Name = ((EditText) findViewById(R.id.editview_xm)).getText().toString();

		switch (view.getId()) {

		// The code button checks the phone and asks for a verification code.
		case R.id.textview_seconds: {
			if (Utils.isTextEmpty(mPhone)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utils.isMobileNO(mPhone)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
				return;
			}

			sendPhoneCode(mPhone, "");
		}
			break;
		// Checks run in this order: phone empty, phone format, identity number, name. The first
		// failure stops the submit and shows its toast. The code field is sent as typed, without a
		// check.
		case R.id.textview_done: {
			if (Utils.isTextEmpty(mPhone)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utils.isMobileNO(mPhone)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
				return;
			}
			if (Utils.isTextEmpty(identityNo)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.identify_sfz_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			if (Utils.isTextEmpty(Name)) {
				Toast.makeText(PhoneBindingActivity.this, getResources().getString(R.string.identify_xm_hint), Toast.LENGTH_SHORT).show();
				return;
			}

			// 绑定手机
			showDialogCustom(DIALOG_CUSTOM);
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("phone", mPhone);
			map.put("sfzh", identityNo);
			map.put("Name", Name);
			map.put("code", ((EditText) findViewById(R.id.editview_authcode)).getText().toString());
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserBangdingPhone, map, this);
		}
			break;

		default:
			break;
		}

	}

	/**
	 * 请求验证码
	 */
	private void sendPhoneCode(String phone, String imageAuthcode) {
		showDialogCustom(DIALOG_CUSTOM);
		// The image code argument is always empty from this screen, and DataLoader builds the
		// request parameters from the phone.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(imageAuthcode, phone, "2"), PhoneBindingActivity.this);
	}

	@Override
	public void taskFinished(TaskType type, Object param, boolean isHistory) {
		super.taskFinished(type, param, isHistory);

		removeDialogCustom();
		switch (type) {

		case TaskOrMethod_UserGetCode:
		// Both code task types share this branch. Only a reply carrying item counts: it stores the
		// item, moves focus to the code field and starts the countdown.
		case TaskOrMethod_UserSendPhoneCode: {

			if (param instanceof JSONObject) {
				JSONObject data = (JSONObject) param;
				if (data.has("item")) {
					mAuthCodeObj = data.optJSONObject("item");
					((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
					((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
					((EditText) findViewById(R.id.editview_authcode)).requestFocus();
					startCountDown();
				}
			}
		}
			break;

		case TaskOrMethod_UserBangdingPhone: {
			if (param instanceof JSONObject) {
				showVerifyDialog();
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 验证成功弹窗
	 */
	private void showVerifyDialog() {
		// confirmOnly and outSideCancelable(false) leave confirm as the only way out. Confirm
		// returns the phone field's current text under "phone".
		DialogUtils.show(new DialogEntity.Builder(this).outSideCancelable(false).message(getString(R.string.my_homepage_changephone_authsuccess)).confirmOnly(true)
				.mOnDialogClickListener(new OnDialogClickListener() {

					@Override
					public void confirm() {
						Intent intent = new Intent();
						intent.putExtra("phone", ((EditText) findViewById(R.id.editview_pahone)).getText().toString());
						PhoneBindingActivity.this.setResult(RESULT_OK, intent);
						PhoneBindingActivity.this.finish();
					}

					@Override
					public void cancel() {

					}
				}).build());
	}

	/**
	 * 倒计时
	 */
	private void startCountDown() {

	}

}
