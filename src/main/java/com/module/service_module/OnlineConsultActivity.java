/*
 * Hosts two tabs: an online question fragment and an online consult chat fragment, each given the
 * intent's "typeNum" extra. Picking a tab replaces the container's fragment with the one at the
 * same index. The first tab is chosen from intent extras. The back key's release closes the
 * activity, and activity results go to the chat fragment.
 */
package com.module.service_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.view.TabBarView;
import com.zc.hsxy.R;

/**
 *Description: 在线咨询
 */

public class OnlineConsultActivity extends NavbarActivity {

	private TabBarView mTabBar = null;// tab标签
	private Fragment[] mFragments = null;// 片段
	private FragmentManager mFragmentManager = null;// 片段管理
	private FragmentTransaction mFragmentTransaction = null;// 切换片段

	/**
	 * Starts at -1, which makes initView choose the tab from the intent.
	 */
	private int currentPosition = -1;// 当前选中的位置, 对应tabBar的position.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText(R.string.online_consult_title);
		setContentView(R.layout.activity_online_consult);
		this.initView();
	}
	
	private void initView() {
		// Indexed by tab position in both view callbacks, so the array needs at least two entries.
		final String[] mTabBarName = getResources().getStringArray(R.array.online_question_text);
		// Index 0 is the question fragment and index 1 the chat fragment; onActivityResult depends
		// on index 1 being the chat fragment.
		mFragments = new Fragment[2];
		OnlineQuestionFragment onlineQuestionFragment = new OnlineQuestionFragment();//在线提问
		onlineQuestionFragment.setTypeNum(getIntent().getStringExtra("typeNum"));
		mFragments[0] = onlineQuestionFragment;
		
		OnlineConsultChatFragment consultChatFragment = OnlineConsultChatFragment.getInstance();//在线咨询聊天界面
		consultChatFragment.setConsultChatType(getIntent().getStringExtra("typeNum"));
		mFragments[1] = consultChatFragment;

		mTabBar = (TabBarView) findViewById(R.id.online_consult_tabbar);
		mTabBar.setAdapter(new TabBarView.TabBarAdapter() {
			
			@Override
			public View getSeletedView(int paramInt, View paramView) {
				if (paramView == null) {
					paramView = LayoutInflater.from(OnlineConsultActivity.this).inflate(R.layout.tabbar_cell_myclassmate, null);
				}
				((TextView) paramView.findViewById(R.id.textview)).setText(mTabBarName[paramInt]);
				paramView.findViewById(R.id.line).setVisibility(View.VISIBLE);
				return paramView;
			}

			@Override
			public int getCount() {
				// Must match the two entries in mFragments, because onItemSelected indexes that
				// array by position.
				return 2;
			}

			@Override
			public View getNOSeletedView(int paramInt, View paramView) {
				if (paramView == null) {
					paramView = LayoutInflater.from(OnlineConsultActivity.this).inflate(R.layout.tabbar_cell_myclassmate, null);
				}
				((TextView) paramView.findViewById(R.id.textview)).setText(mTabBarName[paramInt]);
				paramView.findViewById(R.id.line).setVisibility(View.GONE);
				return paramView;
			}
		});

		mTabBar.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {

			@Override
			public void onItemSelected(int paramInt) {
				mFragmentManager = OnlineConsultActivity.this.getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				// The same two fragment instances are reused on every switch. Each switch also
				// adds a back-stack entry.
				mFragmentTransaction.replace(R.id.fragment_online_consult, mFragments[paramInt]);
				mFragmentTransaction.addToBackStack(null);
				// Lets the switch commit even after the activity's state has been saved, at the
				// risk of losing that transaction on restore.
				mFragmentTransaction.commitAllowingStateLoss();
			}
		});

		if (currentPosition != -1) {
			mTabBar.selectItem(currentPosition);

		} else {
			// When resourceType is 13, the chat tab (1) opens unless fromLxbl_Rxbl is true; any
			// other value, including a missing extra (-1), opens tab 0.
			int resType = getIntent().getIntExtra("resourceType", -1);
			if (resType == 13) {// 点击进入在线咨询回复,显示在线记录
				if(getIntent().getBooleanExtra("fromLxbl_Rxbl", false)) {
					mTabBar.selectItem(0);
				}else {
					mTabBar.selectItem(1);
				}
			} else {
				mTabBar.selectItem(0);// default index
			}
		}
	}

	/**
	 * 返回事件的拦截
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release is consumed; the press still goes to the default handling.
		// Finishing here closes the activity directly instead of popping the fragment entries
		// added on tab switches.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is sent to the chat fragment whichever tab is showing; this needs initView to
		// have filled mFragments.
		super.onActivityResult(requestCode, resultCode, data);
		((OnlineConsultChatFragment) mFragments[1]).onActivityResult(requestCode, resultCode, data);
	}

}
