/*
 * Shows the student's leave-school checklist: a header with the signed-in user's profile, the
 * leave date and an overall status icon, and a list of procedures each marked finished or not.
 * onCreate builds the views before loadData, so the header view and mListAdapter exist when the
 * single request's answer reaches taskFinished. That answer fills mItems, the date text and
 * mLeaveStatus, which the status icon passes on when tapped. Tapping a procedure opens its details
 * with the item's JSON, and the consult button opens online consulting tagged for this flow.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离校预办
 */
public class ESLeaveSchoolActivity extends NavbarActivity {

	ListView mListView;
	private View mHeaderView;
	BaseAdapter mListAdapter;
	JSONArray mItems;
	JSONObject mJsObj;
	/**
	 * True only when every procedure reported a true status; the status screen receives it as the
	 * "status" extra.
	 */
	private boolean mLeaveStatus = false;

	/**
	 * 主界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_esleave_school);

		// Must run before loadData, since taskFinished writes into the mHeaderView and
		// mListAdapter that initView sets up.
		initView();

		loadData();
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		showDialogCustom(DIALOG_CUSTOM);
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_LeaveSchoolActivity, null, this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleText(R.string.leave_school_new_title);

		findViewById(R.id.iv_status).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ESLeaveSchoolActivity.this,
						ESLeaveSchoolStatusActivity.class).putExtra("status",
						mLeaveStatus));
			}
		});
		// The header is a view inside the layout, not a ListView header, so list positions map
		// straight onto mItems indexes.
		mHeaderView = findViewById(R.id.header_view);
		mHeaderView.findViewById(R.id.tv_date).setVisibility(View.VISIBLE);
		mHeaderView.findViewById(R.id.iv_status).setVisibility(View.VISIBLE);
		// This screen uses the date and status icon parts of the shared header and hides the
		// group_tache part.
		mHeaderView.findViewById(R.id.group_tache).setVisibility(View.GONE);

		initUserInfo();

		initListView();
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setSelector(R.drawable.bg_white_gray_selector);
		mListView.setAdapter(mListAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				return mItems == null ? 0 : mItems.length();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// No view holder is kept here, so each bind looks the child views up again by id.
				View view = convertView;
				if (view == null) {
					view = View.inflate(ESLeaveSchoolActivity.this,
							R.layout.listcell_leaveschool, null);
				}

				JSONObject jsObj = mItems.optJSONObject(position);
				if (jsObj != null) {
					((TextView) view.findViewById(R.id.tv_address))
							.setText(jsObj.optString("proceduresName"));
					TextView tvStatus = (TextView) view
							.findViewById(R.id.tv_status);
					// A missing status counts as unfinished and gets the red label.
					if (jsObj.optBoolean("status", false)) {
						tvStatus.setText(getString(R.string.leaveschool_finished));
						tvStatus.setTextColor(Color.parseColor("#cccccc"));
					} else {
						tvStatus.setText(getString(R.string.leaveschool_nofinish));
						tvStatus.setTextColor(Color.parseColor("#DB393D"));
					}

					ImageLoad.displayImage(context,
							jsObj.optString("logoimg"),
							(ImageView) view.findViewById(R.id.icon),
							ImageLoad.Type.Normal);
				}

				return view;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				JSONObject jsObj = mItems.optJSONObject(position);
				if (jsObj != null) {
					Intent intent = new Intent(ESLeaveSchoolActivity.this,
							ESLeaveSchoolDetailsActivity.class);
					// The details screen receives the whole item as a JSON string under "js" and
					// must parse it back.
					intent.putExtra("js", jsObj.toString());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		final JSONObject userInfo = DataLoader.getInstance().getUserInfoObj();
		// Without cached user info the header stays empty and full_layout keeps the visibility set
		// in the layout.
		if (userInfo == null) {
			return;
		}

		ImageLoad.displayImage(context, userInfo.optString("gktx"),
				(ImageView) mHeaderView.findViewById(R.id.iv_header),
				ImageLoad.Type.Normal);

		((TextView) mHeaderView.findViewById(R.id.tv_username)).setText(userInfo
				.optString("xm"));
		((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(String
				.format(getString(R.string.leave_school_xh),
						userInfo.optString("xh")));
		((TextView) mHeaderView.findViewById(R.id.tv_profession))
				.setText(String.format(
						getString(R.string.leave_school_profession),
						userInfo.optString("zymc")));
		((TextView) mHeaderView.findViewById(R.id.tv_grade)).setText(String
				.format(getString(R.string.leave_school_grade),
						userInfo.optString("zymc"),
						userInfo.optString("rxnj")));

		// Hidden until the leave-school answer brings at least one procedure, when taskFinished
		// shows it again.
		findViewById(R.id.full_layout).setVisibility(View.GONE);
	}

	public void onClick(View view) {
		// 进入在线咨询
		if (view.getId() == R.id.btn_online_consultant) {
			Intent intent = new Intent(this, OnlineConsultActivity.class);

			// These fixed values mark the consult session as coming from the leave-school flow;
			// the receiving screen interprets them.
			intent.putExtra("resourceType", 13);

			intent.putExtra("typeNum", DefineHandler.QAType_LXBL);

			intent.putExtra("fromLxbl_Rxbl", true);
			startActivity(intent);
		}
	}

	@Override
	public void taskFinished(TaskType whichTask, Object result, boolean hasMore) {
		super.taskFinished(whichTask, result, hasMore);
		removeDialogCustom();
		// A null result ends here after the dialog is dismissed, leaving the list unchanged.
		if (result == null) {
			return;
		}

		switch (whichTask) {
			// 获取离校预办
			case TaskOrMethod_LeaveSchoolActivity: {
				if (result instanceof JSONObject) {
					mJsObj = (JSONObject) result;

					String leaveschool = String.format(getString(R.string.leaveschool_leav),mJsObj.optString("leaveSchoolDate"));
					((TextView) mHeaderView.findViewById(R.id.tv_date)).setText(leaveschool);

					mItems = mJsObj.optJSONArray("items");
					mListAdapter.notifyDataSetChanged();

					// An empty or missing item list shows the empty-data dialog and leaves
					// full_layout as it was, skipping the status computation.
					if (mItems == null || mItems.length() <= 0) {
						DialogUtils.showEmptyDataDialog(this);
						break;
					}

					findViewById(R.id.full_layout).setVisibility(View.VISIBLE);
					// Walks the items in order: each finished one sets the accomplished icon and
					// true, and the first unfinished one sets the unfinished icon and false, then
					// returns. For statuses [true, false, true] the result is unfinished and
					// false; for [true, true] it is accomplished and true.
					for (int i = 0; i < mItems.length(); i++) {
						if (!mItems.optJSONObject(i).optBoolean("status", false)) {
							((ImageView) mHeaderView.findViewById(R.id.iv_status))
									.setImageDrawable(getResources().getDrawable(R.drawable.ico_unfinished));
							mLeaveStatus = false;
							return;
						}
						((ImageView) mHeaderView.findViewById(R.id.iv_status))
								.setImageDrawable(getResources().getDrawable(R.drawable.ico_accomplish));
						mLeaveStatus = true;
					}

				}
			}
			break;
			default:
				break;
		}
	}
}
