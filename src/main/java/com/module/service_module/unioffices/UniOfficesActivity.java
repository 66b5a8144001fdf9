/*
 * Shows one service item's detail screen with three tabs. onCreate creates the tab fragments and
 * requests the item through DataLoader. When taskFinished delivers it, the header (name,
 * introduction, image) is filled, the item is passed to the online-transaction fragment, and only
 * then is the tab bar built with the first tab selected. Fragments can read item fields through
 * the public getters, which return defaults until data arrives. The back key and the nav-bar back
 * button both finish the screen.
 */
package com.module.service_module.unioffices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.TabBarView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：事项办理页面
 */
public class UniOfficesActivity extends NavbarActivity {
	/**
	 * Indexed by tab position; sized from the unioffices string array but only slots 0 to 2 are
	 * filled, so that array needs at least three entries.
	 */
	Fragment[] mFragment;
	FragmentManager mFragmentManager;
	FragmentTransaction mFragmentTransaction;
	TabBarView mTabBarView;
	String[] mTabNames;
	/**
	 * Tab positions whose first selection already pushed a back-stack entry; each position is
	 * added once.
	 */
	ArrayList<Integer> mIdList = new ArrayList<Integer>();
	Fragment mCurrentFragment;
	
	JSONObject mDataObj;
	
	private boolean mError;
	
	/**
	 * Built on the first request and reused on later ones.
	 */
	private HashMap<String, Object> mParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unioffices);
		titleText(R.string.unioffices_title);
		
		mTabNames = getResources().getStringArray(R.array.unioffices);
		
		mFragmentManager = getSupportFragmentManager();
		mFragment = new Fragment[mTabNames.length];
		mFragment[0] = new InstructionsFragment();//办事指南
		mFragment[1] = new OnLineTransactFragment();//在线办理
		mFragment[2] = new OnLineConsultFragment();//在线咨询
		
		// The tab bar is not built here; setDataInfo builds it after the response arrives.
		getCommonWork();
	}

	/**
	 * 获取事项信息
	 */
	private void getCommonWork() {
		// The loading dialog is removed in taskFinished. Params are built once and kept, so later calls
		// reuse them. platform_id, when present, is sent as orderNum; otherwise the id extra is
		// sent.
		showDialogCustom(DIALOG_CUSTOM);
		if(mParams == null) {
			mParams = new HashMap<String, Object>();
			if (getIntent() != null && !Utils.isTextEmpty(getIntent().getStringExtra("platform_id"))) {
				mParams.put("orderNum", getIntent().getStringExtra("platform_id"));// 事项id
			}
			else {
				mParams.put("id", getIntent().getStringExtra("id"));// 事项id

			}
		}
		// Passing this routes the response to taskFinished.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, mParams, this);
	}

	@Override
	public void onBackClick(View v) {
		finish();
	}
	
	/**
	 * 初始化TabBarView
	 */
	private void initTabBarView() {
		mTabBarView = (TabBarView) findViewById(R.id.tabbar);
		mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
			
			@Override
			public View getSeletedView(int position, View view) {
				// The cell is inflated only when the tab bar supplies no view to reuse.
				if (view == null) {
					view = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
				}
				((TextView)view.findViewById(R.id.tv_tab)).setText(mTabNames[position]);
				((TextView)view.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#ffffff"));
				view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				// Positions 0, 1 and 2 get left, center and right backgrounds; the last tab hides
				// its divider line.
				switch(position) {
				case 0:
					view.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_left);
					break;
				case 1:
					view.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_center);
					break;
				case 2:
					view.findViewById(R.id.view_line).setVisibility(View.GONE);
					view.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_right);
					break;
					default:
						break;
				}
				
				return view;
			}
			
			@Override
			public View getNOSeletedView(int position, View view) {
				if (view == null) {
					view = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
				}
				((TextView)view.findViewById(R.id.tv_tab)).setText(mTabNames[position]);
				((TextView)view.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#bababa"));
				// Resource id 0 clears the highlight background of an unselected tab.
				view.findViewById(R.id.tv_tab).setBackgroundResource(0);
				view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				if(position == 2) {
					view.findViewById(R.id.view_line).setVisibility(View.GONE);

				}
				
				return view;
			}
			
			@Override
			public int getCount() {
				return mTabNames.length;
			}
		});
		
		mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
			
			@Override
			public void onItemSelected(int postion) {
				// replace swaps the fragment into layout_content. Only the first visit to each
				// position adds a back-stack entry, and commitAllowingStateLoss lets the commit go
				// through after state is saved.
				mCurrentFragment = mFragment[postion];
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.layout_content,mFragment[postion]);
				if (!mIdList.contains(postion)) {
					mIdList.add(postion);
					mFragmentTransaction.addToBackStack(null);
				}
				mFragmentTransaction.commitAllowingStateLoss();
			}
		});
		
		mTabBarView.selectItem(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Without data the whole layout is hidden and no tab bar is built.
	 */
	private void setDataInfo() {
		if(mDataObj == null) {
			findViewById(R.id.activity_layout).setVisibility(View.GONE);
			return;
		}
		findViewById(R.id.activity_layout).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_name)).setText(mDataObj.optString("name"));
		((TextView)findViewById(R.id.tv_introduction)).setText(mDataObj.optString("introduction"));
		ImageLoad.displayImage(context, mDataObj.optString("image"), (ImageView)findViewById(R.id.imageview), ImageLoad.Type.Server);
		((OnLineTransactFragment)mFragment[1]).setData(mDataObj);
		initTabBarView();
		
	}
	
	public String getDescription() {
		if(mDataObj == null) {
			return "";
		}
		return mDataObj.optString("description");
	}
	
	public String getId() {
		if(mDataObj == null) {
			return "";
		}
		return mDataObj.optString("id");
	}
	
	/**
	 * Before data arrives the type falls back to DefineHandler.QAType_TYBS instead of "".
	 */
	public String getTypeNum() {
		if(mDataObj == null) {
			return DefineHandler.QAType_TYBS;
		}
		return mDataObj.optString("typeNum");
	}
	
	/**
	 * Returns 0 when there is no data or when cost is missing or not numeric.
	 */
	public double getCost() {
		if(mDataObj == null) {
			return 0d;
		}
		return mDataObj.optDouble("cost", 0d);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back finishes the screen; the key-down still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isHistoryValid) {
		super.taskFinished(taskType, result, isHistoryValid);
		// The loading dialog is removed for every task type, not only the item request.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_CommonWorkGetCommonWork:
			if(result instanceof JSONObject) {
				JSONObject obj = (JSONObject) result;
				// Without an item key, mDataObj keeps its earlier value; on a first failed load it
				// stays null, so setDataInfo hides the layout.
				if(obj.has("item")) {
					mDataObj = obj.optJSONObject("item");
				}
			}
			setDataInfo();
			break;

		default:
			break;
		}
	}

}
