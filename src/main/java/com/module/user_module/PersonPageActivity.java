/*
 * Shows another user's public profile and lets the viewer follow, befriend, message or remove
 * them. onCreate asks DataLoader for the public info, and taskFinished stores the reply in
 * mUserInfo and fills the screen through initView. When the profile allows images, taskFinished
 * also requests photos for the album grid. The add, follow and delete buttons all send the same
 * UserApply task with a different status, so boolean flags set before the request tell
 * taskFinished which outcome to show. A follow change reloads the whole profile, while a delete
 * notifies EventManager listeners and closes the page.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他人的个人主页，类似于好友详情页
 */
public class PersonPageActivity extends NavbarActivity implements View.OnClickListener {

	/**
	 * 个人信息
	 */
	private JSONObject mUserInfo;

	/**
	 * 相册数组
	 */
	private JSONArray mAlbumArr;
	private GridView mAlbumGridView;
	private ContentAdapter mAlbumAdapter;

	/**
	 * 是否是申请好友操作
	 */
	private boolean mIsAddFriend = false;

	/**
	 * 是否是删除好友
	 */
	private boolean mIsDeleteFriend = false;

	/**
	 * handler
	 */
	private Handler mHandler = null;

	/**
	 * The layout must be set before taskFinished calls initView, which looks views up by id. The
	 * profile id comes from the "id" extra, and every later request reuses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personl_page);

		loadUserData(getIntent().getStringExtra("id"));

		// The same Handler instance is kept in mHandler so onDestroy can unregister exactly this
		// listener.
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int iWhat = msg.what;
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	/**
	 * Requests the public info keyed by otherUserId. It is called again after a follow change so
	 * that initView refreshes the button text from the new favoriteStatus.
	 */
	public void loadUserData(String id) {

		// The loading dialog stays up until taskFinished, which removes it for every task type.
		showDialogCustom(DIALOG_CUSTOM);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("otherUserId", id);

		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPublicInfo, map, this);
	}

	/**
	 * Returns and leaves the views as laid out when mUserInfo or its item is absent. Each call
	 * builds a new album adapter, so a reload replaces the previous one.
	 */
	protected void initView() {
		if (mUserInfo == null) {
			return;
		}
		JSONObject item = mUserInfo.optJSONObject("item");
		if (item == null) {
			return;
		}

		titleText(String.format(getString(R.string.personal_page_title), item.optString("nickName")));

		ImageLoad.displayCircleImage(true, context, item.optString("headImage"), (ImageView) findViewById(R.id.user_avator), ImageLoad.Type.Picture);

		((TextView) findViewById(R.id.user_name)).setText(item.optString("nickName"));

		// An xb of "0", compared ignoring case, picks the woman icon. Any other value, including a
		// missing field read as an empty string, picks the man icon.
		if (item.optString("xb").equalsIgnoreCase("0")) {
			findViewById(R.id.user_gender).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_woman));
		} else {
			findViewById(R.id.user_gender).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_man));
		}

		// 荣誉称号
		((TextView) findViewById(R.id.user_honoraryTitle)).setText(item.optString("honoraryTitle"));

		// 地区，仅 userType 为 1 时显示
		if (item.optInt("userType") == 1) {
			findViewById(R.id.group_user_area).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.user_address)).setText(item.optString("lydqm"));
		}

		// 个性签名
		if (Utils.isTextEmpty(item.optString("selfIntroduction"))) {
			((TextView) findViewById(R.id.user_signature)).setText(getResources().getString(R.string.selfIntroduction_no));
		} else {
			((TextView) findViewById(R.id.user_signature)).setText(item.optString("selfIntroduction"));
		}

		// 电话
		if (item.optBoolean("phoneVisible")) {
			findViewById(R.id.group_user_phone).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.user_phone)).setText(item.optString("phone"));
		}

		// 班级
		if (item.optBoolean("classVisible")) {
			findViewById(R.id.group_user_class).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.user_class)).setText(item.optString("bjmc"));
		}

		// 邮箱
		((TextView) findViewById(R.id.user_email)).setText(item.optBoolean("emailVisible") ? item.optString("email") : getResources().getString(R.string.personal_page_null));

		// 相册
		mAlbumGridView = (GridView) findViewById(R.id.photo_album);
		// The grid is disabled so it handles no item clicks; opening the album is left to the
		// click listener on photo_album_layout.
		mAlbumGridView.setEnabled(false);

		// Cell side is a quarter of the screen width left after 140 dp. For example, if 140 dp is
		// 420 px on a 1080 px wide screen, each cell is (1080 - 420) / 4 = 165 px.
		final int iconWidth = (getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(this, 140)) / 4;
		mAlbumGridView = (GridView) findViewById(R.id.photo_album);
		mAlbumGridView.setAdapter(mAlbumAdapter = new ContentAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					convertView = View.inflate(PersonPageActivity.this, R.layout.listcell_index_album, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.image);
				android.view.ViewGroup.LayoutParams lParams = img.getLayoutParams();
				lParams.width = iconWidth;
				lParams.height = iconWidth;

				// Cells exist only for positions below getCount, so mAlbumArr is non-null here. A
				// null entry skips the image load.
				JSONObject data = mAlbumArr.optJSONObject(position);
				if (data != null) {
					ImageLoad.displayImage(context, data.optString("path"), img, ImageLoad.Type.Normal);
				}

				return convertView;
			}

			@Override
			public int getCount() {
				// Until the photo reply arrives, mAlbumArr is null and the grid shows no cells.
				return mAlbumArr == null ? 0 : mAlbumArr.length();
			}
		});

		// 已是好友
		if (mUserInfo.optBoolean("isFriend")) {

			findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
			findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
			findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
		}
		// 非好友
		else {
			findViewById(R.id.btn_add_friend).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_send_msg).setVisibility(View.GONE);
			findViewById(R.id.btn_delete_friend).setVisibility(View.GONE);

			// 允许关注
			if (item.optBoolean("attentionable")) {
				findViewById(R.id.btn_atten_friend).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
			}
		}

		// 关注或取消关注按钮文字
		if (mUserInfo.has("favoriteStatus") && (mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0"))) {
			((TextView) findViewById(R.id.btn_atten_friend)).setText(getString(R.string.personal_page_cancel_atten));
		} else {
			((TextView) findViewById(R.id.btn_atten_friend)).setText(getString(R.string.personal_page_atten_friend));
		}

		// The album strip is made exactly one square cell high.
		android.widget.RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.photo_album_layout).getLayoutParams();
		param.height = iconWidth;
		findViewById(R.id.photo_album_layout).setLayoutParams(param);

		// 绑定事件
		findViewById(R.id.photo_album_layout).setOnClickListener(this);
		// Listeners are attached only here, so until a reply with an item arrives, these buttons
		// are not wired to this class.
		findViewById(R.id.btn_add_friend).setOnClickListener(this);
		findViewById(R.id.btn_atten_friend).setOnClickListener(this);
		findViewById(R.id.btn_send_msg).setOnClickListener(this);
		findViewById(R.id.btn_delete_friend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.photo_album_layout: {

			Intent intent = new Intent(PersonPageActivity.this, AlbumActivity.class);
			intent.putExtra("friendId", getIntent().getStringExtra("id"));
			intent.putExtra("isDeleteOp", false);
			startActivity(intent);
		}
			break;

		case R.id.btn_add_friend: {

			if (mUserInfo != null) {

				// The flag must be set before the request so taskFinished can tell this UserApply
				// reply from a follow or delete reply.
				mIsAddFriend = true;

				// 申请好友
				showDialogCustom(DIALOG_CUSTOM);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("toUserIds", getIntent().getStringExtra("id"));
				map.put("status", "2");
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, map, this);
			}
		}
			break;

		case R.id.btn_atten_friend: {

			if (mUserInfo != null) {

				showDialogCustom(DIALOG_CUSTOM);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("toUserIds", getIntent().getStringExtra("id"));

				// 解除关注 status 传 1
				if (mUserInfo.has("favoriteStatus") && (mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0"))) {
					map.put("status", "1");
				} else {
					map.put("status", "0");
				}

				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, map, this);
			}
		}
			break;

		case R.id.btn_send_msg: {
			// The item object is passed to FeedbackActivity as a JSON string under "data".
			if ((mUserInfo != null) && (mUserInfo.length() > 0)) {
				Intent intent = new Intent(PersonPageActivity.this, FeedbackActivity.class);
				intent.putExtra("data", mUserInfo.optJSONObject("item").toString());
				startActivity(intent);
			}
		}

			break;

		case R.id.btn_delete_friend: {

			if (mUserInfo != null) {

				// Deletion waits for confirmation in a dialog naming the friend. Only confirm sets
				// mIsDeleteFriend and sends status 3; cancel does nothing.
				DialogUtils.show(new DialogEntity.Builder(this).message(String.format(getResources().getString(R.string.personal_page_delete_friend_dialog), mUserInfo.optJSONObject("item").optString("nickName")))
						.mOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void confirm() {
								// 删除好友
								showDialogCustom(DIALOG_CUSTOM);
								mIsDeleteFriend = true;
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("toUserIds", getIntent().getStringExtra("id"));
								map.put("status", "3");
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, map, PersonPageActivity.this);
							}

							@Override
							public void cancel() {
							}
						}).build());
			}
		}

			break;
		}
	}

	@Override
	public void taskFinished(TaskType type, Object param, boolean isHistory) {
		super.taskFinished(type, param, isHistory);

		// The loading dialog is removed once, before the switch, for every task type.
		removeDialogCustom();
		switch (type) {
		case TaskOrMethod_UserGetPublicInfo: {
			if (param instanceof JSONObject) {
				mUserInfo = (JSONObject) param;

				initView();

				if ((mUserInfo != null) && (mUserInfo.has("item"))) {
					// The photo request shows no dialog of its own, because the profile dialog was
					// already removed above.
					if (mUserInfo.optJSONObject("item").has("imagesVisible") && mUserInfo.optJSONObject("item").optBoolean("imagesVisible")) {

						findViewById(R.id.group_album).setVisibility(View.VISIBLE);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("otherId", getIntent().getStringExtra("id"));
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto, map, this);
					}
				} else {
					removeDialogCustom();
					findViewById(R.id.group_album).setVisibility(View.GONE);
				}
			}
		}
			break;

		case TaskOrMethod_UserGetPhoto: {

			if (param instanceof JSONObject) {

				JSONArray photos = ((JSONObject) param).optJSONArray("items");
				if ((photos != null) && (photos.length() > 0)) {
					mAlbumArr = new JSONArray();
					// Keeps at most the first four photos. For example, a reply with 7 items
					// yields 4 cells. If the reply is empty or missing, the previous mAlbumArr
					// stays in place.
					for (int i = 0; (i < photos.length()) && (i < 4); i++) {
						mAlbumArr.put(photos.optJSONObject(i));
					}
				}

				if (mAlbumAdapter != null) {
					mAlbumAdapter.notifyDataSetChanged();
				}

			}
		}
			break;

		case TaskOrMethod_UserApply: {

			// Both flags are copied and cleared first, so the next UserApply reply starts clean
			// even if this one is not a JSONObject. With neither flag set, the reply is treated as
			// a follow change.
			boolean isAddFriend = mIsAddFriend;
			mIsAddFriend = false;
			boolean isDeleteFriend = mIsDeleteFriend;
			mIsDeleteFriend = false;
			if (param instanceof JSONObject) {
				if (isAddFriend) {
					mIsAddFriend = false;

					JSONObject item = null;
					// 判断用户是否需要单独验证
					if ((mUserInfo != null) && mUserInfo.has("item")) {
						item = mUserInfo.optJSONObject("item");
					}

					// When the profile needs approval, only a pending toast is shown. Otherwise
					// the buttons switch straight to the friend state without reloading the
					// profile.
					if ((item != null) && item.has("needApproval") && item.optBoolean("needApproval", false)) {

						Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.verification_friends_doing), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.verification_friends_success), Toast.LENGTH_SHORT).show();

						findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
						findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
						findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
					}

				} else if (isDeleteFriend) {
					mIsDeleteFriend = false;

					// The profile is dropped before closing. Message 31 with argument 1 goes to
					// EventManager listeners before finish.
					mUserInfo = null;

					Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.personal_page_delete_friend_success), Toast.LENGTH_SHORT).show();

					// 删除好友成功
					EventManager.getInstance().sendMessage(31, 1);
					finish();
				} else {
					// 关注状态变化，重新加载用户信息
					loadUserData(getIntent().getStringExtra("id"));
				}

			}

		}
			break;

		default:
			break;
		}
	}

	public void onRightBtnClick(View v) {

	}

}
