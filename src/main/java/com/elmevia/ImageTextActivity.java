/*
 * Shows a swipeable gallery for one information item. onCreate requests the item by the intent's
 * id, and taskFinished stores the reply's item in mDataObj and passes it to setData, which fills
 * the pager, the page counter, the intro text and the comment controls. The pager adapter reads
 * mImgList directly, so setData assigns that list before refreshing the adapter. Sending a
 * comment, favouriting, sharing and opening the comment list all reuse the intent extras id and
 * resouceType, which defaults to 4. A handler registered with NewPhaseMessageManager keeps the
 * shown discussion count in step with the messages it delivers.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.view.PageGuide;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photo.ImageLoaderConfigs;
import com.common.widget.photoview.PhotoView;
import com.common.widget.photoview.PhotoViewAttacher;
import com.common.widget.photoview.SaveImgDialog;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.ContactListActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageTextActivity extends NavbarActivity {
	ViewPager mViewPager;
	SamplePagerAdapter mSamplePagerAdapter;
	PageGuide mPageGuide;
	Handler mHandler;
	/**
	 * The loaded item, which stays null until an info reply carries an item key. The handlers
	 * below read and update its discussionNum, allowComment and favoriteStatus values in place.
	 */
	JSONObject mDataObj;
	/**
	 * The item's images array, where each entry is read for path and intro. A null or empty list
	 * means the pager shows no pages.
	 */
	JSONArray mImgList;
	private CommentSpecialView mCommentSpecialView;
	/**
	 * Built on the first share tap and reused after that, so the ShareItem keeps the values from
	 * that first tap. It is released in onDestroy.
	 */
	private ShareHander shareHander;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagetext);
		getNavibar().setVisibility(View.GONE);
		initViewPager();
		// The loading dialog stays up until taskFinished calls removeDialogCustom.
		showDialogCustom(DIALOG_CUSTOM);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("informationId", getIntent().getStringExtra("id"));
		// The reply arrives in taskFinished, which calls setData.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, params, this);
	}
    
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_photoview);
		// Keeps a 5dp gap, converted to pixels, between pages.
		mViewPager.setPageMargin(Utils.dipToPixels(this, 5));
		mSamplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mSamplePagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Before the item loads, mImgList is null, so page changes do nothing.
				if(mImgList == null || mImgList.length() == 0)
					return;
				JSONObject item = mImgList.optJSONObject(position);
				if(item == null)
					return;
				setPageIntroTag(position,item.optString("intro"));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});	
		// The handler is registered with a singleton manager and must be removed in onDestroy.
		// MessageType_ImageTextCommentChange carries the new discussion count as an Integer in datas[0].
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object[] datas = (Object[]) msg.obj;
				if(datas == null || datas.length == 0)
					return;
				switch (msg.what) {
				// discussion count refreshed
				case NewPhaseMessageManager.MessageType_ImageTextCommentChange:
					int count = (Integer)datas[0];
					if(mDataObj != null){
						try {
							mDataObj.put("discussionNum",count);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCommentNum();
					break;
				}
			}
		});
	}
	
	/**
	 * Applies the loaded item to the screen and does nothing if no item has arrived. The count
	 * badge is hidden at zero, and the bottom bar follows allowComment, which defaults to false.
	 * The pager is refreshed before the first page's intro is shown.
	 */
	private void setData(){
		if(mDataObj == null)
			return;
		
		int count = mDataObj.optInt("discussionNum", 0);
		if(count == 0){
			findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_comment_count)).setText(count+"");
		}
		
		if(!mDataObj.optBoolean("allowComment", false)){
			findViewById(R.id.group_bottom).setVisibility(View.GONE);
		}else{
			findViewById(R.id.group_bottom).setVisibility(View.VISIBLE);
		}
		
		// The adapter's getCount reads this field, so it is assigned before notifyDataSetChanged.
		mImgList = mDataObj.optJSONArray("images");
		if(mSamplePagerAdapter != null){
			mSamplePagerAdapter.notifyDataSetChanged();
		}

		// With no first image, setData stops here and leaves the comment view and its send
		// listener unset.
		JSONObject item = mImgList == null ? null : mImgList.optJSONObject(0);
		if(item == null){
			return;
		}
		
		setPageIntroTag(0,item.optString("intro"));
		mViewPager.setCurrentItem(0);

		mCommentSpecialView = (CommentSpecialView)findViewById(R.id.view_comment_special);
		// Unlike the bottom bar above, the comment entry groups default to visible when
		// allowComment is absent.
		if (mDataObj != null && mDataObj.has("allowComment")) {
			if(!mDataObj.optBoolean("allowComment")){
				findViewById(R.id.group_comment_default).setVisibility(View.GONE);
				findViewById(R.id.group_comment_num).setVisibility(View.GONE);
			}else {
				findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
				findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCommentSpecialView != null){
					mCommentSpecialView.requestFouce();
				}
			}
		});
		// The send button of the comment view routes to onSendClick.
		mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick(v);
			}
		});
	}
	
	/**
	 * Checks login, then connectivity, then a 300-character limit on the typed text, and stops
	 * with a dialog or toast at the first failure. The reply arrives in taskFinished, which raises
	 * discussionNum and resets the editor.
	 */
	public void onSendClick(View v) {
		if (!DataLoader.getInstance().isLogin()) {
			DialogUtils.showLoginDialog(this);
			return;
		}
		if (!Utils.isInternetAvaiable(this)) {
			Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
			return;
		}

		String content = mCommentSpecialView.getEditView().getText().toString();
		if (content.length() > 300) {
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showDialogCustom(DIALOG_CUSTOM);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The extra key is spelled resouceType everywhere in this class and defaults to 4. Here it
		// is sent as an int, while the favourite request sends it as a string.
		params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
		params.put("resourceId", getIntent().getStringExtra("id"));
		// The text is passed through EmojiUtils.convertToUnicode before it is sent.
		params.put("content", EmojiUtils.convertToUnicode(content));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
	}
	
	/**
	 * Sets tv_intro to "n/total intro" and tv_pagetag to "n/total", with n counted from one. The
	 * span covers only the total. For position 2 of 12, left is "3", right is "12" and info is
	 * "3/12 intro", so the span runs from index 2 to 4, over the characters "12", at a 10dp text
	 * size.
	 */
	private void setPageIntroTag(int position,String intro){
		String left = (position + 1) + "";
		String right = mImgList.length() + "";
		String info = left+"/"+right+" "+intro;
		SpannableStringBuilder style = new SpannableStringBuilder(info);
		TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, Utils.dipToPixels(this, 10),null,null);
		style.setSpan(highlightSpan,left.length()+1,left.length()+right.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView)findViewById(R.id.tv_intro)).setText(style);
		((TextView)findViewById(R.id.tv_pagetag)).setText(left+"/"+right);
	}

	/**
	 * Dispatches taps by view id: the left button closes the screen, share opens the share board,
	 * and the comment count opens the comment list.
	 */
	public void onNavBarClick(View view) {
		switch (view.getId()) {
		case R.id.group_left:
			finish();
			break;
		case R.id.group_share:{
			// The share always uses the first image's intro and path, whatever page is shown.
			// Nothing happens until the item and its first image are loaded.
			JSONObject imgJson = mImgList == null ? null : mImgList.optJSONObject(0);
			if(imgJson == null || mDataObj == null){
				return;
			}

			if(shareHander == null){
				ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_Infomation,
						mDataObj.optString("name"), // 分享标题
						imgJson.optString("intro"), // 分享内容
						imgJson.optString("path")); // 分享图片
				shareItem.setResource(getIntent().getIntExtra("resouceType",
						4) + "",
						getIntent().getStringExtra("id"));

				shareHander = ShareHander.openShare(this, shareItem, new ShareHander.ShareListener() {
					@Override
					public void onResult(ShareHander.CustomMedia current) {
						// FAVORITE needs a non-empty user id. A favoriteStatus of "0" counts as
						// already favourited, and a successful FavoriteApply reply sets it to "0"
						// in taskFinished.
						if (current == ShareHander.CustomMedia.FAVORITE) {
							String userId = DataLoader.getInstance().getHeaderUsetId();
							if (userId == null || userId.length() == 0) {
								Toast.makeText(ImageTextActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
								UIHelper.presentLoginActivity(ImageTextActivity.this);
							} else {
								// 收藏
								if (mDataObj.has("favoriteStatus") && mDataObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
									Toast.makeText(ImageTextActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
								} else {
									showDialogCustom(DIALOG_CUSTOM);
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("resourceType",getIntent().getIntExtra("resouceType",	4)+"");
									params.put("resourceIds", mDataObj.optString("id"));
									params.put("statuses", "0");
									DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply,
											params, ImageTextActivity.this);
								}
							}
						} else if (current == ShareHander.CustomMedia.FRIEND) {
							// FRIEND opens the contact list only when logined() returns true.
							if (logined()) {
								ContactListActivity.startupActivity(ImageTextActivity.this,
										getIntent().getIntExtra("resouceType",
												4)
										+ "", mDataObj.optString("id"));
							}
						}
					}
				});
			}
			shareHander.openSharboard();
		}
			break;
		case R.id.group_comment_num:{
			// The comment list cannot open until the item has loaded.
			if(mDataObj == null){
				return;
			}
			// Passes the id, the current count, the resource type and allowComment to
			// CommentListActivity.
			Intent intent = new Intent(this,CommentListActivity.class);
			intent.putExtra("id",getIntent().getStringExtra("id"));
			intent.putExtra("discussionNum",mDataObj.optInt("discussionNum",0));
			intent.putExtra("resouceType",	getIntent().getIntExtra("resouceType",4));
			intent.putExtra("allowComment",mDataObj.optBoolean("allowComment",false));
			startActivity(intent);
		}
		       break;
		}
	}


	/**
	 * 保存图片 
	 */
	public boolean saveHttpImgUrl(Context context,String imgUrl) {
		// Copies the locally cached file for imgUrl, found with ImageLoaderConfigs.getImgLocPath,
		// into the user save directory as its file name plus ".jpg". Returns false when any step
		// throws.
		String path = ImageLoaderConfigs.getImgLocPath(imgUrl);
		File localFile = new File(path);
		try {
			File destFile = new File(CacheHandler.getUserSaveImageCacheDir(context) + "/" + localFile.getName() + ".jpg");
			Utils.copyFile(localFile, destFile);

			// The media scan broadcast makes the copied file visible to gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(destFile));
			context.sendBroadcast(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Builds pages on demand from mImgList. Each page is a new photoview_cell whose PhotoView
	 * loads that entry's path.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if(mImgList == null || mImgList.length() <= 0)
				return 0;
			return mImgList.length();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			FrameLayout layout = (FrameLayout)ViewGroup.inflate(ImageTextActivity.this,R.layout.photoview_cell, null);
			PhotoView photoview = (PhotoView) layout.findViewById(R.id.photoview);
			
			if(mImgList != null && mImgList.length() > 0){
				JSONObject item = mImgList.optJSONObject(position);
				if(item != null){
					ImageLoad.displayImage(context, item.optString("path"), photoview, ImageLoad.Type.Normal);
				}
			}
			
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			photoview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
				@Override
				public void onViewTap(View view, float x, float y) {
					// A tap toggles between two states: the intro and (if comments are allowed) the
					// bottom bar, or the page tag alone.
					if(findViewById(R.id.group_intro_bottom).getVisibility() == View.VISIBLE){
						findViewById(R.id.group_intro_bottom).setVisibility(View.GONE);
						findViewById(R.id.group_bottom).setVisibility(View.GONE);
						findViewById(R.id.tv_pagetag).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.group_intro_bottom).setVisibility(View.VISIBLE);
						findViewById(R.id.group_bottom).setVisibility(mDataObj != null && mDataObj.optBoolean("allowComment", false) ? View.VISIBLE : View.GONE);
						findViewById(R.id.tv_pagetag).setVisibility(View.GONE);
					}
				}
			});
			// A long press opens SaveImgDialog. Any item chosen there saves the image of this
			// page, because the selected index is not checked.
			photoview.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					SaveImgDialog dialog = new SaveImgDialog(ImageTextActivity.this);
					dialog.setItemSelectListener(new SaveImgDialog.OnItemSelectListener() {
						@Override
						public void onItemClick(int index) {
							// 保存
							showDialogCustom(DIALOG_CUSTOM);
							boolean saved = false;
							if(mImgList != null && mImgList.length() > 0){
								// Uses the position captured when this page was built, not the
								// page currently shown.
								JSONObject item = mImgList.optJSONObject(position);
								if(item != null){
									saved = saveHttpImgUrl(ImageTextActivity.this,item.optString("path"));
								}
							}
							// The save runs on the UI thread between showing and removing the
							// dialog, and a toast reports the outcome.
							removeDialogCustom();
							Toast.makeText(ImageTextActivity.this,
									saved? R.string.save_success:R.string.save_fail, Toast.LENGTH_SHORT).show();
						}
					});
					dialog.show();
					return true;
				}
			});
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view, so an identity comparison is enough.
			return view == object;
		}
	}
	
	/**
	 * Writes discussionNum as text and shows the badge only when the count is above zero.
	 */
	private void setCommentNum() {
		try {
			((TextView) findViewById(R.id.tv_comment_count)).setText(mDataObj.optString("discussionNum"));
			findViewById(R.id.tv_comment_count).setVisibility(mDataObj.optInt("discussionNum", 0) > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onGlobalChange(boolean status){
		super.onGlobalChange(status);
		if(status){
			if(mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE){
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		}else {
			if(mCommentSpecialView != null){
				if(mCommentSpecialView.isEmojiShow()){
					mCommentSpecialView.setVisibility(View.VISIBLE);
					findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
				}else
				{
					mCommentSpecialView.setVisibility(View.GONE);
					findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if (shareHander != null)
		{
			// Lets the share helper let go of what it holds for this activity.
			shareHander.releaseHander();
		}
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean suc) {
		super.taskFinished(taskType, result, suc);
		removeDialogCustom();

		if(result == null)
			return;
		
		switch (taskType) {
		case TaskOrMethod_InformationGetInformation:{
			if(result instanceof JSONObject){
				JSONObject resultObj = (JSONObject)result;
				if(resultObj.has("item")){
					mDataObj = resultObj.optJSONObject("item");
				}
			}
			// setData runs even when the reply had no item, and it returns at once if mDataObj is
			// still null.
			setData();
		}
		    break;
		case TaskOrMethod_FavoriteApply:
			if (result instanceof JSONObject) {
				if (mDataObj != null) {
					try {
						mDataObj.put("favoriteStatus", "0");
					} catch (Exception e) {
					}
				}
				removeDialogCustom();
				Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
			}
			break;
		case TaskOrMethod_DiscussSendDiscussion: {
			if (result instanceof JSONObject) {
				JSONObject resultObj = (JSONObject) result;
				if (resultObj.has("item")) {
					// Converts emoji in the returned comment with EmojiUtils.replaceEmoji.
					EmojiUtils.replaceEmoji(resultObj.optJSONObject("item"));
					try {
						// The count is raised locally rather than reloaded, so 4 becomes 5.
						mDataObj.put("discussionNum", mDataObj.optInt("discussionNum", 0) + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					setCommentNum();
				}
			}
			if(mCommentSpecialView != null){
				// The editor is reset after any non-null send reply, even one without an item.
				mCommentSpecialView.resetCustomEditview(this);
			}
		}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share flow started from the share board can finish.
		if (shareHander != null)
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
	}
}
