/*
 * Shows the classmate community feed as a paged, pull-to-refresh list backed by
 * SchoolmateCommunityAdapter. Refresh sets mPageNo to 1 and load-more increments it.
 * getCommunityList records in mIsReadMore which of the two is running, then starts the
 * StumessageGetCommunityList task with parameters built from the page number. taskFinished clears
 * the list after a refresh, appends the reply's items, and stops paging when fewer than 20 arrive.
 * A type-2 event puts the view back into the refreshing state and sets updataForce, so the next
 * onResume hands the list to the adapter again.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.CommunityEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.SchoolmateCommunityAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：同学圈
 */
public class FragmentSchoolmateCommunity extends EventFragment {
    private SwipeRecyclerView mRecyclerView;
    private SchoolmateCommunityAdapter mAdapter;
    /**
     * This is a 1-based page number and the only value passed to getStumessageParams, so this
     * class sets no page size of its own.
     */
    int mPageNo = 1;
    boolean mIsUnlinkage = false;

    /**
     * The adapter is created on this instance and taskFinished mutates it in place, so both always
     * refer to the same items.
     */
    private List<CommunityEntity.ItemsBean> mCommunityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);

        initView();
    }

    private void initView() {
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                getCommunityList(false);
            }

            @Override
            public void onLoadMore() {
                mPageNo ++;
                getCommunityList(true);
            }
        });

        mRecyclerView.setRefreshing(true);
    }

    private void getCommunityList(boolean isLoadMore) {
        // Stored for the reply handler, where false makes taskFinished clear the list before
        // adding the new page.
        mIsReadMore = isLoadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetCommunityList,
                DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private void createAdapter() {
        mAdapter = new SchoolmateCommunityAdapter(getContext(), R.layout.itemcell_newphase_fragment_stumsg_community, mCommunityList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A null item at the clicked position is skipped; on a JSONException while parsing
                // the serialized item back, the error is only printed.
                CommunityEntity.ItemsBean itemBean = mCommunityList.get(position);
                if (itemBean != null) {
                    try {
                        DataLoader.getInstance().openResource(mActivity,
                                itemBean.getOwnerResource(), new JSONObject(JsonUtil.toJson(itemBean)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void eventHandle(EventMessage msg) {
        if (msg.getType() == 2) {
            // Only sets the refreshing state and flags a redraw for the next resume.
            mRecyclerView.setRefreshing(true);
            updataForce = true;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    /**
     * 接口返回
     */
    @Override
    public void taskFinished(TaskType curTask, Object backData, boolean misCache) {
        super.taskFinished(curTask, backData, misCache);

        switch (curTask){
            case TaskOrMethod_StumessageGetCommunityList: {
                mRecyclerView.stopLoad();
                if (backData instanceof JSONObject) {
                    CommunityEntity commBean = JsonUtil.GsonToBean(backData.toString(), CommunityEntity.class);
                    List<CommunityEntity.ItemsBean> list = commBean.getItems();
                    // Fewer than 20 items marks the last page, for example 13 items on page 3
                    // stops further load-more; a null list counts as empty.
                    if (list == null || list.size() < 20 ) {
                        mRecyclerView.noMoreData();
                    }
                    // A refresh (mIsReadMore false) drops the old items before the new page is
                    // added, while a load-more keeps them and appends.
                    if (!mIsReadMore) {
                        mCommunityList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        mCommunityList.addAll(list);
                    }
                } else {
                    // A reply that is not a JSONObject ends paging and leaves the list as it was.
                    mRecyclerView.noMoreData();
                }
                updataPageData();
                break;
            }
        }
    }

    private void updataPageData() {
        if (mAdapter != null) {
            // Passes the same list back through setDatas to redraw; the null check covers calls
            // that come before createAdapter has run.
            mAdapter.setDatas(mCommunityList);
        }
    }
}
