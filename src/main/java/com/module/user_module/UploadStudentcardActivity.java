/*
 * Shows the school name the screen was started with, lets the user pick one photo, and uploads
 * that photo as a Base64 string together with the school name. The picker result arrives in
 * onActivityResult and the upload result in taskFinished. On success a toast is shown and the
 * screen closes.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传学生证：所选学校的学生证照片上传给服务器认证
 */
public class UploadStudentcardActivity extends NavbarActivity {

	/**
	 * The school name is stored as an extra and read back both for the label and for the upload
	 * parameters.
	 */
	public static void startupStudent(Context context, String schoolName) {
		Intent intent = new Intent(context, UploadStudentcardActivity.class);
		intent.putExtra("schoolName", schoolName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_studentcard);
		titleText(R.string.upload_studentcard_title);
		((TextView) findViewById(R.id.tv_school_name)).setText(getIntent().getStringExtra("schoolName"));
	}

	/**
	 * 选择学生证照片，结果在 onActivityResult(PictureConfig.CHOOSE_REQUEST) 中上传
	 */
	public void onUploadClick(View view) {
		PictureSelector.create(this).openForPhotoInActivity(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
			// Only the first selected item is used. An empty selection does nothing.
			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			if (selectList.size() > 0) {
				try {
					HashMap<String, Object> params = new HashMap<>();
					// Encodes the compressed file from getCompressPath into imgStr. If this
					// throws, the catch below shows the failure toast and no request is sent.
					params.put("imgStr", Base64.encodeBase64Photo(selectList.get(0).getCompressPath()));
					params.put("resourceType", "2");
					params.put("schoolName", getIntent().getStringExtra("schoolName"));
					// The loading dialog appears only after encoding has succeeded, so the failure
					// path never leaves it open.
					showDialogCustom(DIALOG_CUSTOM);
					DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
		// Removes the dialog for every finished task. Only a JSONObject result counts as success
		// and closes the screen.
		removeDialogCustom();
		switch (type) {
		case TaskOrMethod_UserUploadPhoto:
			if (result instanceof JSONObject) {
				Toast.makeText(this, R.string.upload_studentcard_success, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
}
