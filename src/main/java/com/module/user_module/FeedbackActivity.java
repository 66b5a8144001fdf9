/*
 * Shows one conversation as a pull-to-refresh message list with a compose bar, in one of two
 * modes: a chat with another user when friend info is present, or the admin feedback thread when
 * it is absent. Friend info comes from the "data" extra, or is fetched by id when the screen is
 * opened from a push. onCreate, or the public-info callback, sets mFriendInfo and the comment
 * view; initView then builds the adapter and starts the first refresh. Every network request
 * (history pages, text sends, photo sends, user lookup) goes through DataLoader and returns in
 * taskFinished, which switches on the task type. mPageNo and mDataArr are shared between refreshes
 * and sends, and mIsSendPhoto carries whether the pending send is an image from uploadPhoto to the
 * send callback.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.emoji.EmojiUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.adapter.ChatMsgViewAdapter;
import com.module.user_module.view.CustomCommentView;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends NavbarActivity {
	private Context mContext;
	private PullToRefreshListView mListView;
    /**
     * Messages currently shown; dropped and rebuilt when page 1 arrives, and appended to by each
     * successful send.
     */
    private JSONArray mDataArr;
    private ChatMsgViewAdapter mListAdapter;
    private int mPageSize = 20;
    /**
     * Next history page to request, starting at 1; it only advances after a page that returned at
     * least one item, so an empty page is asked for again on the next pull.
     */
    private int mPageNo = 1;
    private JSONObject mFriendInfo;
    private long mFriendId;
    private Disposable mDisposable;
    private CustomCommentView mCustomCommentView;
    /**
     * Set by uploadPhoto and cleared on every outcome of the next result, so the reply to a later
     * text send is not recorded as an image.
     */
    boolean mIsSendPhoto = false;
    /**
     * Base64-encoded images produced in onActivityResult, replaced as a whole on each new
     * selection.
     */
    private ArrayList<String> uploadPhotoQueue = new ArrayList<>();
    /**
     * The signed-in user's id and head image, read in initView for the adapter; they stay empty
     * when no user info is loaded.
     */
    String fromId = "";
    String fromHeader = "";

    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
    	mContext = this;
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	setContentView(R.layout.activity_feedback);

        // The push path stops here: the title, friend id, comment view and list are set only in
        // taskFinished, once the other user's public info arrives.
        if (getIntent().hasExtra("isPush") && getIntent().getBooleanExtra("isPush", false)) {//点击推送
            showDialogCustom(DIALOG_CUSTOM);
            HashMap<String, Object> params = new HashMap<String,Object>();
            params.put("otherUserId", getIntent().getStringExtra("id"));
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPublicInfo, params, this);
            return;
        }
    	if(getIntent().hasExtra("isFeedback") && getIntent().getBooleanExtra("isFeedback", false)) {
    		titleText(getString(R.string.feedback_title));
    	} 
    	if(getIntent().hasExtra("data")) {
    		try {
				// When the object has a "fromUser" member, the title and friend id come from that
				// nested user, else from the object itself; a parse failure leaves mFriendInfo
				// null, which turns the screen into the feedback thread.
				mFriendInfo = new JSONObject(getIntent().getStringExtra("data"));
				if(mFriendInfo != null) {
					 if(mFriendInfo.has("fromUser")) {
	                     JSONObject object = mFriendInfo.optJSONObject("fromUser");
	                     titleText(object.optString("nickName"));
	                     mFriendId = object.optLong("id");
	                 } else {
	                	 titleText(mFriendInfo.optString("nickName"));
	                     mFriendId = mFriendInfo.optLong("id");
	                 }
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	} 
        mCustomCommentView = (CustomCommentView) findViewById(R.id.custom_commentview);
    	// 1 = feedback, 2 = message
    	mCustomCommentView.initView(this, getIntent().getBooleanExtra("isFeedback", false) ? 1 : 2);
    	// 图片 回调监听
        mCustomCommentView.setOnPhotoViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen images come back through onActivityResult with
                // PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(FeedbackActivity.this)
                        .openDialogInActivity(PictureConfig.TYPE_IMAGE, null, false,false);
            }
        });
    	initView();
    }
    
    /**
     * Sends the last entry of the queue as a type "2" message to resource "14" and sets
     * mIsSendPhoto so taskFinished records the echo as an image. The entry stays in the queue and
     * taskFinished does not call this again, so one selection leads to one send. An empty queue
     * just closes the progress dialog.
     */
    private void uploadPhoto() {
        if (uploadPhotoQueue.size() > 0) {
            String path = uploadPhotoQueue.get(uploadPhotoQueue.size() - 1);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("toResource", "14");
            params.put("content", path);
            params.put("type", "2");
            mIsSendPhoto = true;
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, this);
        } else {
            removeDialogCustom();
        }
    }
    
	protected void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Each pull requests page mPageNo: the chat history filtered by the friend's id when
        // friend info is set, otherwise the admin messages of resource type "14".
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	if(mFriendInfo != null) {
        			HashMap<String, Object> params = new HashMap<String,Object>();
                    params.put("fromId", mFriendId);
                    params.put("pageSize", mPageSize);
                    params.put("pageNo", mPageNo);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageListChat, params, FeedbackActivity.this);
            	} else {
            		HashMap<String, Object> params = new HashMap<String,Object>();
                    params.put("pageSize", mPageSize);
                    params.put("pageNo", mPageNo);
                    params.put("resourceType", "14");// feedback
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageListAdminMsgs, params, FeedbackActivity.this);
            	}
               
            }
        });
        JSONObject userInfoObj = DataLoader.getInstance().getUserInfoObj();
        if(userInfoObj != null) {
        	fromId = userInfoObj.optString("id");
        	fromHeader = userInfoObj.optString("headImage");
        }
        mListAdapter = new ChatMsgViewAdapter(this, fromId, fromHeader);
        // Message type 0 is used for chats and 14 for feedback; only the feedback thread enables
        // the photo button.
        if(mFriendInfo != null) {
        	mListAdapter.setMsgType(0);
        } else {
        	mListAdapter.setMsgType(14);
        	if(mCustomCommentView != null) {
        		mCustomCommentView.setPhotoView(true);
        	}
        }
        mListView.setAdapter(mListAdapter);
        // Triggers the first load of page 1 through the refresh listener above.
        mListView.startRefresh();
	}
	
	public void onSendClick(View v) {
        // On a push the comment view is looked up only when the user's info arrives.
        if (mCustomCommentView == null) {
            return;
        }
        if (!Utils.isInternetAvaiable(FeedbackActivity.this)) {
            Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }
        String content = mCustomCommentView.getEditView().getText().toString();
        // Only spaces are stripped for the blank check, so "   " is rejected but text made only of
        // tabs or newlines passes.
        if(content == null || content.length() == 0 || content.replaceAll(" ", "").length() == 0) {
        	Toast.makeText(this, getString(R.string.feedback_please_input), Toast.LENGTH_SHORT).show();
            return;
        } 

        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String,Object>();
        // A chat message goes to resource "1" with the friend's id; feedback goes to resource "14"
        // as type "1", the text type that taskFinished also records locally.
        if(mFriendInfo != null) {
        	 params.put("toResource", "1");
        	 params.put("toId", mFriendId);// friendid
        } else {
        	 params.put("toResource", "14");
        	 params.put("type", "1");
        }
        // Emoji are converted before sending; the echoed item is passed back through
        // EmojiUtils.replaceEmoji in taskFinished.
        params.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, this);

    }
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event of a gesture is checked, so the keyboard is hidden once per touch
        // rather than on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null && imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false only when the focused view is an EditText and the touch falls strictly inside
     * its parent's box in window coordinates. For example, a parent at (0, 1600) sized 1080x150
     * keeps the keyboard for a touch at y=1700 but hides it for y=1500 or for exactly y=1600. Any
     * other focus, including none, returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            View parent = (View) v.getParent();
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            parent.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + parent.getHeight();
            int right = left + parent.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//图片选择之后的回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    // 图片路径转化成 base64
                    final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if(selectList.size() > 0) {
                    	// The Base64 encoding of each compressed file runs on an io thread, and
                    	// the result is handed to the main thread, which replaces the queue and
                    	// starts the upload. The subscription is kept so onDestroy can dispose it.
                    	mDisposable = Observable.just(selectList).map(new Function<List<LocalMedia>, List<String>>() {
                            @Override
                            public List<String> apply(List<LocalMedia> o) throws Exception {
                                List<String> photos = new ArrayList<>();
                                for (int x = 0; x < o.size(); x++) {
                                    photos.add(com.common.util.Base64.encodeBase64Photo(o.get(x).getCompressPath()));
                                }
                                return photos;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> loadPhotoQueue) throws Exception {
                                uploadPhotoQueue.clear();
                                uploadPhotoQueue.addAll(loadPhotoQueue);
                                uploadPhoto();
                            }
                        });
                    }
                    break;
            }
        }
    }

    
    @Override
	public void taskFinished(TaskType taskType, Object result,
			boolean isHistory) {
		// The refresh indicator and progress dialog are closed first, for every task type and
		// outcome, including null and Error results.
		super.taskFinished(taskType, result, isHistory);
        if (mListView != null) mListView.onRefreshComplete();
		removeDialogCustom();
		// Both failure branches clear mIsSendPhoto so the next send starts as text.
		if(result == null) {
			if(mIsSendPhoto) {
                mIsSendPhoto = false;
            }
			return;
		}
		if(result instanceof Error) {
			Toast.makeText(this, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
			if(mIsSendPhoto) {
                mIsSendPhoto = false;
            }
			return;
		}
		switch (taskType) {
		case TaskOrMethod_MessageSendMsg:
			if(result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				// A result with "item" means the message was stored: the input is reset and a
				// local record with id, date, content and type is appended instead of reloading
				// the list.
				if(object.has("item")) {
					if(mCustomCommentView != null) {
						mCustomCommentView.resetCustomEditview(this);
					}
					JSONObject item = object.optJSONObject("item");
					if(item != null) {
						EmojiUtils.replaceEmoji(item);
						JSONObject info = new JSONObject();
						try {
							info.put("id", item.optString("id"));
							info.put("createDate", item.optString("createDate"));
							info.put("content", item.optString("content"));
							if(mIsSendPhoto) {
                                mIsSendPhoto = false;
                                info.put("type", "2");//图片
                            } else {
                                info.put("type", "1");//文字
                            }
							String fromId = "";
					    	String fromHeader = "";
							JSONObject userInfoObj = DataLoader.getInstance().getUserInfoObj();
					    	if(userInfoObj != null) {
					    		fromId = userInfoObj.optString("id");
					    		fromHeader = userInfoObj.optString("headImage");
					    	}
					    	// The local fromUser uses the current user's id, the same value given
					    	// to the adapter in initView, and stores the head image under
					    	// "nickName".
					    	JSONObject fromUser = new JSONObject();
					    	fromUser.put("id", fromId);
					    	fromUser.put("nickName", fromHeader);
					    	info.put("fromUser", fromUser);
							if(mDataArr == null) {
								mDataArr = new JSONArray();
							}
							mDataArr.put(info);
							mListAdapter.setData(mDataArr);
			                mListAdapter.notifyDataSetChanged();
			                // Scrolls to the newly added last row.
			                mListView.setSelection(mDataArr.length() - 1);
						}  catch (JSONException e) {
							e.printStackTrace();
							if(mIsSendPhoto) {
                                mIsSendPhoto = false;
                            }
						}
					} else {
						if(mIsSendPhoto) {
                            mIsSendPhoto = false;
                        }
					}
				} else {
					if(mIsSendPhoto) {
                        mIsSendPhoto = false;
                    }
				}
			} else {
				if(mIsSendPhoto) {
                    mIsSendPhoto = false;
                }
			}
			break;
		case TaskOrMethod_MessageListChat:
			if(result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				if(object.has("items")) {
					// Page 1 discards the old list before joining, so a refresh from the first
					// page replaces the history rather than duplicating it.
					if(mPageNo == 1) mDataArr = null;
					JSONArray items = object.optJSONArray("items");
                    if(items != null && items.length() > 0) {
                        EmojiUtils.replaceEmoji(items);
                        int itemsLength = items.length();
                        // New items are joined with what is already loaded. Page 1 then scrolls to
                        // the last row, while later pages select row itemsLength - 1, for example
                        // row 19 after a full page of 20.
                        mDataArr = DataLoader.getInstance().joinJSONArray(items, mDataArr);
                        mListAdapter.setData(mDataArr);
                        mListAdapter.notifyDataSetChanged();
                        if(mPageNo == 1) {
                            mListView.setSelection(mDataArr.length() - 1);
                        } else {
                            mListView.setSelection(itemsLength - 1);
                        }
                        // Advances only when this page had items.
                        mPageNo++;
                    }
				}
			}
			break;
		case TaskOrMethod_MessageListAdminMsgs:
			if(result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				if(object.has("items")) {
					// Same paging and scrolling rules as the chat history above, applied to the
					// feedback thread.
					if(mPageNo == 1) mDataArr = null;
					JSONArray items = object.optJSONArray("items");
                    if(items != null && items.length() > 0) {
                        EmojiUtils.replaceEmoji(items);
                        int itemsLength = items.length();
                        mDataArr = DataLoader.getInstance().joinJSONArray(items, mDataArr);
                    	mListAdapter.setData(mDataArr);
    	                mListAdapter.notifyDataSetChanged();
                        if(mPageNo == 1) {
                            mListView.setSelection(mDataArr.length() - 1);
                        } else {
                            mListView.setSelection(itemsLength - 1);
                        }
                        mPageNo++;
                    }
				}
			}
			break;
		case TaskOrMethod_UserGetPublicInfo: // 根据id 获取 用户公开信息
            if (result instanceof JSONObject) {
                JSONObject object = (JSONObject) result;
                if (object.has("item")) {
                    // Friend info is now set, so initView configures chat mode and its refresh
                    // requests this user's history.
                    mFriendInfo = object.optJSONObject("item");
                    titleText(mFriendInfo.optString("nickName"));
                    mFriendId = mFriendInfo.optLong("id");
                    // The comment view is looked up and set up before initView on this path.
                    mCustomCommentView = (CustomCommentView) findViewById(R.id.custom_commentview);
                    // Re-runs the comment view setup that the early return in onCreate skipped;
                    // the photo button listener is not attached on this path.
                    mCustomCommentView.initView(this, getIntent().getBooleanExtra("isFeedback", false) ? 1 : 2);
                    initView();
                }
            }
            break;
		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending Base64 encoding so its callback does not run on a destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
