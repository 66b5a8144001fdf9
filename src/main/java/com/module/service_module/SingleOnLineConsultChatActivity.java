/*
 * Opens a tabbed screen holding a single OnlineConsultChatFragment, set up with the intent's
 * "type" extra and titled from online_consult_title.
 */
package com.module.service_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class SingleOnLineConsultChatActivity extends TabActivity {

	OnlineConsultChatFragment mFragment;
	List<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFragment = OnlineConsultChatFragment.getInstance();
		// getStringExtra returns null when the extra is absent, so the fragment can receive a null
		// type.
		mFragment.setConsultChatType(getIntent().getStringExtra("type"));
		mFragmentList.add(mFragment);

		loadView(mFragmentList);
	}

	@Override
	protected String getTitleStr() {
		return getString(R.string.online_consult_title);
	}
}
