/*
 * Shows the detail screen of an online teaching item: cover, title, introduction, like and comment
 * counts, up to three comments, and controls to play, download, like and comment. onCreate
 * requests the item by the intent's "id". When taskFinished receives it, the item becomes
 * mHeaderObj, and initListView builds the header, adapter and footer and, if comments are allowed,
 * requests the first comment page. Later results for sending, deleting and liking edit mHeaderObj
 * and mCommentArr in place, then redraw the header texts and refresh the adapter. Comment taps
 * store a reply target or a delete index in fields that the send and delete results read back, and
 * a handler registered with NewPhaseMessageManager keeps the comment count in step until onDestroy
 * removes it.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTeachingDetailActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private ContentAdapter mListAdapter;
    /**
     * Comments from the latest list result, with sent comments pushed to the front by
     * insertStacktop; null until the first list or send result arrives.
     */
    private JSONArray mCommentArr;
    /**
     * Page number sent with the comment list request; nothing in this class changes it, so only
     * page 1 (page size 20) is ever requested.
     */
    private int mPageNo = 1;
    /**
     * When non-null, the next send is a reply: this holds the replied-to user id and
     * mCommentReplyId holds the comment id. Both are cleared by a header tap, by a reset of the
     * comment view and by every send result.
     */
    private String mCommentReplyUserId = null;
    private String mCommentReplyId = null;
    /**
     * Row chosen by OnListCommentClick before the delete dialog opens; the delete result removes
     * this index from mCommentArr, so it must still point at the same row when the result arrives.
     */
    private int mCommentDeleteIndex = 0;
    private CommentSpecialView mCommentSpecialView;
    private CommentFooterView mFooterView;
    /**
     * Item object from the info result; likesStatus, likes and discussionNum are written into it
     * directly, and the header is redrawn from it.
     */
    private JSONObject mHeaderObj;
    private View mHeaderView;
    private static final int END_ALPHA = 255;
    private static final int START_ALPHA = 0;

    private Drawable drawable;
    private int fadingHeight = 300;
    /**
     * Obtained in onCreate and read by initHeaderView and createDownload to find a download keyed
     * by the video URL's hashCode.
     */
    DownloadManager mDownloadManager;
    DownloadInfo mDownloadInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_teaching_details);
        getNavibar().setVisibility(View.GONE);

        initView();
        // The handler is kept in mHandler so onDestroy can unregister it. Messages carry an
        // Object[], and a null or empty array is ignored; for a comment-count change, element 0 is
        // the new total, which is written to discussionNum before the count text is redrawn.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Object obj[]=(Object[])msg.obj;
                if(obj==null||obj.length==0){
                    return;
                }

                if(msg.what==NewPhaseMessageManager.MessageType_ImageTextCommentChange){
                    // Unboxing cast, so element 0 must be an Integer.
                    int num = (int) obj[0];
                    if (mHeaderObj != null) {
                        try {
                            mHeaderObj.put("discussionNum", num);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when mHeaderObj is null; setCommentNum catches the resulting
                    // exception, as it also does when the header has not been built yet.
                    setCommentNum();
                }


            }
        });

        if (getIntent() != null) {
            // The progress dialog stays up until taskFinished handles the info result.
            showDialogCustom(DIALOG_CUSTOM);
            HashMap<String, Object> param = DataLoader.getInstance().getOnlineTechInfoParams(getIntent()
                    .getStringExtra("id"));
            DataLoader.getInstance().startTaskForResult(
                    TaskType.TaskOrMethod_OnlineTechInfo, param,
                    this);
        }
        // Must be set before the info result is handled, because initHeaderView looks up the
        // existing download through it.
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());
        // The result is set before anything else happens, so the caller receives RESULT_OK
        // whenever this screen finishes.
        setResult(RESULT_OK);
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
    }

    /**
     * Builds the list header from mHeaderObj and wires the comment bar; initListView calls it once
     * after the info result has set mHeaderObj.
     */
    private void initHeaderView() {

        mHeaderView = View.inflate(this, R.layout.listcell_onlineteachingdetails_header, null);
        drawable = mHeaderView.findViewById(R.id.online_teaching_top_bar_layout)
                .getBackground();
        // mutate() keeps the alpha change from affecting other users of the same background
        // drawable; START_ALPHA makes the top bar start fully transparent.
        drawable.mutate().setAlpha(START_ALPHA);

        mListView.addHeaderView(mHeaderView);
        // Tapping anywhere on the header cancels a pending reply, so the next send comments on the
        // item itself.
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(OnlineTeachingDetailActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });

        if (mHeaderObj != null) {
            ImageLoad.displayImage(context, mHeaderObj.optString("cover"),
                    (ImageView) mHeaderView.findViewById(R.id.bg_iv), ImageLoad.Type.Normal);

            ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj
                    .optString("title"));
            ((TextView) mHeaderView.findViewById(R.id.tv_introduce)).setText(mHeaderObj
                    .optString("introduce"));

            ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" + mHeaderObj
                    .optInt("likes"));

            // The pressed like icon shows only when likesStatus is present and equals 1; any other
            // value shows the plain icon.
            mHeaderView.findViewById(R.id.tv_praise).setBackgroundResource(
                    (mHeaderObj.has("likesStatus") && mHeaderObj.optInt("likesStatus") == 1) ?
                            R.drawable.dicon_dianzan_per : R.drawable.dicon_dianzan);
            setCommentNum();
        }
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);

        // Comment entry and count are hidden only when allowComment is present and false; a
        // missing key leaves them visible.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean
                ("allowComment") == false) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
            findViewById(R.id.group_comment_num).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
        }
        // A download already keyed by this URL's hashCode is kept in mDownloadInfo, which decides
        // the download button below and local playback in onPlayClick.
        mDownloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString
                ("url")
                .hashCode());

        // The download button appears only when allowDownLoad is non-zero, the URL is non-empty
        // and no download exists yet; for example, allowDownLoad 1 with a download already present
        // hides it.
        if (mHeaderObj != null && mHeaderObj.has("allowDownLoad") && mHeaderObj.optInt
                ("allowDownLoad") != 0 && mHeaderObj.optString("url").length() != 0 &&
                mDownloadInfo == null) {
            findViewById(R.id.download_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });
        // Sending goes through onSendClick, which reads the reply fields to choose between a reply
        // and a plain comment.
        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {

            public void onClick(View v) {
                onSendClick(v);
            }
        });

        // Resetting the comment view also drops the reply target.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {

            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * Runs once the item has loaded: header first, then the adapter over mCommentArr, then the
     * footer, then the comment list request.
     */
    private void initListView() {
        initHeaderView();
        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                int num = 0;
                if (mCommentArr != null && mCommentArr.length() > 0) {
                    if (mCommentArr.length() > 3 ) {
                        num = 3;
                    } else{
                        num = mCommentArr.length();
                    }
                    return num;
                }
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                // A cell is inflated only when no recycled view is offered; a recycled one is
                // rebound below.
                if (convertView == null) {
                    view = View.inflate(OnlineTeachingDetailActivity.this,
                            R.layout.listcell_postdetails,
                            null);
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    view = convertView;

                }

                // position indexes mCommentArr directly, which works because getCount never
                // exceeds the array's length.
                JSONObject obj = mCommentArr.optJSONObject(position);
                if (obj != null) {
                    JSONObject fromUserObj = null;
                    JSONObject toUserObj = null;

                    String fromName = null;
                    String toName = null;

                    if (obj.has("fromUser")) {
                        fromUserObj = obj.optJSONObject("fromUser");
                        fromName = fromUserObj == null ? null : fromUserObj.optString("nickName");
                    }

                    // A comment without a fromUser object returns the cell as is, so a recycled
                    // cell keeps its previous content.
                    if (fromUserObj == null) {
                        return view;
                    }

                    if (obj.has("toUser")) {
                        toUserObj = obj.optJSONObject("toUser");
                        toName = toUserObj == null ? null : toUserObj.optString("nickName");
                    }
                    SpannableString ss;
                    // With a toUser the text is built from comment_reply_more using sender,
                    // recipient and content; otherwise comment_reply takes sender and content.
                    if (toUserObj != null) {
                        String postStr = String.format(getResources().getString(R.string.comment_reply_more),
                                fromName, toName, obj.optString("content"));
                        ss = new SpannableString(EmojiUtils.getEmojiCharSequence(postStr));
                        // Each name gets its own TouchableSpan carrying that user's display name
                        // and id.
                        TouchableSpan span = new TouchableSpan(OnlineTeachingDetailActivity.this, Color
                                .argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color
                                .argb(90, 0, 0,
                                        0));
                        span.setPressString(fromName);
                        span.setPressUserId((fromUserObj).optString("id"));
                        ss.setSpan(span, postStr.indexOf(fromName), fromName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span = new TouchableSpan(OnlineTeachingDetailActivity.this, Color
                                .argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color
                                .argb(90, 0, 0,
                                        0));
                        span.setPressString(toName);
                        span.setPressUserId((toUserObj).optString("id"));
                        // The recipient's name is searched from index fromName.length() onward, so
                        // with sender "Ann" and recipient "Ann" a match at index 0 is skipped and
                        // a later one is marked.
                        ss.setSpan(span, postStr.indexOf(toName, fromName.length()),
                                postStr.indexOf(toName, fromName.length()) + toName
                                        .length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String postStr = String.format(getResources().getString(R.string.comment_reply),
                                fromName, obj.optString("content"));
                        ss = new SpannableString(EmojiUtils.getEmojiCharSequence(postStr));
                        TouchableSpan span = new TouchableSpan(OnlineTeachingDetailActivity.this, Color
                                .argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color
                                .argb(90, 0, 0,
                                        0));
                        span.setPressString(fromName);
                        span.setPressUserId((fromUserObj).optString("id"));
                        ss.setSpan(span, postStr.indexOf(fromName), fromName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setText(ss, TextView
                            .BufferType
                            .SPANNABLE);
                    ((ConsumeTextView) view.findViewById(R.id.textview_title))
                            .setMovementMethod(ConsumeTextView.LocalLinkMovementMethod
                                    .getInstance());
                    ((TextView) view.findViewById(R.id.textview_date)).setText(Utils
                            .friendlyTime(
                                    OnlineTeachingDetailActivity.this, obj.optLong("createDate")));
                    // The sender's headImage is drawn as the round avatar.
                    ImageLoad.displayCircleImage(true, OnlineTeachingDetailActivity.this.context,
                            fromUserObj.optString("headImage"), (ImageView) view
                                    .findViewById(R.id.imageview),
                            ImageLoad.Type.Picture);
                    final JSONObject comment = obj;
                    // Tapping the avatar requires login, otherwise a toast and the login screen
                    // appear. A sender id equal to the logged-in user's (ignoring case) opens
                    // MyAccountActivity; any other id opens PersonPageActivity with that id.
                    view.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v) {
                            if (!DataLoader.getInstance().isLogin()) {
                                Toast.makeText(OnlineTeachingDetailActivity.this,
                                        OnlineTeachingDetailActivity.this.getResources().getString
                                                (R.string.login_notify), Toast.LENGTH_SHORT).show();
                                UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);
                                return;
                            }
                            String headerUserId = null;
                            // If fromUser is missing, optJSONObject returns null and the call
                            // throws; the catch leaves headerUserId null, so the tap does nothing.
                            try {
                                headerUserId = comment.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }

                            if (headerUserId == null) {
                                return;
                            }
                            Intent intent;
                            if (headerUserId.equalsIgnoreCase(DataLoader.getInstance()
                                    .getHeaderUsetId())) {
                                intent = new Intent(OnlineTeachingDetailActivity.this, MyAccountActivity
                                        .class);
                            } else {
                                intent = new Intent(OnlineTeachingDetailActivity.this, PersonPageActivity
                                        .class);
                                intent.putExtra("id", headerUserId);
                            }
                            startActivity(intent);
                        }
                    });

                    // The content area's listener gets the sender object, the comment id and the
                    // row position, which drive the reply or delete choice.
                    view.findViewById(R.id.group_content).setOnClickListener(
                            new OnListCommentClick(fromUserObj, obj.optString (
                                    "id"), position));
                }
                return view;
            }
        };
        mListView.setAdapter(mListAdapter);
        mListView.setRemoreable(false);
        // The footer needs mHeaderObj's resourceType, so it is added only after the item has
        // loaded.
        addFooterView();


        // With comments disabled, no list is requested and mCommentArr stays null, so getCount
        // returns 0.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean
                ("allowComment") == false) {
            removeDialogCustom();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("resourceType", mHeaderObj.optString("resourceType"));
            map.put("resourceId", getIntent().getStringExtra("id"));
            map.put("pageNo", mPageNo);
            // pageSize is sent as the string "20" while pageNo is sent as an int.
            map.put("pageSize", "20");
            DataLoader.getInstance().startTaskForResult(TaskType
                            .TaskOrMethod_DiscussListDiscussions, map,
                    this);
        }
    }


    /**
     * Downloads the item's video into the online-teaching cache directory, but only when no
     * download for this URL exists yet. A new download also records id, logoLmg, uploadDate, URL
     * and title through VideoCacheUtil.
     */
    private void createDownload() {
        String cacheDir = String.valueOf(CacheHandler.getOnlineTeachingCacheDir
                (OnlineTeachingDetailActivity.this));
        // The file is named after the URL's hashCode, the same key as the download, so each video
        // gets its own file inside the cache directory.
        String path = cacheDir + "/" + mHeaderObj.optString("url").hashCode();
        // The composed path is refused when it resolves outside the cache directory, and nothing
        // is started.
        if (!isInsideDir(cacheDir, path)) {
            return;
        }
        boolean isAdd = false;
        // An existing download under the same key means nothing is started or saved again.
        DownloadInfo downloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString("url").hashCode());

        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo.Builder().setUrl(mHeaderObj.optString
                    ("url")).setPath(path).build();
            isAdd = true;
            JSONObject videoObj = new JSONObject();
            try {
                videoObj.put("id", getIntent().getStringExtra("id"));
                videoObj.put("logoLmg", getIntent().getStringExtra("logoLmg"));
                videoObj.put("uploadDate", getIntent().getStringExtra("uploadDate"));
                videoObj.put("videoUrl", mHeaderObj.optString("url"));
                videoObj.put("title", mHeaderObj.optString("title"));
                // The saved entry mixes intent extras (id, logoLmg, uploadDate) with item fields.
                // A failure here is only printed, because isAdd is already true and the download
                // still starts.
                VideoCacheUtil.saveVideoCacheJsonArray(OnlineTeachingDetailActivity.this, videoObj);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (isAdd) {
            mDownloadManager.download(downloadInfo);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
     * separator is appended to the base before the prefix test, so base "/data/cache" accepts
     * "/data/cache/123" but rejects "/data/cache2/123" and the base itself; any IOException gives
     * false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Without login this only opens the login screen. Otherwise storage permission is requested:
     * if granted, the download starts and its button is hidden; if denied, a toast is shown.
     */
    public void onDownloadClick(View v) {
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);

            return;
        }
        PermissionsHelper.externalPermission(this, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean result, boolean hasPermissions) {
                if (result) {
                    createDownload();

                    findViewById(R.id.download_layout).setVisibility(View.GONE);
                    sendDownloadMsg();
                } else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });
    }


    private void sendDownloadMsg() {
    }

    /**
     * Plays the local file only when the download found while building the header has completed,
     * otherwise streams from the item URL. mDownloadInfo is not looked up again after
     * createDownload, so a download started on this screen plays from the URL until the header is
     * rebuilt.
     */
    public void onPlayClick(View v) {
        if (mDownloadInfo != null && mDownloadInfo.getStatus() == DownloadInfo.STATUS_COMPLETED) {
            VideoPlayActivity.startLocalTargetActivity(OnlineTeachingDetailActivity.this, mDownloadInfo
                    .getPath());
        } else {
            VideoPlayActivity.startTargetActivity(OnlineTeachingDetailActivity.this, mHeaderObj.optString("url"));

        }
    }

    /**
     * Sends the opposite of the current state: likesStatus 1 sends 0, and any other value sends 1.
     * The local state flips only when the result reaches taskFinished.
     */
    public void onPraiseClick(View view) {
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);

            return;
        }
        int status = 1;
        if (mHeaderObj.optInt("likesStatus") == 1) {
            status = 0;
        }
        HashMap<String, Object> parameter = DataLoader.getInstance().teachingOnlinePraise(
                getIntent().getStringExtra("id"), status);
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_OnlineTeach_ChangeLikes, parameter, this);
    }

    /**
     * Refuses to send without login (login dialog), without network (toast) or with more than 300
     * characters (toast); the progress dialog is shown only after these checks pass.
     */
    public void onSendClick(View v) {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String str = mCommentSpecialView.getEditView().getText().toString();
        if (str.length() > 300) {
            Toast.makeText(this,
                    getResources().getString(R.string.publish_content_up),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> map = new HashMap<>();
        // A reply targets the comment: resourceType "6", the comment id as resourceId, and
        // toUserId. A plain comment targets the item with its own resourceType and the intent id.
        if (mCommentReplyUserId != null) {
            map.put("toUserId", mCommentReplyUserId);
            map.put("resourceType", "6");
            map.put("resourceId", mCommentReplyId);
        } else {
            map.put("resourceType", mHeaderObj.optString("resourceType"));
            map.put("resourceId", getIntent().getStringExtra("id"));
        }

        map.put("content", EmojiUtils.convertToUnicode(str));
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_DiscussSendDiscussion, map, this);

    }

    /**
     * Creates the footer once, hidden and added as a non-selectable list footer, then gives it the
     * item on every call. resourceType must be a numeric string, or parseInt throws
     * NumberFormatException.
     */
    private void addFooterView() {
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null) {
                mListView.addFooterView(mFooterView, null, false);
            }
        }
        mFooterView.setData(mHeaderObj, Integer.parseInt(mHeaderObj.optString("resourceType")));
    }

    /**
     * The footer is visible only when more than three comments are held, which is exactly when
     * getCount cuts the list; three or fewer, or a null array, hide it.
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) {
            return;
        }
        if (mCommentArr != null && mCommentArr.length() > 3) {
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    /**
     * Fills the header count from discussionNum, 0 when missing. Exceptions are caught, so a call
     * before the header exists only prints a stack trace.
     */
    private void setCommentNum() {
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format
                    (getResources()
                                    .getString
                                            (R.string.unlinkage_info_comment_title),
                            "" + mHeaderObj.optInt("discussionNum", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object ret, boolean isHistory) {
        super.taskFinished(taskType, ret, isHistory);
        switch (taskType) {
            case TaskOrMethod_OnlineTechInfo:
                removeDialogCustom();
                if (ret instanceof JSONObject) {
                    JSONObject object = (JSONObject) ret;
                    // Only a result that carries "item" builds the screen; otherwise no header,
                    // adapter or footer is created.
                    if (object.has("item")) {
                        mHeaderObj = object.optJSONObject("item");
                        initListView();
                    }
                }
                break;
            case TaskOrMethod_DiscussListDiscussions:
                removeDialogCustom();
                if (ret instanceof JSONObject) {
                    JSONObject struct = (JSONObject) ret;
                    if (struct.has("items")) {
                        mCommentArr = struct.optJSONArray("items");
                        // An "items" key replaces the whole array; without it the previous array
                        // is kept, but the footer and list still refresh.
                        EmojiUtils.replaceEmoji(mCommentArr);
                    }
                }
                setFooterViewStatu();
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                // The reply target is cleared first, so it is dropped whether or not the send
                // succeeded.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (ret instanceof JSONObject) {
                    JSONObject struct = (JSONObject) ret;
                    if (struct.has("item")) {
                        JSONObject obj = struct.optJSONObject("item");
                        EmojiUtils.replaceEmoji(obj);
                        // The new comment goes to the top of the array and the count rises by one,
                        // for example from 7 to 8.
                        mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, obj);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0)
                                    + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                }
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }
                setFooterViewStatu();
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_DiscussDeleteDiscussion:
                removeDialogCustom();
                if (ret instanceof JSONObject) {
                    if (mCommentArr != null && mCommentArr.length() > 0) {// 数据删除
                        // Removes the row picked earlier through mCommentDeleteIndex and lowers
                        // discussionNum by one, for example from 8 to 7.
                        Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0)
                                    - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                    setFooterViewStatu();
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case TaskOrMethod_OnlineTeach_ChangeLikes:
                // The like state flips locally, while the count comes from the server's likesNum,
                // raised to 0 if negative; a missing likesNum reads as 0.
                if (ret instanceof JSONObject && mHeaderObj != null) {
                    try {
                        if (mHeaderObj.optInt("likesStatus") == 1) {
                            mHeaderObj.put("likesStatus", 0);
                        } else {
                            mHeaderObj.put("likesStatus", 1);
                        }
                        int likesNum = ((JSONObject) ret).optInt("likesNum");
                        if (likesNum < 0) {
                            likesNum = 0;
                        }
                        mHeaderObj.put("likes", likesNum);

                        mHeaderView.findViewById(R.id.tv_praise).setBackgroundResource(
                                (mHeaderObj.optInt("likesStatus") == 1) ?
                                        R.drawable.dicon_dianzan_per : R.drawable.dicon_dianzan);
                        ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" +
                                likesNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * When isShow is true, a hidden comment bar and view_nav_buffle are made visible. When it is
     * false, they stay visible while the emoji panel is showing; otherwise a visible bar is reset,
     * which clears its input, and both are hidden.
     */
    @Override
    protected void onGlobalChange(boolean isShow) {
        super.onGlobalChange(isShow);

        if (isShow) {
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE)
            {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentSpecialView != null) {
                if (mCommentSpecialView.isEmojiShow()) {//显示
                    if (mCommentSpecialView.getVisibility() == View.GONE) {
                        mCommentSpecialView.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
                    }
                } else {//隐藏
                    if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
                        try {
                            mCommentSpecialView.resetCustomEditview
                                    (OnlineTeachingDetailActivity.this);
                        } catch (Exception e) {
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler set in onCreate so the manager stops delivering comment-count
        // messages to this finished activity.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);

    }

    /**
     * Click handler for a comment's content area: obj is the sender object, postId the comment id,
     * and position its row in the adapter.
     */
    class OnListCommentClick implements View.OnClickListener {

        JSONObject obj;
        String postId;
        int position;

        public OnListCommentClick(JSONObject obj, String postId, int position) {
            this.obj = obj;
            this.postId = postId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (obj == null) {
                return;
            }
            // Login is judged here by a non-empty current user id, unlike the avatar listener,
            // which uses isLogin.
            String headerUserId = DataLoader.getInstance().getHeaderUsetId();
            if (headerUserId == null || headerUserId.length() == 0) {
                DialogUtils.showLoginDialog(OnlineTeachingDetailActivity.this);
                return;
            }

            // Tapping one's own comment offers deletion and hides the keyboard. Tapping anyone
            // else's sets up a reply to that user on that comment, with a hint naming them and an
            // empty editor.
            if (obj.optString("id").equalsIgnoreCase(headerUserId)) {
                mCommentDeleteIndex = position;
                showDeleteCommentDialog();
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.hideKeyBoard(OnlineTeachingDetailActivity.this);
                }
            } else {
                mCommentReplyUserId = obj.optString("id");
                mCommentReplyId = postId;
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                    mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string
                            .custom_reply_user), obj.optString("nickName")));
                    mCommentSpecialView.setEditViewText("");
                }
            }
        }

        /**
         * On confirm, shows progress and requests deletion of postId; the list changes only when
         * the result arrives in taskFinished. Cancel does nothing, and mCommentDeleteIndex keeps
         * the chosen row until the next tap.
         */
        private void showDeleteCommentDialog() {
            DialogUtils.show(new DialogEntity.Builder(OnlineTeachingDetailActivity.this)
                    .message(getString(R.string.comment_detele))
                    .confirmStr(getString(R.string.delete)).mOnDialogClickListener(new
                            OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(DIALOG_CUSTOM);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("discussionId", postId);
                            DataLoader.getInstance().startTaskForResult(
                                    TaskType.TaskOrMethod_DiscussDeleteDiscussion, map,
                                    OnlineTeachingDetailActivity.this);
                        }

                        @Override
                        public void cancel() {

                        }

                    }).build());
        }
    }
}
