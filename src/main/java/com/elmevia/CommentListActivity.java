/*
 * Shows a paged list of comments for one resource identified by launch-intent extras, and lets the
 * user post a comment, reply to someone else's comment or delete their own. Every request goes
 * through DataLoader with this activity as the callback, and taskFinished dispatches each result
 * by TaskType to update discussList, the adapter and the count in the title. The reply target
 * fields are set when another user's comment is tapped and cleared on editor reset or after a
 * send. mPageNo is advanced before a load-more request and rolled back when that page fails, and
 * count changes are broadcast through NewPhaseMessageManager.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.DiscussListDiscussionsAdapter;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 非联动的评论列表页面
 */
public class CommentListActivity extends NavbarActivity {

    //接口返回评论数
    private int mDiscussionNum;

    /**
     * Pull-to-refresh list whose load listener drives every call to getDiscussList.
     */
    private SwipeRecyclerView mSrvCommentList;
    private DiscussListDiscussionsAdapter mDiscussionsAdapter;
    //评论 View
    CommentSpecialView mCommentSpecialView;
    //回复的用户与评论
    String mCommentReplyUserId = null;
    /**
     * While this and mCommentReplyUserId are non-null, onSendClick posts a reply to this comment
     * id instead of a top-level comment on the resource.
     */
    String mCommentReplyId = null;
    /**
     * Page being requested; 1 means a refresh, and its successful result replaces the whole list.
     */
    int mPageNo = 1;
    //删除评论index
    int mCommentDeleteIndex = 0;
    //data
    private List<DiscussListDiscussionsEntity.ItemsBean> discussList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphase_commentlist);
        // The count comes from the launcher, defaults to 0, and is only adjusted locally
        // afterwards by sends and deletes.
        mDiscussionNum = getIntent().getIntExtra("discussionNum",0);
        titleText((String.format(getResources().getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum))));
        initCommentView();
        initSwipeRecyclerView();
    }

    //swiper view
    private void initSwipeRecyclerView() {
        mSrvCommentList = (SwipeRecyclerView) findViewById(R.id.srv_commentlist);
        // The adapter is built over discussList, which taskFinished mutates before calling
        // notifyDataSetChanged.
        mDiscussionsAdapter = new DiscussListDiscussionsAdapter(this, discussList);
        mSrvCommentList.setAdapter(mDiscussionsAdapter);

        ListEmptyView emptyView = new ListEmptyView(this);
        mSrvCommentList.setEmptyView(emptyView);
        mSrvCommentList.addLoadMoreView();

        //评论 cell 的点击事件
        mDiscussionsAdapter.setOnDiscussClickListener(new OnDiscussClickListener() {
            @Override
            public void OnHeaderClickListener(DiscussListDiscussionsEntity.ItemsBean itemsBean, int position) {
                showPersonDetails(itemsBean);
            }

            @Override
            public void OnCommentClickListener(DiscussListDiscussionsEntity.ItemsBean itemsBean, int position) {
                String headerUserId = DataLoader.getInstance().getHeaderUsetId();
                // Users who are not logged in get the login dialog and neither the delete flow nor
                // the reply flow starts.
                if (TextUtils.isEmpty(DataLoader.getInstance().getHeaderUsetId())) {
                    DialogUtils.showLoginDialog(CommentListActivity.this);
                    return;
                }
                String discussId = itemsBean.getId();

                //是否为自己
                if (itemsBean.getFromUser().getId().equalsIgnoreCase(headerUserId)) {
                    mCommentDeleteIndex = position;
                    showDeleteDiscussDialog(discussId);
                    if(mCommentSpecialView != null){
                        mCommentSpecialView.hideKeyBoard(CommentListActivity.this);
                    }
                } else {
                    // Tapping someone else's comment stores the reply target, focuses the editor
                    // with a hint naming that user and clears any typed text.
                    mCommentReplyUserId = itemsBean.getFromUser().getId();
                    mCommentReplyId = discussId;
                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.requestFouce();
                        mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), itemsBean.getFromUser().getNickName()));
                        mCommentSpecialView.setEditViewText("");
                    }
                }
            }
        });
        mSrvCommentList.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the list is cleared only when that page's result
                // arrives.
                mPageNo = 1;
                getDiscussList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if it fails, taskFinished steps back,
                // so a failed page 3 returns mPageNo to 2 and the next load-more asks for page 3
                // again.
                mPageNo++;
                getDiscussList();
            }
        });
        mSrvCommentList.setRefreshing(true);
    }

    //删除评论
    private void showDeleteDiscussDialog(final String discussionId){
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(getString(R.string.comment_detele))
                .confirmStr(getString(R.string.delete))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The progress dialog opened here is closed in the delete branch of
                        // taskFinished.
                        showDialogCustom(DIALOG_CUSTOM);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("discussionId", discussionId);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, CommentListActivity.this);
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }

    //用户信息展示
    private void showPersonDetails(DiscussListDiscussionsEntity.ItemsBean data) {
        // Viewing a profile needs login; this path opens the login screen directly instead of the
        // dialog used elsewhere.
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }
        String userid = data.getFromUser().getId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        Intent intent;
        // Your own avatar opens your account page; any other user's opens their person page with
        // the id passed as an extra.
        if (userid.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
            intent = new Intent(this, MyAccountActivity.class);
        } else {
            intent = new Intent(this, PersonPageActivity.class);
            intent.putExtra("id", userid);
        }
        startActivity(intent);
    }

    //评论页面
    private void initCommentView() {
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);

        //隐藏评论
        if(getIntent().getBooleanExtra("allowComment",false)){
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
        }

        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                // Resetting the editor drops the reply target, so the next send becomes a
                // top-level comment.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });

        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });
    }

    //评论列表
    private void getDiscussList() {
        HashMap<String, Object> params = new HashMap<>();
        // The resource type is read from the extra key spelled "resouceType", with a default of 4
        // here while onSendClick uses 9.
        params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
        params.put("resourceId", getIntent().getStringExtra("id"));
        params.put("pageNo", mPageNo);
        // Page size 20 is the same figure passed to Utils.isNotMoreData when the result arrives.
        params.put("pageSize", "20");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
    }

    //评论提交按钮
    public void onSendClick(View view) {
        // Sending is refused without login or connectivity, before any progress dialog is shown.
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }

        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(CommentListActivity.this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }

        String editViewString = mCommentSpecialView.getEditView().getText().toString();
        // Text longer than 300 characters is rejected, while exactly 300 passes; empty text is not
        // checked here.
        if (editViewString.length() > 300) {
            Toast.makeText(CommentListActivity.this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();

        // A reply is sent as resource type 6 on the target comment id with toUserId set; otherwise
        // the comment targets the resource from the intent.
        if (mCommentReplyUserId != null) {
            params.put("toUserId", mCommentReplyUserId);
            params.put("resourceType", "6");
            params.put("resourceId", mCommentReplyId);
        } else {
            params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
            params.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji in the typed text are converted by EmojiUtils.convertToUnicode before upload.
        params.put("content", EmojiUtils.convertToUnicode(editViewString));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    //评论view 重置
    public void onNavBuffleClick(View view) {
        if (mCommentSpecialView != null) {
            mCommentSpecialView.resetCustomEditview(this);
        }
    }

    @Override
    protected void onGlobalChange(boolean isVisible) {
        super.onGlobalChange(isVisible);
        if (isVisible) {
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
                        // Any exception from resetting is printed and ignored so the panel is
                        // still hidden.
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
    public void taskFinished(TaskType taskOrMethod, Object data, boolean isHistory) {
        super.taskFinished(taskOrMethod, data, isHistory);
        switch (taskOrMethod) {
            case TaskOrMethod_DiscussListDiscussions: {
                // Loading stops before any check, so the spinner ends on success, parse failure
                // and error alike.
                mSrvCommentList.stopLoad();
                if (data instanceof JSONObject) {
                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(data.toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null) {
                        // An unparseable later page rolls the page number back; page 1 is never
                        // decremented below 1.
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        return;
                    }
                    // The list is cleared only after page 1 parses, so a failed refresh keeps the
                    // old items on screen.
                    if (mPageNo == 1) {
                        discussList.clear();
                    }
                    List<DiscussListDiscussionsEntity.ItemsBean> items = entity.getItems();
                    // The same 20 as the request's pageSize decides whether the list stops
                    // offering load-more.
                    if (Utils.isNotMoreData(items, 20)) {
                        mSrvCommentList.noMoreData();
                    }
                    if (Utils.isNotEmpty(items)) {
                        // Items are appended in server order after any existing pages.
                        discussList.addAll(items);
                    }
                    mDiscussionsAdapter.notifyDataSetChanged();
                } else if (mPageNo > 1) {
                    mPageNo--;
                }
            }
            break;
            case TaskOrMethod_DiscussSendDiscussion: {
                //发送评论
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (data instanceof JSONObject) {

                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(data.toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null) {
                        return;
                    }
                    DiscussListDiscussionsEntity.ItemsBean itemsBean = entity.getItem();
                    if(itemsBean != null){
                        // A new comment is put at the top of the list, yet the count below is
                        // raised even when the response holds no item.
                        discussList.add(0,itemsBean);
                    }

                    mDiscussionsAdapter.notifyDataSetChanged();
                    mDiscussionNum ++;
                    // Other screens are told the new comment count through the message manager
                    // before the title is updated.
                    NewPhaseMessageManager.getInstance().sendMessage(NewPhaseMessageManager.MessageType_ImageTextCommentChange, mDiscussionNum);
                    titleText((String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum))));
                }
                // The editor is reset whatever the response was, including after a failed send.
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }
            }
            break;
            case TaskOrMethod_DiscussDeleteDiscussion: {
                //删除
                removeDialogCustom();
                if (data instanceof JSONObject) {
                    // Removal uses the index saved when the comment was tapped, which assumes the
                    // list has not changed between the tap and the response.
                    discussList.remove(mCommentDeleteIndex);
                    mDiscussionsAdapter.notifyDataSetChanged();
                    mDiscussionNum --;
                    NewPhaseMessageManager.getInstance().sendMessage(NewPhaseMessageManager.MessageType_ImageTextCommentChange, mDiscussionNum);
                    titleText((String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum))));
                }
            }
            break;
            default:
                break;
        }
    }
}
