/*
 * Abstract activity for paged RecyclerView lists with swipe refresh and load-more. onCreate runs a
 * fixed order: initParams for subclass fields, loadView for the header, empty view and adapter,
 * initListener for the paging and click callbacks, then startRefresh. The refresh callback sets
 * pageNo to 1, and load-more increments it, before each loadData call. The subclass reads pageNo
 * and pageSize there, and stopLoad, noMoreData and addLoadMoreView forward to the
 * SwipeRecyclerView.
 */
package com.common.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class PullRefreshActivity extends NavbarActivity {
    protected SwipeRecyclerView refreshView;
    protected LinearLayout llContainer;
    /**
     * Starts at 0 until the refresh callback sets it to 1; pages count from 1 after that.
     */
    protected int pageNo = 0;
    /**
     * 10 items per page, unlike BaseFragment.PageSize of 20.
     */
    protected int pageSize = 10;
    protected MultiItemTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_pull);
        initParams();
        loadView();
        initListener();
        startRefresh();
    }

    protected void initParams() {

    }

    /**
     * The header is added before the adapter is set. The empty view defaults to ListEmptyView, and
     * a null from either hook skips that step.
     */
    protected void loadView() {
        refreshView = (SwipeRecyclerView) findViewById(R.id.refresh_view_id);
        View headerView = setHeaderView();
        if (headerView != null) {
            refreshView.addHeaderView(headerView);
        }
        View emptyView = setEmptyView();
        if (emptyView != null) {
            refreshView.setEmptyView(emptyView);
        }
        // getAdapter must return non-null, because initListener sets a click listener on mAdapter.
        mAdapter = getAdapter();
        refreshView.setAdapter(mAdapter);
    }

    protected View setEmptyView() {
        return new ListEmptyView(this);
    }

    protected View setHeaderView() {
        return null;
    }

    protected void initListener() {
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Example: after a refresh pageNo is 1, and two load-more gestures make it 2 and
                // then 3. A failed load does not roll the number back.
                pageNo++;
                loadData();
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
                // Reports the long click as not consumed after calling itemLongClick.
                return false;
            }
        });
    }

    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    protected abstract void itemClick(View view, RecyclerView.ViewHolder holder, int position);

    protected abstract MultiItemTypeAdapter getAdapter();

    /**
     * Called last in onCreate to show the refresh indicator for the first load.
     */
    protected void startRefresh() {
        refreshView.setRefreshing(true);
    }

    protected void noMoreData() {
        refreshView.noMoreData();
    }

    protected void addLoadMoreView() {
        refreshView.addLoadMoreView();
    }

    protected void stopLoad() {
        refreshView.stopLoad();
    }

    protected abstract void loadData();

    /**
     * Each element is read with optJSONObject, so an element that is not an object becomes a null
     * entry. The list has the same length as the array: [{...}, 5] gives [object, null].
     */
    protected List jsonToList(JSONArray data) {
        List list = new ArrayList();
        for (int i = 0; i < data.length(); i++) {
            list.add(data.optJSONObject(i));
        }
        return list;
    }
}
