/*
 * Shows the instructions text from the host UniOfficesActivity as HTML in a CustomWebView and
 * forwards the fragment's resume, pause and destroy events to that web view.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;
import android.view.View;

import com.common.base.BaseFragment;
import com.common.http.TaskType;
import com.common.view.CustomWebView;
import com.zc.hsxy.R;

/**
 * 使用说明页面
 */
public class InstructionsFragment extends BaseFragment {

    CustomWebView	mCustomWebView;

	String mimeType = "text/html";
	String encoding = "UTF-8";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_unioffices_instruction);
		mCustomWebView = (CustomWebView) mMainLayout.findViewById(R.id.webview_custom);
		// The cast requires the host activity to be a UniOfficesActivity; any other host throws
		// ClassCastException here.
		mCustomWebView.loadUrlHtml(mActivity,((UniOfficesActivity)mActivity).getDescription());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is hidden and removed from the layout before its children are cleared and
		// it is destroyed.
		if(mCustomWebView!=null) {
			mCustomWebView.setVisibility(View.GONE);
			if(mMainLayout!=null) {
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are passed to the web view's own hooks, and each is skipped if onCreate
		// did not set it.
		if(mCustomWebView!=null) {
			mCustomWebView.onCusResume();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		if(mCustomWebView!=null) {
			mCustomWebView.onCusPause(mActivity);
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
	}
}
