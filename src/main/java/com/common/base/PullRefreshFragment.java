/*
 * Abstract fragment for a paged RecyclerView list inside view_refresh. onCreate inflates that
 * layout into mMainLayout itself, so subclasses need not call setContentView, then runs
 * initParams, initView and initListener. A refresh resets mPageNo to 1 and load-more increments
 * it. Both build a parameter map with pageNo and the inherited PageSize of 20 and pass it to
 * loadData. Unlike the activity version, nothing here starts the first refresh; subclasses call
 * startRefresh.
 */
package com.common.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

public abstract class PullRefreshFragment extends BaseFragment {
    protected SwipeRecyclerView swipeRecyclerView;
    protected MultiItemTypeAdapter mAdapter;
    LinearLayout llContainer;
    /**
     * Defaults to 0 until the first refresh sets it to 1.
     */
    protected int mPageNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so mActivity is set. BaseFragment.onCreateView then returns
        // this view.
        mMainLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.view_refresh, null);
        initParams();
        initView(mMainLayout);
        initListener();
    }

    /**
     * 手动添加LoadView
     */
    protected void addLoadMoreView() {
        swipeRecyclerView.addLoadMoreView();
    }

    protected void initParams() {

    }

    protected void initListener() {
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                itemClick(view, holder, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                itemLongClick(view, holder, position);
                return false;
            }
        });
    }

    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    protected abstract void itemClick(View view, RecyclerView.ViewHolder holder, int position);

    /**
     * The parameter shadows the field and is the same object. setLayoutManager runs before the
     * header, the empty view and the adapter.
     */
    protected void initView(View mMainLayout) {
        swipeRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.swipeRecyclerView);
        llContainer = (LinearLayout) mMainLayout.findViewById(R.id.ll_container);
        setLayoutManager();
        View headerView = setHeaderView();
        if (headerView != null) {
            swipeRecyclerView.addHeaderView(headerView);
        }
        View emptyView = setEmptyView();
        if (emptyView != null) {
            swipeRecyclerView.setEmptyView(emptyView);
        }
        mAdapter = getAdapter();
        swipeRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Empty hook that runs before the header and the adapter are attached.
     */
    protected void setLayoutManager() {

    }

    protected void noMoreData() {
        swipeRecyclerView.noMoreData();
    }

    protected void stopLoad() {
        swipeRecyclerView.stopLoad();
    }

    /**
     * Defaults to a ListEmptyView on the host context; returning null skips the empty view.
     */
    protected View setEmptyView() {
        return new ListEmptyView(getContext());
    }

    protected View setHeaderView() {
        return null;
    }

    protected abstract MultiItemTypeAdapter getAdapter();

    protected void startRefresh() {
        swipeRecyclerView.setRefreshing(true);
    }

    private void refresh() {
        mPageNo = 1;
        startTask();
    }

    private void loadMore() {
        mPageNo++;
        startTask();
    }

    /**
     * 设置分页参数并加载数据
     */
    private void startTask() {
        // A new map is built for each call. Example: after one refresh and one load-more it holds
        // {pageNo=2, pageSize=20}.
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("pageNo", mPageNo);
        mParams.put("pageSize", PageSize);
        loadData(mParams);
    }

    protected abstract void loadData(HashMap<String, Object> params);
}
