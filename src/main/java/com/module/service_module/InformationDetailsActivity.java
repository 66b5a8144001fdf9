/*
 * Shows one news article with its comment thread, and lets the user comment on it, reply to
 * comments, delete their own comments, share the article and save it as a favorite. onCreate
 * registers a handler for comment-count changes and starts the article request. Every network
 * result returns through taskFinished: the article result fills mHeaderObj and calls initListView,
 * which builds the header and then asks for comments. Sending, deleting and favoriting each start
 * a DataLoader task, and their results update mCommentArr, the discussionNum count in mHeaderObj
 * and the list. The click handlers set the reply target fields and onSendClick reads them, so a
 * reply goes to whichever comment was tapped last.
 */
package com.module.service_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.umeng.UmengStatHandler;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.service_module.adapter.AppendixAdapter;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: (校园资讯详情。)
 */

public class InformationDetailsActivity extends NavbarActivity {

    /**
     * List whose header holds the article and whose rows show at most three comments; complete()
     * is called on it for every task result.
     */
    private PullToRefreshListView mListView;
    private View mHeaderView;
    private ContentAdapter mListAdapter;

    private AutoGallery mAutoGallery;
    private PageGuide mPageGuide;
    private CommentSpecialView mCommentSpecialView;

    /**
     * The "item" object from the article result. It stays null until that result arrives and also
     * stays null if the result has no "item", so most readers check it first.
     */
    private JSONObject mHeaderObj;
    /**
     * mCommentArr holds the comment items of the latest list result plus any sent or deleted
     * locally; mImagesPathArr holds the carousel image objects, each read through its "path" key.
     */
    private JSONArray mCommentArr, mImagesPathArr;
    /**
     * Sent as pageNo with the comment request; nothing here changes it, so only the first page of
     * 20 is ever asked for.
     */
    private int mPageNo = 1;
    /**
     * When both are null a send comments on the article itself; they are set only by the reply
     * branch of OnListCommentClick and are cleared on reset, on a header tap and after each send
     * result.
     */
    private String mCommentReplyUserId = null, mCommentReplyId = null;    //评论回复的id所属人id 与id 同样评论添加需要
    private CustomWebView mCustomWebView;
    private String mimeType = "text/html", encoding = "UTF-8";
    private CommentFooterView mFooterView;
    /**
     * Row position saved when the delete dialog opens; the delete result removes this index from
     * mCommentArr.
     */
    private int mCommentDeleteIndex = 0;
    /**
     * Built on the first share click and reused for later clicks, so the share board is configured
     * from mHeaderObj only once.
     */
    private ShareHander shareHander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a visit event keyed by the article id passed in the "id" extra.
        UmengStatHandler.getInstance().statEventVisit(this,"Information_", getIntent().getStringExtra("id"));
        setContentView(R.layout.activity_post_information_details);
        titleText(R.string.postdetails_title);
        mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);

        // The handler is also stored in mHandler so that onDestroy can unregister exactly this
        // instance.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message payload is expected to be an Object array whose first element is the
                // new comment count as an int.
                Object[] arr = (Object[]) msg.obj;

                if (arr == null || arr.length == 0) {
                    return;
                }

                if (msg.what == NewPhaseMessageManager.MessageType_ImageTextCommentChange) {
                    int discussionNum = (int) arr[0];
                    // A count that arrives before the article has loaded is not stored, but
                    // setCommentNum still runs and swallows any failure from the missing header.
                    if (mHeaderObj != null) {
                        try {
                            mHeaderObj.put("discussionNum", discussionNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setCommentNum();
                }
            }
        });
        // Starts the chain: article result, then initListView, then the comment request.
        startLoadData();
    }

    /**
     * First of two chained loads. Its result calls initListView, which builds the header and then
     * asks for the comment list. The loading dialog is dismissed when the article result arrives, or in
     * initListView when comments are turned off.
     */
    private void startLoadData() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> map = new HashMap<>();
        map.put("informationId", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, map, this);
    }

    /**
     * Must run before the adapter is set in initListView, because the header is added to the list
     * here.
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(this, R.layout.listcell_informationdetails_header, null);
        mListView.addHeaderView(mHeaderView);

        // Tapping the article closes the input and clears the reply target, so the next send
        // comments on the article rather than on a comment.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });

        // With no article data, the header keeps only its layout defaults, but the comment bar
        // below is still wired up.
        if (mHeaderObj != null) {
            ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
            ((TextView) mHeaderView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTime(this, mHeaderObj.optLong("createDate")));

            setAppendixRv();
            setCommentNum();
            //webview设置
            mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
            mCustomWebView.setVisibility(View.VISIBLE);
            // Full "content" is shown when present; otherwise the shorter "intro" is used.
            mCustomWebView.loadUrlHtml(this, mHeaderObj.has("content") ? mHeaderObj.optString("content" ) : mHeaderObj.optString("intro"));
            //轮播图
            if (mHeaderObj.has("images")) {
                mImagesPathArr = mHeaderObj.optJSONArray("images");
                mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
                // One dot per image, each 7dp wide and tall; for example, three images give three
                // dots.
                mPageGuide.setParams(mImagesPathArr.length(), Utils.dipToPixels(this, 7.0F), Utils.dipToPixels(this, 7.0F));
                mAutoGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
                mAutoGallery.setAdapter(new ContentAdapter() {
                    @Override
                    public int getCount() {
                        // Returns zero for a missing or empty array so the gallery shows nothing
                        // rather than reading a null array.
                        if (mImagesPathArr == null || mImagesPathArr.length() <= 0) {
                            return 0;
                        }
                        return mImagesPathArr.length();
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = View.inflate(InformationDetailsActivity.this, R.layout.listcell_myschoolyard_headercell, null);
                            // Each slide fills the width and is sized by Utils.realHeight with
                            // 350.
                            convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realHeight(InformationDetailsActivity.this, 350)));
                        }
                        convertView.findViewById(R.id.preview).setVisibility(View.GONE);
                        JSONObject obj = mImagesPathArr.optJSONObject(position);
                        if (obj != null) {
                            ImageLoad.displayImage(context, obj.optString("path"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                        }
                        return convertView;
                    }
                });
                mAutoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Keeps the dot indicator on the same index as the slide shown.
                        mPageGuide.setSelect(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                mAutoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //收起键盘
                        if (mCommentSpecialView != null) {
                            mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
                        }
                        // The viewer receives the whole image array and opens at the tapped
                        // position, so the user can swipe to the other images.
                        PhotoViewer photoViewer = new PhotoViewer(InformationDetailsActivity.this, position);
                        photoViewer.setPathArr(mImagesPathArr);
                        photoViewer.showPhotoViewer(view);
                    }
                });
                mAutoGallery.setSelection(0);
            }
        }
        //赋值
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        // Comments are shown unless "allowComment" is present and false. For example,
        // {"allowComment":false} hides both groups, while an article without the key shows them;
        // initListView uses the same test before requesting comments.
        if (mHeaderObj == null || !mHeaderObj.has("allowComment") || mHeaderObj.optBoolean("allowComment")) {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
            findViewById(R.id.group_comment_num).setVisibility(View.GONE);
        }
        // Tapping the default comment bar moves focus to the input field.
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });
        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });
        // Any reset of the input also drops the reply target, so the next send comments on the
        // article.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * Builds the attachment list from the article's "appendix" array, whose entries carry "name",
     * "suffix" and "url".
     */
    private void setAppendixRv() {
        if (mHeaderObj.has("appendix")) {
            try {
                final JSONArray appendix = mHeaderObj.optJSONArray("appendix");
                if (appendix.length() > 0) {
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < appendix.length(); i++) {
                        // getString throws if any entry lacks "name"; the catch below then skips
                        // the whole list, so one bad entry hides all attachments.
                        names.add(appendix.getJSONObject(i).getString("name"));
                    }
                    RecyclerView rv = (RecyclerView) mHeaderView.findViewById(R.id.rv_infomation_details);
                    AppendixAdapter adapter = new AppendixAdapter(this, names);
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(new LinearLayoutManager(this));
                    // The tapped position indexes the same appendix array, which works because the
                    // names list was filled in the same order.
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            try {
                                JSONObject object = appendix.getJSONObject(position);
                                if (object == null) {
                                    return;
                                }
                                String fileName, fileSuffix, filePath;
                                fileName = object.optString("name");                //获得文件名
                                fileSuffix = object.optString("suffix");             //获得文件后缀
                                filePath = object.optString("url");                 //获得文件路径
                                // Hands name, suffix and url to DataLoader.previewFile to open the
                                // attachment.
                                DataLoader.previewFile(InformationDetailsActivity.this, fileName, fileSuffix, filePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once, from the article result, whether or not that result carried an article.
     */
    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        initHeaderView();
        mListView.setAdapter(mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Caps the rows at three. For example, 20 loaded comments show 3 rows, and
                // setFooterViewStatu then shows the footer.
                if (mCommentArr == null || mCommentArr.length() <= 0) {
                    return 0;
                }
                if (mCommentArr.length() > 3) {
                    return 3;
                } else {
                    return mCommentArr.length();
                }
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(InformationDetailsActivity.this, R.layout.listcell_postdetails, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }
                JSONObject obj = mCommentArr.optJSONObject(position);
                if (obj != null) {
                    JSONObject fromUserObj = null, toUserObj = null;
                    String fromUser = null, toUser = null;
                    if (obj.has("fromUser")) {
                        fromUserObj = obj.optJSONObject("fromUser");
                        fromUser = fromUserObj == null ? null : fromUserObj.optString("nickName");
                    }
                    // A comment without a "fromUser" object is not filled in, so the row keeps
                    // whatever the inflated or recycled view held.
                    if (fromUserObj == null)
                        return convertView;

                    if (obj.has("toUser")) {
                        toUserObj = obj.optJSONObject("toUser");
                        toUser = toUserObj == null ? null : toUserObj.optString("nickName");
                    }

                    SpannableString spannableString;
                    if (toUserObj != null) {
                        // Reply format: the string resource is filled with sender name, receiver
                        // name and content, and both names become tappable spans.
                        StringBuilder builder = new StringBuilder(String.format(getResources().getString(R.string.comment_reply_more), fromUser, toUser, obj.optString("content")));
                        spannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(builder.toString()));
                        // Both span states use the same blue, with a translucent black third
                        // colour; the same colours are used for every name span.
                        TouchableSpan touchableSpan = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan.setPressString(fromUser);
                        touchableSpan.setPressUserId(fromUserObj.optString("id"));
                        spannableString.setSpan(touchableSpan, builder.toString().indexOf(fromUser), fromUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        TouchableSpan touchableSpan1 = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan1.setPressString(toUser);
                        touchableSpan1.setPressUserId(toUserObj.optString("id"));
                        // The receiver's name is searched from index fromUser.length() onward,
                        // which skips the start of the text where the sender's name is expected.
                        spannableString.setSpan(touchableSpan1, builder.toString().indexOf(toUser, fromUser.length()), builder.toString().indexOf(toUser, fromUser.length()) + toUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Plain comment format with only the sender name and the content; only the
                        // sender gets a span.
                        StringBuilder builder = new StringBuilder(String.format(getResources().getString(R.string.comment_reply), fromUser, obj.optString("content")));
                        spannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(builder.toString()));
                        TouchableSpan touchableSpan = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan.setPressString(fromUser);
                        touchableSpan.setPressUserId(fromUserObj.optString("id"));
                        spannableString.setSpan(touchableSpan, builder.toString().indexOf(fromUser), fromUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setText(spannableString, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());

                    ((TextView) convertView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(InformationDetailsActivity.this, obj.optLong("createDate")));
                    // Shows the sender's "headImage" as a round avatar.
                    ImageLoad.displayCircleImage(true, context, fromUserObj.optString("headImage"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
                    final JSONObject objs = obj;
                    // Tapping the avatar needs a login. The viewer's own id opens
                    // MyAccountActivity; any other id opens PersonPageActivity with that id.
                    convertView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!DataLoader.getInstance().isLogin()) {
                                Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
                                UIHelper.presentLoginActivity(InformationDetailsActivity.this);
                                return;
                            }

                            String id = null;
                            try {
                                // A missing "fromUser" object throws here, which is swallowed,
                                // leaving id null so the click does nothing.
                                id = objs.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }
                            if (id == null) {
                                return;
                            }
                            Intent intent;
                            if (id.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
                                intent = new Intent(InformationDetailsActivity.this, MyAccountActivity.class);
                            } else {
                                intent = new Intent(InformationDetailsActivity.this, PersonPageActivity.class);
                                intent.putExtra("id", id);
                            }
                            startActivity(intent);
                        }
                    });
                    // The row's text opens either the delete or the reply flow, given the sender
                    // object, the comment id and the row position.
                    convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUserObj, obj.optString("id"), position));
                }
                return convertView;
            }
        });
        mListView.setRemoreable(false);
        // Footer is added after the adapter and receives the article data; it starts hidden until
        // the comment result decides.
        addFooterView();
        if (mHeaderObj == null || !mHeaderObj.has("allowComment") || mHeaderObj.optBoolean("allowComment")) {
            HashMap<String, Object> map = new HashMap<>();
            // The extra key "resouceType" defaults to 4 when absent; onShareClick and onSendClick
            // read the same key.
            map.put("resourceType", getIntent().getIntExtra("resouceType", 4));
            map.put("resourceId", getIntent().getStringExtra("id"));
            map.put("pageNo", mPageNo);
            // pageSize goes as the string "20" while pageNo goes as an int.
            map.put("pageSize", "20");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, map, this);
        } else {
            removeDialogCustom();
        }
    }

    //评论列表点击响应
    class OnListCommentClick implements View.OnClickListener {
        /**
         * obj is the comment's sender object, postId the comment's own id, and position the row
         * index used for local deletion.
         */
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
            if (obj == null)
                return;
            // An empty or null header user id counts as logged out and shows the login dialog
            // instead.
            String headUserId = DataLoader.getInstance().getHeaderUsetId();
            //未登录
            if (headUserId == null || headUserId.length() == 0) {
                DialogUtils.showLoginDialog(InformationDetailsActivity.this);
                return;
            }

            //删除
            if (obj.optString("id").equalsIgnoreCase(headUserId)) {
                // Saved before the dialog opens, because the delete result handler has only this
                // field to know which row to drop.
                mCommentDeleteIndex = position;
                DialogUtils.showCommonDialog(
                        InformationDetailsActivity.this,
                        getString(R.string.comment_detele),
                        new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                showDialogCustom(DIALOG_CUSTOM);
                                HashMap<String, Object> map = new HashMap<>();
                                // The delete request names the comment by id; the local list
                                // changes only when the result arrives.
                                map.put("discussionId", postId);
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, map, InformationDetailsActivity.this);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.hideKeyBoard(InformationDetailsActivity.this);
                }
            } else {
                // The reply target is the tapped comment; onSendClick then posts with resourceType
                // "6" and this comment's id as resourceId.
                mCommentReplyUserId = obj.optString("id");
                mCommentReplyId = postId;
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                    // The hint names the person being replied to, and the text is cleared so no
                    // earlier draft is sent to them.
                    mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName")));
                    mCommentSpecialView.setEditViewText("");
                }
            }
        }
    }

    /**
     * Does nothing until the article has loaded, since the share item is built from mHeaderObj.
     */
    public void onShareClick(View v) {
        if (mHeaderObj == null) {
            return;
        }
        if (shareHander == null) {
            // Share item uses the article name as title and its "image" as picture; the
            // description is left null.
            ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_Infomation, mHeaderObj.optString("name"), null, mHeaderObj.optString("image"));
            shareItem.setResource("" + getIntent().getIntExtra("resouceType", 4), getIntent().getStringExtra("id"));
            shareHander = ShareHander.openShare(this, shareItem, new ShareHander.ShareListener() {
                @Override
                public void onResult(ShareHander.CustomMedia media) {
                    if (media == ShareHander.CustomMedia.FRIEND) {
                        if (logined()) {
                            // Sharing to a friend opens the contact list with type "4" and the
                            // article id, after the login check.
                            ContactListActivity.startupActivity(InformationDetailsActivity.this, "4", getIntent().getStringExtra("id"));
                        }
                    } else if (media == ShareHander.CustomMedia.FAVORITE) {
                        if (logined()) {
                            // A "favoriteStatus" of "0" is treated as already saved, the same
                            // value the favorite result writes, so a second save is refused with a
                            // toast.
                            if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                                Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
                            } else {
                                showDialogCustom(DIALOG_CUSTOM);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("resourceType", "" + getIntent().getIntExtra("resouceType", 4));
                                map.put("resourceIds", mHeaderObj.optString("id"));
                                map.put("statuses", "0");
                                // Saves this article's "id" as a favorite with status "0"; the
                                // result is handled in taskFinished.
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, map, InformationDetailsActivity.this);
                            }
                        }
                    }
                }
            });
        }
        shareHander.openSharboard();
    }

    /**
     * Checks run in order: login, network, then length. For example, a 301-character draft is
     * rejected before any request starts.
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
        HashMap<String, Object> map = new HashMap<>();
        // A reply is posted against the comment, with resourceType "6" and the target user, while
        // a plain comment is posted against the article.
        if (mCommentReplyUserId != null) {
            map.put("toUserId", mCommentReplyUserId);
            map.put("resourceType", "6");
            map.put("resourceId", mCommentReplyId);
        } else {
            map.put("resourceType", getIntent().getIntExtra("resouceType", 4));
            map.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji in the draft are converted with EmojiUtils.convertToUnicode before sending.
        map.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, map, this);
    }

    //添加listview 尾部 view
    private void addFooterView() {
        // The footer is created and added to the list only once, hidden and not selectable; later
        // calls only refresh its data.
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null) {
                mListView.addFooterView(mFooterView, null, false);
            }
        }
        // Passes the article data and the type 4 to the footer on every call.
        mFooterView.setData(mHeaderObj, 4);
    }

    /**
     * The footer is visible only when more comments exist than the three rows show: 4 comments
     * show it, 3 or fewer hide it.
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) return;
        if (mCommentArr != null) {
            if (mCommentArr.length() > 3)
                Utils.setViewStatus(mFooterView, View.VISIBLE);
            else
                Utils.setViewStatus(mFooterView, View.GONE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    /**
     * Shows "discussionNum" from the article, defaulting to 0; failures, such as a header that is
     * not yet built, are caught and logged.
     */
    private void setCommentNum() {
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title), "" + mHeaderObj.optInt("discussionNum", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重置键盘布局
    public void onNavBuffleClick(View v) {
        //键盘隐藏响应
        if (mCommentSpecialView != null) {
            mCommentSpecialView.resetCustomEditview(this);
        }
    }

    /**
     * When isShow is true, the comment bar and the nav_buffle overlay are made visible; when
     * false, they stay up only while the emoji panel is open, otherwise the input is reset and
     * both are hidden.
     */
    @Override
    protected void onGlobalChange(boolean isShow) {
        super.onGlobalChange(isShow);
        if (isShow) {
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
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
                        try {
                            mCommentSpecialView.resetCustomEditview(this);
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
    public void onDestroy() {
        super.onDestroy();
        // The web view is hidden, detached and destroyed so it stops running once the page closes.
        if (mCustomWebView != null) {
            mCustomWebView.setVisibility(View.GONE);
            if (mMainLayout != null)
                mMainLayout.removeView(mCustomWebView);
            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }
        // Unregisters the handler so count updates no longer reach this finished page.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCustomWebView != null) {
            // Passes the resume and pause lifecycle events on to the web view.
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
    public void taskFinished(TaskType taskType, Object result, boolean isLoadDB) {
        super.taskFinished(taskType, result, isLoadDB);
        if (mListView != null) {
            // Called for every task type, including delete, send and favorite results.
            mListView.complete();
        }
        switch (taskType) {
            // Even a failed or empty article result calls initListView, so the page is still built
            // with a null mHeaderObj and comments enabled.
            case TaskOrMethod_InformationGetInformation:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("item")) {
                        mHeaderObj = obj.optJSONObject("item");
                    }
                }
                initListView();
                break;
            case TaskOrMethod_DiscussListDiscussions:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("items")) {
                        // Each list result replaces the whole array rather than appending to it.
                        mCommentArr = obj.optJSONArray("items");
                        EmojiUtils.replaceEmoji(mCommentArr);
                    }
                }
                //重置状态
                setFooterViewStatu();
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                // The reply target is cleared before the result is checked, so even a failed send
                // returns the next send to the article.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject objs = (JSONObject) result;
                    if (objs.has("item")) {
                        JSONObject item = objs.optJSONObject("item");
                        EmojiUtils.replaceEmoji(item);
                        // The new comment goes into the array through DataLoader.insertStacktop,
                        // and the returned array becomes mCommentArr.
                        mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, item);
                        try {
                            // Raises the count by one; a null mHeaderObj throws here and is
                            // caught.
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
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
                if (result instanceof JSONObject) {
                    // Removes the row saved in mCommentDeleteIndex and lowers the count by one,
                    // but only when the result is a JSON object and the list is not empty.
                    if (mCommentArr != null && mCommentArr.length() > 0) {
                        Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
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
            case TaskOrMethod_FavoriteApply:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    try {
                        if (mHeaderObj != null) {
                            // Writes "0" so that the next favorite tap is refused as already
                            // saved.
                            mHeaderObj.put("favoriteStatus", "0");
                        }
                    } catch (Exception e) {
                    }
                    Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //分享处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the share handler so that shares made through other apps can
        // report back.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }
}
