/*
 * Shows one campus activity, found by the intent extra "id", with its HTML introduction, a sign-up
 * button, a comment count and the newest three comments. From here the user can join or cancel,
 * favorite, share, post a comment, reply to one or delete their own. Every server call goes
 * through DataLoader with this activity as the callback, and taskFinished sorts the results by
 * TaskType. The first detail result builds the list, header and footer and then asks for the
 * comments; later detail results only redraw the header. mHeaderObj is the shared activity record:
 * results and pushed counts patch it in place before the header is redrawn, while flag and reply
 * fields carry each request's intent from the click to its result.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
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

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ActivityJoinDialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class ActivityDetailsActivity extends NavbarActivity {

    /**
     * Created once in addFooterView and shown only while more than three comments are loaded,
     * because the adapter never lists more than three rows.
     */
    private CommentFooterView mFooterView;
    CustomWebView mCustomWebView;
    View mHeaderView;
    PullToRefreshListView mListView;
    ContentAdapter mListAdapter;
    private ShareHander shareHander;
    /**
     * Activity record taken from the detail response's "item"; null until the first detail result,
     * then patched locally for favorite status and discussion count.
     */
    JSONObject mHeaderObj;
    /**
     * Comment list from the list response; a newly sent comment is put at the top, and a deleted
     * one is removed by index before the adapter is notified.
     */
    JSONArray mCommentListArr;
    CommentSpecialView mCommentSpecialView;

    String mimeType = "text/html";
    String encoding = "UTF-8";
    /**
     * Reply target: this user id and the comment id below are set by tapping another user's
     * comment. Both null means a send posts a new comment on the activity. Header taps, an editor
     * reset and every send result clear them.
     */
    String mCommentReplyUserId = null;
    String mCommentReplyId = null;
    /**
     * Row index of the own comment awaiting deletion, stored when the confirmation opens and used
     * when the delete result arrives.
     */
    int mCommentDeleteIndex = 0;
    int mPageNo = 1;
    boolean mIsReadMore = false;
    /**
     * True from a join or cancel request until the detail refresh that follows it returns, so that
     * refresh only redraws the header and closes the progress dialog.
     */
    boolean mIsJoin = false;
    /**
     * True while a favorite request is pending, so its FavoriteApply result takes the favorite
     * branch instead of fetching the detail again; any null or failed result resets it.
     */
    boolean mIsFavorite = false;
    boolean mIsNotifyToFriends = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activitydetails);
        titleText(R.string.activitydetails_title);
        mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);

        // This progress dialog stays open through the first detail result and closes when the
        // comment list arrives, or straight after the detail result when comments are disallowed.
        showDialogCustom(DIALOG_CUSTOM);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activityId", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, map, this);



        // Registered so that pushed counts reach this screen while it is alive; onDestroy removes
        // it.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Object[] objArr = (Object[]) message.obj;
                // The payload is an object array; a message with none is ignored.
                if (objArr == null || objArr.length == 0) return;
                // Message type 2 carries the new discussion count in slot 0. It is written into
                // mHeaderObj so later local increments and decrements start from it. If the header
                // view is not built yet, setCommentNum catches the failure.
                if (message.what == 2) {
                    int discussionCount = (int) objArr[0];
                    if (mHeaderObj != null) {
                        try {
                            mHeaderObj.put("discussionNum", discussionCount);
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
     * 初始化ListView
     */
    private void initListView() {
        // Called only by the detail result while mIsJoin is false, after mHeaderObj has been set
        // from that response.
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        initHeaderView();
        // The adapter reads mCommentListArr directly, so every change to that array is followed by
        // notifyDataSetChanged.
        mListView.setAdapter(mListAdapter = new ContentAdapter() {
            public int getCount() {
                // Caps the rows at three: five comments give 3, two give 2, and a null or empty
                // array gives 0.
                if (mCommentListArr != null && mCommentListArr.length() > 0) {
                    if (mCommentListArr.length() > 3)
                        return 3;
                    else
                        return mCommentListArr.length();
                }
                return 0;
            }

            public View getView(int index, View cacheView, ViewGroup group) {
                View view = cacheView;
                if (view == null) {
                    view = View.inflate(ActivityDetailsActivity.this, R.layout.listcell_postdetails, null);
                    // The row is inflated without a parent, so list layout params are set by hand.
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }
                final JSONObject obj = mCommentListArr.optJSONObject(index);
                if (obj != null) {
                    JSONObject userObj = null;
                    String fromNickName = null;
                    if (obj.has("fromUser")) {
                        userObj = obj.optJSONObject("fromUser");
                        fromNickName = userObj == null ? null : userObj.optString("nickName");
                    }
                    // A comment without a sender object leaves the row as it is.
                    if (userObj == null)
                        return view;

                    String toNickName = null;
                    JSONObject toUserObj = null;
                    if (obj.has("toUser")) {
                        toUserObj = obj.optJSONObject("toUser");
                        toNickName = toUserObj == null ? null : toUserObj.optString("nickName");
                    }
                    SpannableString sPannableString;
                    // A comment with a receiver uses the reply-more format with sender, receiver
                    // and content; otherwise the plain reply format with sender and content. Each
                    // nickname gets a TouchableSpan carrying that user's id.
                    if (toUserObj != null) {
                        String strPost = String.format(getResources().getString(R.string.comment_reply_more), fromNickName, toNickName, obj.optString("content"));
                        // Emoji conversion only changes the displayed text; span offsets are still
                        // found with indexOf on the raw formatted string.
                        sPannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(strPost));
                        TouchableSpan clickableSpan = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0x00, 0x00, 0x00));
                        clickableSpan.setPressString(fromNickName);
                        clickableSpan.setPressUserId(userObj.optString("id"));
                        sPannableString.setSpan(clickableSpan, strPost.indexOf(fromNickName), fromNickName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        clickableSpan = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0x00, 0x00, 0x00));
                        clickableSpan.setPressString(toNickName);
                        clickableSpan.setPressUserId(toUserObj.optString("id"));
                        // The search for the receiver's nickname starts at the length of the
                        // sender's nickname. Example: when the text begins with the sender "ab"
                        // and the receiver is also "ab", searching from offset 2 finds the
                        // receiver's "ab", not the sender's.
                        sPannableString.setSpan(clickableSpan, strPost.indexOf(toNickName, fromNickName.length()),
                                strPost.indexOf(toNickName, fromNickName.length()) + toNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        String strPost = String.format(getResources().getString(R.string.comment_reply), fromNickName, obj.optString("content"));
                        sPannableString = new SpannableString(EmojiUtils.getEmojiCharSequence(strPost));
                        TouchableSpan clickableSpan = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0x00, 0x00, 0x00));
                        clickableSpan.setPressString(fromNickName);
                        clickableSpan.setPressUserId(userObj.optString("id"));
                        sPannableString.setSpan(clickableSpan, strPost.indexOf(fromNickName), fromNickName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // 描述
                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setText(sPannableString, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
                    ((TextView) view.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(ActivityDetailsActivity.this, obj.optLong("createDate")));
                    ImageLoad.displayCircleImage(true, context, userObj.optString("headImage"), (ImageView) view.findViewById(R.id.imageview), ImageLoad.Type.Picture);
                    // Tapping the avatar needs a login; the current user's own id opens
                    // MyAccountActivity, any other id opens PersonPageActivity with that id.
                    view.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!logined()) return;

                            String strUserId = null;
                            try {
                                // The sender object is read again from the comment; if it is
                                // missing, the exception is swallowed, the id stays null and the
                                // tap does nothing.
                                strUserId = obj.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }
                            if (strUserId == null) return;
                            Intent intent = null;
                            // The id is compared case-insensitively with the logged-in user id.
                            if (strUserId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
                                intent = new Intent(ActivityDetailsActivity.this, MyAccountActivity.class);
                            } else {
                                intent = new Intent(ActivityDetailsActivity.this, PersonPageActivity.class);
                                intent.putExtra("id", strUserId);
                            }
                            startActivity(intent);
                        }
                    });

                    // The content tap gets the sender object, the comment id and the row index;
                    // OnListCommentClick decides between deleting and replying.
                    view.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(userObj, obj.optString("id"), index));

                }
                return view;
            }

        });
        // The footer is added after the adapter is set and is configured with the activity record
        // and the limit 3.
        addFooterView();
        mListView.setRemoreable(false);

        // A missing allowComment key counts as allowed. Only an explicit false skips the comment
        // request and closes the dialog here.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            removeDialogCustom();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            // Resource type "3" marks this activity in every request here (comments, favorite,
            // sign-up, share and contacts); page 1 with 20 items is loaded, of which three are
            // shown.
            map.put("resourceType", "3");
            map.put("resourceId", getIntent().getStringExtra("id"));
            map.put("pageNo", 1);
            map.put("pageSize", "20");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, map, this);

        }


    }

    private void initHeaderView() {
        mHeaderView = View.inflate(this, R.layout.listcell_activitydetails_header, null);
        // The header is added before initListView sets the adapter, so it scrolls with the
        // comments.
        mListView.addHeaderView(mHeaderView);

        // The comment editor belongs to the activity layout, not the header. Its reset listener
        // drops the reply target, so the next send goes to the activity.
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {

            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * Redraws the header from mHeaderObj after each detail result; it does nothing while the
     * record is null.
     */
    private void setHeaderData() {
        if (mHeaderObj == null) return;
        // The pattern comes from the time_format1 resource; a missing start or end time is
        // formatted as epoch 0.
        SimpleDateFormat mFormatter = new SimpleDateFormat(getResources().getString(R.string.time_format1));

        ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));

        ((TextView) mHeaderView.findViewById(R.id.textview_count)).setText(String.format(getString(R.string.activity_apply_number), mHeaderObj.optString("applicants")));
        ((TextView) mHeaderView.findViewById(R.id.textview_date))
                .setText(String.format(getResources().getString(R.string.activitydetails_addresstimeend), mHeaderObj.optString("address"),
                        mFormatter.format(new Date(mHeaderObj.optLong("startTime", 0))), mFormatter.format(new Date(mHeaderObj.optLong("endTime", 0)))));

        setCommentNum();

        ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
        mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
        // The introduction field is loaded into the web view as HTML.
        mCustomWebView.loadUrlHtml(this, mHeaderObj.optString("introduction"));
        // Re-enabled first because each redraw sets the state again. A startStatus other than 0,
        // 1, 2 or 8 keeps the background and text from the previous draw.
        mHeaderView.findViewById(R.id.textview_join).setEnabled(true);
        int startStatus = mHeaderObj.optInt("startStatus", 0);
        // Status 0 gets the red enabled join button; 1, 2 and 8 disable it and show the going,
        // finished and aborted labels.
        switch (startStatus) {
            case 0:
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.btn_red_button_selector);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 240, 240, 240));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join));
                break;
            case 1:
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_going);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 233, 78, 81));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_going));
                break;
            case 2:
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_finish));
                break;
            case 8:
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_aborted));
                break;
        }
        // applyStatus only refines a joinable activity. Using the codes listed in onJoinClick, 2
        // (applying) keeps the button enabled so a tap cancels, while 4, 5 and 6 disable it; any
        // other value keeps the red join button.
        if (startStatus == 0) {
            if (mHeaderObj.has("applyStatus")) {
                int applyStatus = mHeaderObj.optInt("applyStatus", 0);
                switch (applyStatus) {
                    case 2:// 申请中
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_auditing));
                        break;
                    case 4: // 通过
                        mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_already));
                        mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                        break;
                    case 5: // 拒绝
                        mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_refuse));
                        mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                        break;
                    case 6:// 结束
                        mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                        ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_partin));
                        mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                        break;
                }
            }
        }


        // The comment entry is hidden only when allowComment is present and false.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);

        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCommentSpecialView != null) {
                    // Tapping the comment entry focuses the editor.
                    mCommentSpecialView.requestFouce();
                }
            }
        });

        // Tapping the header resets the editor and drops any reply target, so the next send is a
        // new comment on the activity.
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });
    }

    public void onShareClick(View v) {
        // Does nothing until the detail has loaded.
        if (mHeaderObj == null) return;
        if (shareHander == null) {
            // The share item is built once from the name, description and image that were current
            // on the first tap; later taps reuse the same handler.
            ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation, mHeaderObj.optString("name"),
                    mHeaderObj.optString("description"), mHeaderObj.optString("image"));
            item.setResource("3", getIntent().getStringExtra("id"));
            shareHander = ShareHander.openShare(this, item, new ShareHander.ShareListener() {

                @Override
                public void onResult(ShareHander.CustomMedia customMedia) {
                    if (customMedia == ShareHander.CustomMedia.FAVORITE) {
                        if (!logined()) return;
                        // A favoriteStatus of "0" is read as already favorited, which matches what
                        // a successful favorite writes into mHeaderObj in taskFinished.
                        if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                            Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mIsFavorite = true;
                        showDialogCustom(DIALOG_CUSTOM);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("resourceType", "3");
                        map.put("resourceIds", mHeaderObj.optString("id"));
                        // Status "0" is sent to add the favorite; the result arrives as
                        // FavoriteApply with mIsFavorite set.
                        map.put("statuses", "0");
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, map, ActivityDetailsActivity.this);
                    } else if (customMedia == ShareHander.CustomMedia.FRIEND) {
                        if (!logined()) return;

                        // The friend option opens the contact list with the activity's resource
                        // type and id.
                        ContactListActivity.startupActivity(ActivityDetailsActivity.this, "3", mHeaderObj.optString("id"));
                    }
                }
            });
        }

        shareHander.openSharboard();
    }

    public void onJoinClick(final View v) {
        // Acts only for a logged-in user once the detail has loaded.
        if (logined() && mHeaderObj != null) {
            // A missing maxNumber counts as 1000. The capacity check runs before the cancel
            // branch, but is skipped when the user is cancelling a pending application.
            int applicants = mHeaderObj.optInt("applicants", 0);
            int maxNumber = mHeaderObj.optInt("maxNumber", 1000);
            // Example: with 50 applicants, maxNumber 50 and applyStatus "4", the full-capacity
            // toast shows and the method returns. With applyStatus "2" the check is skipped and
            // the cancel path runs.
            if (applicants >= maxNumber && !(mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2"))) {
                Toast.makeText(ActivityDetailsActivity.this,
                        String.format(getResources().getString(R.string.activitydetails_joincount_max), mHeaderObj.optString("maxNumber")), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // A pending application is cancelled at once, without the confirmation dialog.
            if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {  //取消报名
                v.setEnabled(false);
                mIsJoin = true;
                showDialogCustom(DIALOG_CUSTOM);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("resourceType", "3");
                map.put("resourceIds", mHeaderObj.optString("id"));

                // This check repeats the one above, so this path always sends status "3", which
                // means cancelled.
                if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {
                    map.put("statuses", "3");
                } else {
                    map.put("statuses", "2");
                }

                // The FavoriteApply result with mIsFavorite false fetches the detail again;
                // mIsJoin makes that refresh only redraw the header and close the dialog.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, map, this);

                // The button, disabled against double taps, is enabled again after 20 ms through a
                // handler on this thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 20);
                return; // 如果是申请中 则不弹出提示框 直接调用取消申请功能
            }
            // Any other state asks for confirmation first; only the confirm button sends the
            // application.
            final ActivityJoinDialog dialog = new ActivityJoinDialog(this, mHeaderObj.optString("name"));

            dialog.setOnCheckListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_confirm) {
                        /**
                         * statuses-状态 2-申请中 3-已取消 4-通过 5-拒绝 6-结束 7-移除
                         */
                        mIsJoin = true;
                        showDialogCustom(DIALOG_CUSTOM);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("resourceType", "3");
                        map.put("resourceIds", mHeaderObj.optString("id"));
                        map.put("statuses", "2");
                        // Whether to notify comes from the dialog's check box and is sent with
                        // status "2", meaning applying.
                        map.put("isInform", dialog.getIsCheck());
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, map, ActivityDetailsActivity.this);
                    }
                }
            });
            dialog.show();
            return;
        }
    }

    public void onSendClick(View v) {
        // Checks run in order: login, network, then length; each failure shows a message and sends
        // nothing.
        if (!DataLoader.getInstance().isLogin()) {// 未登录，提示用户登录
            DialogUtils.showLoginDialog(this);
            return;
        }

        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }

        String strContent = mCommentSpecialView.getEditView().getText().toString();
        // The limit of 300 counts characters of the raw editor text, before emoji conversion.
        if (strContent.length() > 300) {
            Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(DIALOG_CUSTOM);
        Map<String, Object> map = new HashMap<String, Object>();
        // With a reply target the comment is posted under that comment (resource type "6") and
        // addressed to its author; otherwise it goes on the activity.
        if (mCommentReplyUserId != null) {
            map.put("toUserId", mCommentReplyUserId);
            map.put("resourceType", "6");
            map.put("resourceId", mCommentReplyId);
        } else {
            map.put("resourceType", "3");
            map.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji are converted only after the length check, so the converted text may be longer
        // than 300.
        strContent = EmojiUtils.convertToUnicode(strContent);
        map.put("content", strContent);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, map, ActivityDetailsActivity.this);
    }

    /**
     * 添加底部视图
     */
    private void addFooterView() {
        // Created and added only once; the null data and false mark the footer as not selectable.
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null) {
                mListView.addFooterView(mFooterView, null, false);
            }
        }
        // Passed the current activity record and the row limit on every call.
        mFooterView.setData(mHeaderObj, 3);
    }

    /**
     * 设置底部视图状态
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) return;
        // Example: four comments make the footer visible, and three or fewer hide it.
        if (mCommentListArr != null && mCommentListArr.length() > 3)
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        else
            Utils.setViewStatus(mFooterView, View.GONE);
    }

    /**
     * Any failure, such as a null activity record or header view, is caught and printed, so the
     * label simply keeps its old text.
     */
    private void setCommentNum() {
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(
                    String.format(getResources().getString(R.string.unlinkage_info_comment_title), "" + mHeaderObj.optInt("discussionNum", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNavBuffleClick(View v) {
        // A tap on the overlay view resets the comment editor.
        if (mCommentSpecialView != null) mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
    }

    @Override
    protected void onGlobalChange(boolean isShowKeyBoard) {
        super.onGlobalChange(isShowKeyBoard);
        // When the keyboard appears, the hidden editor and the overlay are shown together.
        if (isShowKeyBoard) {
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentSpecialView != null) { // 此处控制与键盘无关
                // When the keyboard hides, an open emoji panel keeps the editor visible; otherwise
                // the editor is reset and hidden together with the overlay.
                if (mCommentSpecialView.isEmojiShow()) {
                    if (mCommentSpecialView.getVisibility() == View.GONE) {
                        mCommentSpecialView.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
                        try {
                            mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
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
        // The web view is hidden, detached from the main layout and then destroyed; the handler is
        // unregistered, so the message manager no longer calls into this activity.
        if (mCustomWebView != null) {
            mCustomWebView.setVisibility(View.GONE);
            if (mMainLayout != null) {
                mMainLayout.removeView(mCustomWebView);
            }
            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        if (shareHander != null)
            shareHander.releaseHander();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Web view resume and pause follow the activity lifecycle.
        if (mCustomWebView != null)
            mCustomWebView.onCusResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomWebView != null) {
            mCustomWebView.onCusPause(this);
        }
    }

    @Override
    public void taskFinished(final TaskType type, Object obj, boolean append) {
        super.taskFinished(type, obj, append);
        if (mListView != null) {
            // The list's pull-to-refresh state is completed for every result, failures included.
            mListView.complete();
        }
        // A null, Error or Exception result closes the dialog and clears mIsFavorite; the two
        // failure types also show their message.
        if (obj == null) {
            mIsFavorite = false;
            removeDialogCustom();
            return;
        }
        if (obj instanceof Error) {
            mIsFavorite = false;
            removeDialogCustom();
            Toast.makeText(this, ((Error) obj).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (obj instanceof Exception) {
            mIsFavorite = false;
            removeDialogCustom();
            Toast.makeText(this, ((Exception) obj).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (type) {
            case TaskOrMethod_ActivityGetActivity:
                if (obj instanceof JSONObject) {
                    JSONObject mainObj = (JSONObject) obj;
                    // A response without "item" keeps the previous record.
                    if (mainObj.has("item")) {
                        mHeaderObj = mainObj.optJSONObject("item");
                    }
                }

                // After a join or cancel this refresh only closes the dialog; otherwise it is the
                // first load and the list is built, which also requests the comments.
                if (mIsJoin) {
                    mIsJoin = false;
                    removeDialogCustom();
                } else
                    initListView();
                setHeaderData();
                break;
            case TaskOrMethod_DiscussListDiscussions:
                removeDialogCustom();
                if (obj instanceof JSONObject) {
                    JSONObject mainObj = (JSONObject) obj;
                    if (mainObj.has("items")) {
                        // The whole list is replaced by the new page, and emoji in it are
                        // converted in place.
                        mCommentListArr = mainObj.optJSONArray("items");
                        EmojiUtils.replaceEmoji(mCommentListArr);
                    }
                }
                setFooterViewStatu();
                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                // The reply target is cleared even when the response carries no item.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (obj instanceof JSONObject) {
                    JSONObject mainObj = (JSONObject) obj;
                    if (mainObj.has("item")) {
                        JSONObject itemObj = mainObj.optJSONObject("item");
                        EmojiUtils.replaceEmoji(itemObj);
                        // The new comment goes to the top of the list and the count goes up by one
                        // locally.
                        mCommentListArr = DataLoader.getInstance().insertStacktop(mCommentListArr, itemObj);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                }
                setFooterViewStatu();
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
                }
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_FavoriteApply:
                // A favorite result marks the record as favorited and shows a toast. A join or
                // cancel result fetches the detail again, which is finished by the
                // ActivityGetActivity case.
                if (mIsFavorite) {
                    mIsFavorite = false;
                    if (mHeaderObj != null) {
                        try {
                            mHeaderObj.put("favoriteStatus", "0");
                        } catch (Exception e) {
                        }
                    }
                    removeDialogCustom();
                    Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("activityId", getIntent().getStringExtra("id"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, map, this);
                }

                break;
            case TaskOrMethod_DiscussDeleteDiscussion:
                removeDialogCustom();
                if (mCommentListArr != null) {
                    // The comment at the stored index is removed and the count goes down by one;
                    // with no list loaded only the footer and rows are refreshed.
                    Utils.removeIndex(mCommentListArr, mCommentDeleteIndex);
                    try {
                        mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setCommentNum();
                }
                setFooterViewStatu();
                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the share handler, if one exists.
        if (shareHander != null)
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
    }


    /**
     * Click handler for a comment row: obj is the comment's sender object, postId the comment's
     * id, position the row index.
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
            if (obj == null) return;
            String headerUsetId = DataLoader.getInstance().getHeaderUsetId();
            // An empty or null current user id is treated as not logged in.
            if (headerUsetId == null || headerUsetId.length() == 0) {// 未登录，提示用户登录
                DialogUtils.showLoginDialog(ActivityDetailsActivity.this);
                return;
            }
            // The user's own comment opens a delete confirmation; the index is stored now and the
            // delete request is sent only on confirm.
            if (obj.optString("id").equalsIgnoreCase(headerUsetId)) {
                mCommentDeleteIndex = position;
                DialogUtils.show(new DialogEntity.Builder(ActivityDetailsActivity.this).message(getString(R.string.comment_detele))
                        .confirmStr(getString(R.string.delete)).mOnDialogClickListener(new OnDialogClickListener() {

                            @Override
                            public void confirm() {
                                showDialogCustom(DIALOG_CUSTOM);
                                Map<String, Object> map = new HashMap<>();
                                map.put("discussionId", postId);
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, map, ActivityDetailsActivity.this);

                            }

                            @Override
                            public void cancel() {
                            }
                        }).build());
                if (mCommentSpecialView != null) {
                    // The keyboard is hidden while the confirmation is shown.
                    mCommentSpecialView.hideKeyBoard(ActivityDetailsActivity.this);
                }
                return;
            }
            // Another user's comment becomes the reply target: the editor gets focus, a hint
            // naming that user and empty text.
            mCommentReplyUserId = obj.optString("id");
            mCommentReplyId = postId;
            if (mCommentSpecialView != null) {
                mCommentSpecialView.requestFouce();
                mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName")));
                mCommentSpecialView.setEditViewText("");

            }
        }
    }
}
