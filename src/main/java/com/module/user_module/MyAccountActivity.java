/*
 * Hosts FragmentPersonPage on its own screen, adding it once in onCreate and passing the layout's
 * click handler on to it.
 */
package com.module.user_module;

import android.os.Bundle;
import android.view.View;

import com.common.base.BaseActivity;
import com.elmevia.FragmentPersonPage;
import com.zc.hsxy.R;

/**
 * 我的账号：登录用户自己的主页，即"我"页面(FragmentPersonPage)放在单独的界面里。
 */
public class MyAccountActivity extends BaseActivity {

	/**
	 * Kept so that onPersonPageClick reaches the same instance that was added to layout_content.
	 */
	private FragmentPersonPage mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		mFragment = new FragmentPersonPage();
		// commitAllowingStateLoss lets the add go through even when the state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragment).commitAllowingStateLoss();
	}

	/**
	 * The page's clicks (android:onClick="onPersonPageClick") go to the fragment, as in FrameActivity.
	 */
	public void onPersonPageClick(View view) {
		mFragment.onPersonPageClick(view);
	}
}
