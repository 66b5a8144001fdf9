/*
 * Shows one post with its author, body, images and at most three of its comments, and lets the
 * user comment, reply to or delete a comment, and share, report or favorite the post. onCreate
 * requests the post by the intent's "id" extra. The post response lands in taskFinished, which
 * stores it in mHeaderObj and calls initListView to build the header, adapter and footer and then
 * request the comment list. Reply state in mCommentReplyUserId and mCommentReplyId is set by
 * OnListCommentClick, read by onSendClick and cleared on reset or after a send. Comment-count
 * messages from NewPhaseMessageManager update the header until onDestroy unregisters the handler.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ImageListGroup;
import com.module.campus_module.view.Mdialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class PostDetailsActivity extends NavbarActivity {
	private ListView 				mListView;
	private View 					mHeaderView;
	private AutoGallery 			mAutoGallery;
	/**
	 * The post's "item" object from the post response; null until that arrives. Later code writes
	 * "discussionNum" and "favoriteStatus" back into it so the header and favorite checks follow
	 * local changes.
	 */
	private JSONObject				mHeaderObj;
	private JSONArray				mImagesPathList;
	/**
	 * Assigned only for rich-text posts (type 1), so for plain posts it stays null and every web
	 * view call below is guarded.
	 */
	CustomWebView 					mCustomWebView;
	private ShareHander				shareHander;
	private CommentFooterView 		mFooterView;
	/**
	 * The comments from the list response, with newly sent comments inserted at the top; the
	 * adapter shows at most three of them.
	 */
	private JSONArray 				mCommentArr;
	private ContentAdapter 			mListAdapter;
	private PageGuide 				mPageGuide; //引导页
	/**
	 * Sent as pageNo but not changed anywhere here, so only the first page of six comments is
	 * requested.
	 */
	private int 					mPageNo = 1;
	ImageListGroup 					mImageListGroup;
	private CommentSpecialView 		mCommentSpecialView;
	/**
	 * Reply target: both null means a new comment goes to the post itself; OnListCommentClick sets
	 * both together and every reset clears both together.
	 */
	private String 					mCommentReplyUserId = null;
	private String 					mCommentReplyId 	= null;
	/**
	 * Position of the comment awaiting deletion, recorded before the confirm dialog and used when
	 * the delete response arrives.
	 */
	private int 					mCommentDeleteIndex = 0;
	String mimeType = "text/html";           //定义数据类型
	String encoding = "UTF-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_postdetails);
		titleText(R.string.postdetails_title);
		mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
		// The progress dialog stays up until taskFinished removes it, which for a normal post
		// happens only after the comment list arrives.
		showDialogCustom(DIALOG_CUSTOM);						//显示dialog
		HashMap<String, Object> param = new HashMap<>();
		// The same "id" extra is reused later as resourceId for comments, sharing, reporting and
		// favoriting.
		param.put("postId", getIntent().getStringExtra("id"));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_hobbygroupGetPost, param, this);
		//监听回复更新数据 关联单位评论消息监听

		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			// The handler is stored in the inherited mHandler so onDestroy can remove the same
			// instance; each message carries an Object[] payload.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object[] obj = (Object[]) msg.obj;
				if (obj == null || obj.length == 0) {
					return;
				}
				//帖子评论数更新
				if (msg.what == 2) {
					// Message 2 carries the new comment count in obj[0]; if the post has not
					// loaded yet, only setCommentNum runs, and its try/catch absorbs the missing
					// header.
					int num = (int) obj[0]; 				//评论数
					if(mHeaderObj!=null){
						try {
							mHeaderObj.put("discussionNum",num);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCommentNum();
				}
			}
		});
	}

	/**
	 * 初始化Headerview
	 */
	private void initHeaderView() {
		// The header is inflated each time initListView runs and added as a non-selectable list
		// header.
		mHeaderView = View.inflate(this, R.layout.listcell_postdetails_header, null);
		mHeaderView.setFocusable(true);
		mHeaderView.requestFocus();
		mListView.addHeaderView(mHeaderView, null, false);

		//屏蔽触点事件
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header drops any pending reply: the editor is reset and the reply
				// target cleared.
				if(mCommentSpecialView!=null){
					mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
					mCommentReplyUserId = null;
					mCommentReplyId = null;
				}
			}
		});

		//判断headerObj并设置状态
		if (mHeaderObj != null) {
			//设置用户信息
			String headImage = "";
			String nickName = "";
			JSONObject userItem = null;
			if (mHeaderObj.has("user")) {
				userItem = mHeaderObj.optJSONObject("user");
				if (userItem != null) {
					nickName = userItem.optString("nickName");
					headImage = userItem.optString("headImage");
				}
			}
			// Names over 10 characters keep their first 10 plus "...", e.g. a 12-character name
			// becomes 13 characters.
			if (!Utils.isTextEmpty(nickName) && nickName.length() > 10) {
				//截取长字符串
				nickName = nickName.substring(0, 10) + "...";
			}
			((TextView) mHeaderView.findViewById(R.id.textview_owner)).setText(nickName);          //user昵称
			((TextView) mHeaderView.findViewById(R.id.textview_ownerdate)).setText(Utils.getAlmostTime(this, mHeaderObj.optLong("createDate"))); //sendtime

			//设置评论数量
			setCommentNum();

			//sethead
			try {
				// Both Exception and Error from the avatar load are swallowed so the rest of the
				// header still renders.
				ImageLoad.displayCircleImage(true, context, headImage, (ImageView) mHeaderView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
			} catch (Exception e) {
			} catch (Error e) {
			}

			// Holds "content" if the key exists, otherwise "intro"; a missing "type" defaults to
			// 2, so any value other than 1 takes the plain-text path.
			String contentText = "";            //用来存取原始数据

			//1 富文本     2 普通文本
			if (mHeaderObj.optInt("type", 2) != 1) {
				mHeaderView.findViewById(R.id.webview).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.VISIBLE);
				//设置内容
				((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
				// The key check picks "content" even when its value is empty.
				contentText = mHeaderObj.has("content") ? mHeaderObj.optString("content"):mHeaderObj.optString("intro");
				((EmojiTextView) mHeaderView.findViewById(R.id.textview_content)).setEmojiText(EmojiUtils.convertToTag(contentText));
			} else {
				mHeaderView.findViewById(R.id.webview).setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.GONE);

				// Rich-text body: the HTML is loaded below once the image list is known.
				mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
				mCustomWebView.setVisibility(View.VISIBLE);
				//设置内容
				contentText = mHeaderObj.has("content") ? mHeaderObj.optString("content"):mHeaderObj.optString("intro");
			}

			//组织图片
			if (mHeaderObj.has("images")) {
				mImagesPathList = mHeaderObj.optJSONArray("images");
				mImageListGroup = (ImageListGroup) mHeaderView.findViewById(R.id.group_imglist);

				// The web view gets the online list and loads the HTML before its getOnLineImgList
				// result is passed to the image group, so these calls keep this order.
				if (mCustomWebView != null) {
					//预先处理本地化图片
					mCustomWebView.setOnlineImgList(mImagesPathList);
					mCustomWebView.loadUrlHtml(this, contentText);
					mImageListGroup.setLocalImgList(mCustomWebView.getOnLineImgList());
				}
				// Runs for both post types whenever "images" is present.
				mImageListGroup.setData(this, mImagesPathList);
			} else {
				if (mCustomWebView != null) {
					mCustomWebView.loadUrlHtml(this, contentText);
				}
			}
		}

		//评论显示/隐藏
		mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
		// Comments are hidden only when "allowComment" exists and is false; a missing key counts
		// as allowed.
		if(mHeaderObj!=null && mHeaderObj.has("allowComment")&&!mHeaderObj.optBoolean("allowComment")){
			mHeaderView.findViewById(R.id.group_comment).setVisibility(View.GONE);
			findViewById(R.id.group_comment_default).setVisibility(View.GONE);
		}else{
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			mHeaderView.findViewById(R.id.group_comment).setVisibility(View.VISIBLE);
		}

		//默认评论
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发表评论
				if(mCommentSpecialView!=null){
					// The bottom bar only focuses the editor; sending goes through the listener
					// below.
					mCommentSpecialView.requestFouce();
				}
			}
		});

		//评论点击监听
		mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick(v);
			}
		});
		// Resetting the editor clears the reply target, so the next send targets the post.
		mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
			@Override
			public void onResetView() {
				mCommentReplyUserId = null;
				mCommentReplyId 	= null;
			}
		});
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// The list view must exist before initHeaderView adds the header, and the header is added
		// before setAdapter.
		mListView = (ListView) findViewById(R.id.pullto_listview);
		initHeaderView();
		mListView.setAdapter(mListAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				int count = 0;
				if (mCommentArr != null && mCommentArr.length() > 0) {
					// Capped at three rows, e.g. six returned comments give three rows; the footer
					// indicates the rest.
					count = mCommentArr.length() > 3 ? 3 : mCommentArr.length();
				}
				return count;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(PostDetailsActivity.this, R.layout.listcell_postdetails, null);
					// Layout params are set by hand because the row is inflated without a parent.
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				}

				// Rows without a JSON object or without "fromUser" are returned without being
				// filled.
				final JSONObject obj = mCommentArr.optJSONObject(position);
				if (obj != null) {
					JSONObject fromUserObj = null, toUserObj = null;
					String fromUserName = null, toUserName = null;

					if (obj.has("fromUser")) {
						fromUserObj = obj.optJSONObject("fromUser");
						fromUserName = fromUserObj == null ? null : fromUserObj.optString("nickName");
					}
					if (fromUserObj == null) {
						return convertView;
					}

					if (obj.has("toUser")) {
						toUserObj = obj.optJSONObject("toUser");
						toUserName = toUserObj == null ? null : toUserObj.optString("nickName");
					}

					//设置name
					SpannableString spannableString = null;
					TouchableSpan tsForm = null, tsTo = null;
					// With a reply target the format takes sender, receiver and text, and both
					// names get touchable spans in the same blue with a translucent black pressed
					// color.
					if (toUserObj != null) {
						String content = String.format(getResources().getString(R.string.comment_reply_more), fromUserName,
								toUserName, obj.optString("content"));
						spannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(content));
						tsForm = new TouchableSpan(PostDetailsActivity.this, Color.argb(0xff, 82, 107, 146),
								Color.argb(0xff, 82, 107, 146), Color.argb(0x5a, 0x00, 0x00, 0x00));
						tsForm.setPressString(fromUserName);
						tsForm.setPressUserId(fromUserObj.optString("id"));
						spannableString.setSpan(tsForm, content.indexOf(fromUserName), fromUserName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						tsTo = new TouchableSpan(PostDetailsActivity.this, Color.argb(0xff, 82, 107, 146),
								Color.argb(0xff, 82, 107, 146), Color.argb(0x5a, 0x00, 0x00, 0x00));
						tsTo.setPressString(toUserName);
						tsTo.setPressUserId(toUserObj.optString("id"));
						// The receiver's name is searched from fromUserName.length() on, so for
						// sender "Ann" replying to "Ann" indexOf("Ann", 3) finds the second
						// occurrence.
						spannableString.setSpan(tsTo, content.indexOf(toUserName, fromUserName.length()),
								content.indexOf(toUserName, fromUserName.length())+toUserName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						String content = String.format(getResources().getString(R.string.comment_reply), fromUserName,
								obj.optString("content"));
						spannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(content));
						tsForm = new TouchableSpan(PostDetailsActivity.this, Color.argb(0xff, 82, 107, 146),
								Color.argb(0xff, 82, 107, 146), Color.argb(0x5a, 0x00, 0x00, 0x00));
						tsForm.setPressString(fromUserName);
						tsForm.setPressUserId(fromUserObj.optString("id"));
						spannableString.setSpan(tsForm, content.indexOf(fromUserName), fromUserName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setText(spannableString,
							TextView.BufferType.SPANNABLE);
					((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod
							.getInstance());
					// "createDate" is read as a long and shown by friendlyTime relative to now.
					long time = obj.optLong("createDate");
					String stringTime = Utils.friendlyTime(PostDetailsActivity.this, time);
					((TextView) convertView.findViewById(R.id.textview_date)).setText(stringTime); //date

					ImageLoad.displayCircleImage(true, context, fromUserObj.optString("headImage"),
							(ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
					convertView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opening a profile needs login; the current user's own id opens
							// MyAccountActivity, any other id opens PersonPageActivity with it as
							// "id".
							if (!DataLoader.getInstance().isLogin()) {
								Toast.makeText(PostDetailsActivity.this,
										getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
								UIHelper.presentLoginActivity(PostDetailsActivity.this);
								return;
							}

							String uId = null;
							try {
								// The catch leaves uId null when "fromUser" is missing, and the
								// click then does nothing.
								uId = obj.optJSONObject("fromUser").optString("id");
							} catch (Exception e) {
								;
							}

							if (uId == null) {
								return;
							}

							Intent intent;
							if (uId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
								intent = new Intent(PostDetailsActivity.this, MyAccountActivity.class);
							} else {
								intent = new Intent(PostDetailsActivity.this, PersonPageActivity.class);
								intent.putExtra("id", uId);
							}
							//userId
							startActivity(intent);
						}
					});

					//评论监听
					convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUserObj,obj.optString("id"),position));
				}
				return convertView;
			}
		});
		// Footer is attached after the adapter; when comments are disallowed no list is requested,
		// so the dialog is removed here instead.
		addFooterView();
		if(mHeaderObj!=null && mHeaderObj.has("allowComment")&&!mHeaderObj.optBoolean("allowComment")){
			removeDialogCustom();
		}else{
			startGetDiscussList();
		}
	}

	/**
	 * footerview
	 */
	private void addFooterView() {
		// Created and attached once, hidden until setFooterViewStatu sees more than three
		// comments; setData is repeated on every call with resource type 9.
		if (mFooterView == null) {
			mFooterView = new CommentFooterView(this);
			Utils.setViewStatus(mFooterView, View.GONE);
			if (mListView != null) {
				mListView.addFooterView(mFooterView, null, false);
			}
		}
		mFooterView.setData(mHeaderObj, 9);
	}

	/**
	 * 设置mfooterview 展示状态
	 */
	private void setFooterViewStatu() {
		if (mFooterView == null) {
			return;
		}
		//由于只展示三个回复，所以
		if (mCommentArr != null && mCommentArr.length() > 3) {
			// Matches the three-row cap in getCount: a fourth comment makes the footer visible.
			Utils.setViewStatus(mFooterView, View.VISIBLE);
		} else {
			Utils.setViewStatus(mFooterView, View.GONE);
		}
	}

	/**
	 * 获取评论
	 */
	private void startGetDiscussList() {
		HashMap<String, Object> param = new HashMap<>();
		// The type comes from the "resouceType" extra, defaulting to 9; pageNo is an int while
		// pageSize is sent as the string "6".
		param.put("resourceType", getIntent().getIntExtra("resouceType", 9));
		param.put("resourceId", getIntent().getStringExtra("id"));
		param.put("pageNo", mPageNo);
		param.put("pageSize", "6");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, param, this);
	}

	/**
	 * 分享
	 *
	 * @param view
	 */
	public void onShareClick(View view) {
		// Nothing can be shared before the post has loaded.
		if(mHeaderObj == null){
			return;
		}
		// The share handler is built once from the post's "name", "description" and image, then
		// only reopened on later taps.
		if (shareHander == null) {
			String sharePath = "";
			String bodyImg = mHeaderObj.optString("image");
			JSONArray images = mHeaderObj.optJSONArray("images");
			// The first entry of "images" takes precedence, and "image" is used only when there is
			// no picture in it.
			if (images != null && images.length() > 0) {
				JSONObject imageObj = images.optJSONObject(0);
				sharePath = imageObj.optString("path");
			} else {
				sharePath = bodyImg;
			}

			ShareItem item = new ShareItem(ShareItem.ShareType.Share_Post, mHeaderObj.optString("name"),
					mHeaderObj.optString("description"), sharePath);
			item.setResource(getIntent().getIntExtra("resouceType", 9) + "", getIntent().getStringExtra("id"));

			shareHander = ShareHander.openShare(this, item, new ShareHander.ShareListener() {
				@Override
				public void onResult(ShareHander.CustomMedia type) {
					switch (type) {
						case FRIEND:
							if (logined())
								ContactListActivity.startupActivity(PostDetailsActivity.this, getIntent().getIntExtra("resouceType", 9)
										+ "", getIntent().getStringExtra("id"));
							break;
						// Report is open only to logged-in users and passes the current reply user
						// id and the post id to Mdialog.
						case REPORT:
							if (logined()) {
								//调用弹出上报框
								Mdialog mDialog = new Mdialog(PostDetailsActivity.this, mCommentReplyUserId, getIntent().getStringExtra("id"));
								mDialog.setCancelable(true);
								mDialog.show();
							}
							break;
						case FAVORITE: {
							if (logined()) {
								// "favoriteStatus" "0" counts as already favorited; the favorite
								// success below sets it to "0", so a second favorite tap only
								// shows a toast.
								if (mHeaderObj.has("favoriteStatus")
										&& mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
									Toast.makeText(PostDetailsActivity.this,
											getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
									return;
								}
								showDialogCustom(DIALOG_CUSTOM);
								HashMap<String, Object> param = new HashMap<String, Object>();
								param.put("resourceType", getIntent().getIntExtra("resouceType", 9) + "");
								param.put("resourceIds", mHeaderObj.optString("id"));
								param.put("statuses", "0");
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, param,
										PostDetailsActivity.this);
							}

						}
						break;
						default:
							break;
					}
				}
			});
		}
		shareHander.openSharboard();
	}

	/**
	 * 评论发送
	 *
	 * @param v
	 */
	public void onSendClick(View v) {
		// Checks run in this order: login, network, then length, all before the dialog is shown.
		if (!DataLoader.getInstance().isLogin()) {
			DialogUtils.showLoginDialog(this);
			return;
		}
		if (!Utils.isInternetAvaiable(this)) {
			Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
			return;
		}
		String input = mCommentSpecialView.getEditView().getText().toString();
		// 300 characters are accepted; 301 show a toast and nothing is sent.
		if (input.length() > 300) {
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogCustom(DIALOG_CUSTOM);
		HashMap<String, Object> param = new HashMap<String, Object>();

		// A reply goes to resourceType "6" with the comment's id and the author's id as toUserId;
		// otherwise the post's type and id are used.
		if (mCommentReplyUserId != null) {
			param.put("toUserId", mCommentReplyUserId);
			param.put("resourceType", "6");
			param.put("resourceId", mCommentReplyId);
		} else {
			param.put("resourceType", getIntent().getIntExtra("resouceType", 9));
			param.put("resourceId", getIntent().getStringExtra("id"));
		}
		// Emoji tags in the typed text are converted to Unicode before sending.
		param.put("content", EmojiUtils.convertToUnicode(input));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, param, this);
	}

	/**
	 * header指定item监听
	 *
	 * @param view
	 */
	public void onHeaderImgClick(View view) {
		if (!DataLoader.getInstance().isLogin()) {
			Toast.makeText(this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
			UIHelper.presentLoginActivity(this);
			return;
		}

		// Same routing as a comment avatar: the current user goes to MyAccountActivity, anyone
		// else to PersonPageActivity.
		if (mHeaderObj != null && mHeaderObj.has("user")) {
			String uId = mHeaderObj.optJSONObject("user").optString("id");
			Intent intent;
			if (uId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
				intent = new Intent(PostDetailsActivity.this, MyAccountActivity.class);
			} else {
				intent = new Intent(PostDetailsActivity.this, PersonPageActivity.class);
				intent.putExtra("id", uId);
			}
			startActivity(intent);
		}
	}

	/**
	 * 设置评论数目
	 */
	private void setCommentNum() {
		// The try covers a header or post that does not exist yet; a missing "discussionNum" shows
		// 0.
		try {
			((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title),
					"" + mHeaderObj.optInt("discussionNum", 0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论层事件监听
	 *
	 * @param view
	 */
	public void onNavBuffleClick(View view) {
		// Tapping the overlay behind the editor resets the editor.
		if (mCommentSpecialView != null) {
			mCommentSpecialView.resetCustomEditview(this);
		}
	}

	@Override
	protected void onGlobalChange(boolean isShow) {
		super.onGlobalChange(isShow);

		// When isShow is true the comment view and overlay appear; when false they stay while the
		// emoji panel is open, and otherwise the editor is reset and both are hidden.
		if (isShow) {
			if (mCommentSpecialView != null) {
				if (mCommentSpecialView.getVisibility() != View.VISIBLE) {
					mCommentSpecialView.setVisibility(View.VISIBLE);
					findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (mCommentSpecialView != null) {
				if (mCommentSpecialView.isEmojiShow()) {
					if (mCommentSpecialView.getVisibility() == View.GONE) {
						mCommentSpecialView.setVisibility(View.VISIBLE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
					}
				} else {
					if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
						try{
							mCommentSpecialView.resetCustomEditview(this);
						}catch (Exception e){
							e.printStackTrace();
						}
						mCommentSpecialView.setVisibility(View.GONE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
					}
				}
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// The web view is detached from mMainLayout, emptied and destroyed, then the message
		// handler and share handler are released.
		if (mCustomWebView != null) {
			mCustomWebView.setVisibility(View.GONE);
			if (mMainLayout != null) {
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if (shareHander != null) {
			shareHander.releaseHander();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only rich-text posts have a web view to resume or pause.
		if (mCustomWebView != null) {
			mCustomWebView.onCusResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCustomWebView != null) {
			mCustomWebView.onCusPause(this);
		}
	}

	@Override
	public void taskFinished(TaskType type, Object retObj, boolean isLoadDb) {
		super.taskFinished(type, retObj, isLoadDb);

		// A null result from any task only closes the dialog.
		if (retObj == null) {
			removeDialogCustom();
			return;
		}

		switch (type) {
			// With an "item" the page is built and the break skips removeDialogCustom, leaving the
			// dialog up for the comment list request; without it the dialog closes and the page
			// stays empty.
			case TaskOrMethod_hobbygroupGetPost: {
				if (retObj instanceof JSONObject) {
					JSONObject reObj = (JSONObject) retObj;
					if (reObj.has("item")) {
						mHeaderObj = reObj.optJSONObject("item");
						initListView();
						break;
					}
				}
				removeDialogCustom();
			}
			break;
			// The list replaces mCommentArr instead of appending; a response without "items" keeps
			// the previous array.
			case TaskOrMethod_DiscussListDiscussions: {
				removeDialogCustom();
				if (retObj instanceof JSONObject) {
					JSONObject reObj = (JSONObject) retObj;
					if (reObj.has("items")) {
						mCommentArr = reObj.optJSONArray("items");
						EmojiUtils.replaceEmoji(mCommentArr); 				//表情文字符串替换
					}
				}
				setFooterViewStatu();
				if (null != mListAdapter) {
					mListAdapter.notifyDataSetChanged();
				}
			}
			break;
			// The reply target is cleared first; the new comment goes to the top, an event 12
			// sends the post id and the array length, and the local count rises by one, e.g. 5 to
			// 6.
			case TaskOrMethod_DiscussSendDiscussion: {
				mCommentReplyUserId = null;
				mCommentReplyId 	= null;
				removeDialogCustom();
				if (retObj instanceof JSONObject) {
					JSONObject reObj = (JSONObject) retObj;
					if (reObj.has("item")) {
						JSONObject object = reObj.optJSONObject("item");
						//表情字符串替换
						EmojiUtils.replaceEmoji(object);
						mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, object);
						//广播消息更新
						EventManager.getInstance().sendMessage(12,
								getIntent().getStringExtra("id"), mCommentArr.length());

						try {
							mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						setCommentNum();
					}
				}
				//手动重置
				if(mCommentSpecialView!=null){
					mCommentSpecialView.resetCustomEditview(this);
				}
				setFooterViewStatu();
				if (null != mListAdapter) {
					mListAdapter.notifyDataSetChanged();
				}

			}
			break;
			// Removes the entry at mCommentDeleteIndex and lowers the count by one, e.g. deleting
			// position 1 of three leaves two.
			case TaskOrMethod_DiscussDeleteDiscussion: {
				removeDialogCustom();
				if (retObj instanceof JSONObject) {
					//删除该评论
					if (mCommentArr != null) {
						Utils.removeIndex(mCommentArr, mCommentDeleteIndex);

						try {
							mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						setCommentNum();
					}
					setFooterViewStatu();
					if (null != mListAdapter) {
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
			// Marking "favoriteStatus" as "0" makes later favorite taps show the already-favorited
			// toast.
			case TaskOrMethod_FavoriteApply: {
				if (retObj instanceof JSONObject) {
					if (mHeaderObj != null) {
						try {
							mHeaderObj.put("favoriteStatus", "0");
						} catch (Exception e) {
						}
					}
					removeDialogCustom();
					Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on only after the share handler has been created.
		if (shareHander != null) {
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
	}


	/**
	 * 评论回复点击监听事件
	 */
	class OnListCommentClick implements View.OnClickListener{
		/**
		 * obj is the comment's "fromUser" object, and postId receives the comment's own id from
		 * the adapter.
		 */
		JSONObject obj;
		String     postId;
		int        position;

		public OnListCommentClick(JSONObject obj, String postId, int position) {
			this.obj 		= obj;
			this.postId 	= postId;
			this.position 	= position;
		}

		@Override
		public void onClick(View v) {
			if(obj == null) return;
			//判断是否为本人，区分对应的操作
			String headerUsetId = DataLoader.getInstance().getHeaderUsetId();

			// An empty current user id is treated as logged out and shows the login dialog.
			if(headerUsetId == null || headerUsetId.length() == 0){
				DialogUtils.showLoginDialog(PostDetailsActivity.this);
				return;
			}

			// The author matches the current user, so the tap offers deletion instead of a reply.
			if(obj.optString("id").equalsIgnoreCase(headerUsetId)){
				//操作删除评论
				mCommentDeleteIndex = position;										//删除评论下标
				DialogUtils.show(new DialogEntity.Builder(PostDetailsActivity.this)
						.message(getString(R.string.comment_detele))
						.confirmStr(getString(R.string.delete))
						.mOnDialogClickListener(new OnDialogClickListener() {
							@Override
							public void confirm() {
								showDialogCustom(DIALOG_CUSTOM);
								HashMap<String, Object> param = new HashMap<>();
								param.put("discussionId", postId);
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion,
										param, PostDetailsActivity.this);
							}
							@Override
							public void cancel() {
							}
						})
						.build());
				if(mCommentSpecialView!=null){
					mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
				}
				return;
			}
			//保存回复信息
			mCommentReplyUserId = obj.optString("id");
			mCommentReplyId 	= postId;
			//发表评论
			if(mCommentSpecialView!=null){
				mCommentSpecialView.requestFouce();
				mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName")));
				mCommentSpecialView.setEditViewText("");
			}
		}
	}

}
