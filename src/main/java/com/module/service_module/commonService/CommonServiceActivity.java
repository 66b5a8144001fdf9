/*
 * Loads one service item and shows its name, its introduction and an OnLineTransactFragment form.
 * onCreate chooses the lookup key from the intent and starts the request behind a dialog.
 * taskFinished removes the dialog, then either hides the layout when no item came back, or fills
 * the views and hands the item to the fragment, creating the fragment on the first result and
 * reusing it afterwards.
 */
package com.module.service_module.commonService;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.service_module.unioffices.OnLineTransactFragment;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：通用服务办理页面，直接显示事项的办理表单
 */
public class CommonServiceActivity extends NavbarActivity {

	OnLineTransactFragment mTransactFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_service);
		titleText(R.string.unioffices_title);

		HashMap<String, Object> params = new HashMap<String, Object>();
		// A non-empty platform_id is sent as orderNum and takes precedence over id; otherwise id
		// is sent as it is, possibly null.
		if (!Utils.isTextEmpty(getIntent().getStringExtra("platform_id"))) {
			params.put("orderNum", getIntent().getStringExtra("platform_id"));
		} else {
			params.put("id", getIntent().getStringExtra("id"));
		}
		showDialogCustom(DIALOG_CUSTOM);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, params, this);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isHistoryValid) {
		super.taskFinished(taskType, result, isHistoryValid);
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_CommonWorkGetCommonWork:
			// A non-JSON result, or one without item, hides the whole content layout and returns.
			JSONObject item = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("item") : null;
			if (item == null) {
				findViewById(R.id.activity_layout).setVisibility(View.GONE);
				return;
			}
			findViewById(R.id.activity_layout).setVisibility(View.VISIBLE);
			titleText(item.optString("name"));
			((TextView) findViewById(R.id.tv_introduction)).setText(item.optString("introduction"));
			// The fragment is added only once; a later result calls setData on the existing
			// fragment, so the container is not replaced again.
			if (mTransactFragment == null) {
				mTransactFragment = new OnLineTransactFragment();
				mTransactFragment.setData(item);
				// commitAllowingStateLoss avoids the exception that a plain commit throws when the
				// result arrives after the activity state has been saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, mTransactFragment).commitAllowingStateLoss();
			} else {
				mTransactFragment.setData(item);
			}
			break;
		default:
			break;
		}
	}
}
