/*
 * Shows a paged list of online exams from the server, with pull-to-refresh and load-more supplied
 * by PullRefreshFragment. The "type" argument, read in initParams, chooses the status sent with
 * each request and is also passed to the adapter and to the catalog screen opened on a tap.
 * loadData requests the current page, and taskFinished parses the reply, clears the list on page
 * 1, appends the page and flags the end when a page comes back short. The list is shared with the
 * adapter, so it is changed in place and the adapter notified.
 */
package com.module.tacherCenter_module.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.adapter.OnlineExamListAdapter;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线考试列表
 */
public class FragmentOnlineExamList extends PullRefreshFragment {

    /**
     * 1 时请求 status "0"，否则请求 status "1"
     */
    int mType = 1;
    /**
     * Shared by reference with the adapter built in getAdapter, so it is only cleared and
     * appended, never replaced.
     */
    private List<OnlineExamListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    /**
     * Stores type in the arguments Bundle, where initParams reads it back.
     */
    public static FragmentOnlineExamList getInstance(int type) {

        FragmentOnlineExamList fragmentProductList = new FragmentOnlineExamList();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmentProductList.setArguments(bundle);
        return fragmentProductList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load starts as soon as the fragment is created, after the load-more footer is
        // added.
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A non-null Bundle without "type" yields 0, which loadData maps to status "1".
            mType = bundle.getInt("type");
        }
    }


    @Override
    protected View setEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(getContext());
        emptyView.setMsg(getString(R.string.no_data));
        return emptyView;
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return new OnlineExamListAdapter(mActivity, mItemsBeanList, mType);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        HashMap<String, Object> taskParams = new HashMap<>();
        taskParams.put("pageIndex", mPageNo);
        taskParams.put("pageSize", 20);
        taskParams.put("type", "1");
        // Example: type 1 sends status "0", and type 2 (or 0) sends "1"; the "type" parameter is
        // always "1" whatever mType is.
        taskParams.put("status", mType == 1 ? "0" : "1");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_OnlineExamList, taskParams,
                this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes mItemsBeanList directly, so it must match the adapter's rows.
        OnlineExamListEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), OnlineExamCatalogActivity.class);
        intent.putExtra("id", itemsBean.getId());
        intent.putExtra("type", mType);
        intent.putExtra("title", itemsBean.getTitle());
        startActivity(intent);
    }

    /**
     * 请求回调
     */
    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
        super.taskFinished(taskType, object, isHistory);
        switch (taskType) {
            case TaskOrMethod_Teachingcenter_OnlineExamList:
                // Stops the loading indicator before parsing, so it stops even when parsing
                // returns early.
                stopLoad();
                if (object instanceof JSONObject) {
                    OnlineExamListEntity itemEntity = JsonUtil.GsonToBean(object.toString(), OnlineExamListEntity.class);
                    if (itemEntity == null) {
                        return;
                    }
                    List<OnlineExamListEntity.ItemsBean> list = itemEntity.getItem();
                    // Page 1 means a fresh refresh, so old rows are dropped before the new page is
                    // added.
                    if (mPageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    // 20 matches pageSize in loadData, so the page is checked against the size
                    // that was requested.
                    if (Utils.isNotMoreData(list, 20)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(list)) {
                        mItemsBeanList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


}
