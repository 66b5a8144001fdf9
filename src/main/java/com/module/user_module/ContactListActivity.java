/*
 * Lists the signed-in user's friends page by page through the pull-to-refresh base class. A tap
 * sends the chosen friend a private message whose text is built from the resource type and id
 * passed in. Both requests go through DataLoader and come back to taskFinished, which tells them
 * apart by TaskType. The friend list is the adapter's own backing list, so it is changed in place
 * and the adapter is then notified.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享给好友：列出登录用户的好友，点选一位后把分享的资源(resourceType, resourceId)作为私信发给他
 */
public class ContactListActivity extends PullRefreshActivity {

    private String mResourceType;
    private String mResourceId;
    private List<JSONObject> mFriendList = new ArrayList<>();

    /**
     * The two extras are read back in initParams under the same keys.
     */
    public static void startupActivity(Context context, String resourceType, String resourceId) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mResourceType = getIntent().getStringExtra("resourceType");
        mResourceId = getIntent().getStringExtra("resourceId");
        titleText(R.string.contact_title);
    }

    @Override
    protected void loadView() {
        super.loadView();
        addLoadMoreView();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // Built over mFriendList itself, so after the clear and addAll in taskFinished,
        // notifyDataSetChanged is enough and no new adapter is needed.
        return new CommonAdapter<JSONObject>(this, R.layout.listcell_contact, mFriendList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject item, int position) {
                holder.setText(R.id.tv_contact_name, item.optString("nickName"));
                ImageLoad.displayCircleImage(true, ContactListActivity.this, item.optString("headImage"),
                        (ImageView) holder.getView(R.id.img_contact_head), ImageLoad.Type.Picture);
            }
        };
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // pageNo and pageSize come from the base class. Page 1 is the case in which taskFinished
        // drops the previous rows.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Skips the tap when the list is empty or the row is null. The loading dialog is shown
        // only after this check, so a skipped tap leaves no dialog open.
        if (!Utils.isNotEmpty(mFriendList) || mFriendList.get(position) == null) {
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("toResource", "1");
        params.put("toId", mFriendList.get(position).optString("id"));
        params.put("type", "1");
        // The message text is the formatted string resource, with the resource type and the
        // resource id as its two arguments.
        params.put("content", getString(R.string.contact_share_content, mResourceType, mResourceId));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_UserListFriends:
                stopLoad();
                if (result instanceof JSONObject) {
                    JSONArray list = ((JSONObject) result).optJSONArray("items");
                    if (pageNo == 1) {
                        mFriendList.clear();
                    }
                    if (list != null) {
                        mFriendList.addAll(jsonToList(list));
                    }
                    // A short page ends paging: with a pageSize of 20, a page of 13 items means no
                    // further page. A missing items array or a non-JSON result also ends paging.
                    if (list == null || list.length() < pageSize) {
                        noMoreData();
                    }
                } else {
                    noMoreData();
                }
                mAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_MessageSendMsg:
                // The dialog is removed whatever the result. Only a JSONObject counts as sent, and
                // in that case the screen closes after the toast.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    ToastUtils.showShort(getString(R.string.contact_share_success));
                    finish();
                }
                break;
        }
    }
}
