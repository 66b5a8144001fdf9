/*
 * Pull-to-refresh layout that owns a RecyclerView and wraps the caller's adapter in WrapAdapter,
 * which lays out the header views first, then the caller's items (or the empty view when there are
 * none), then a load-more footer. Paging state lives in mIsLoadingMore and mHasMore: a refresh
 * resets both, scrolling down to the last row sets mIsLoadingMore and calls onLoadMore, and the
 * caller ends each round with stopLoad or noMoreData.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 + RecyclerView，可加头部、空数据视图及上拉加载更多
 */
public class SwipeRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Each header gets its own type, 100000 plus its index, so onCreateViewHolder can map a type
     * back to its header view; these values must not clash with the inner adapter's own view
     * types.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_EMPTY = 200000;
    private static final int TYPE_FOOTER = 200001;

    private RecyclerView mRecyclerView;
    private WrapAdapter mWrapAdapter;
    private List<View> mHeaderViews = new ArrayList<>();
    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private OnLoadListener mOnLoadListener;
    private boolean mIsLoadingMore;
    /**
     * Starts true so a new footer shows the normal state until noMoreData is called.
     */
    private boolean mHasMore = true;

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward scrolls never
                // trigger loading.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mWrapAdapter != null) {
            // Unregisters the old wrapper from its adapter so changes there no longer notify a
            // wrapper that is no longer shown.
            mWrapAdapter.release();
        }
        mWrapAdapter = new WrapAdapter(adapter);
        mRecyclerView.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyWrapAdapter();
    }

    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyWrapAdapter();
    }

    public void addLoadMoreView() {
        addLoadMoreView(null);
    }

    /**
     * 加上底部加载更多，listener不为空时没有更多数据时显示“查看更多”
     */
    public void addLoadMoreView(LoadMoreView.OnShowMoreListener listener) {
        mLoadMoreView = new LoadMoreView(getContext());
        mLoadMoreView.setOnShowMoreListener(listener);
        // A footer created after noMoreData starts in loadFinish.
        mLoadMoreView.setStatus(mHasMore ? LoadMoreView.normal : LoadMoreView.loadFinish);
        notifyWrapAdapter();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * 为true时显示刷新圈并开始刷新
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // SwipeRefreshLayout does not call its listener when refreshing is set from code, so
        // onRefresh is called here to start the load; false only hides the spinner.
        super.setRefreshing(refreshing);
        if (refreshing) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts paging over, clearing any pending load-more and any earlier noMoreData.
        mIsLoadingMore = false;
        mHasMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.normal);
        }
        if (mOnLoadListener != null) {
            mOnLoadListener.onRefresh();
        }
    }

    /**
     * 一次刷新或加载结束
     */
    public void stopLoad() {
        super.setRefreshing(false);
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            // After noMoreData the footer keeps its loadFinish status instead of going back to
            // normal.
            if (mHasMore && mLoadMoreView != null) {
                mLoadMoreView.setStatus(LoadMoreView.normal);
            }
        }
    }

    public void noMoreData() {
        mHasMore = false;
        mIsLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.loadFinish);
        }
    }

    private void checkLoadMore() {
        // Skipped while a refresh or load is running, after noMoreData, or when there is no
        // footer, listener or adapter.
        if (mLoadMoreView == null || mOnLoadListener == null || mWrapAdapter == null
                || mIsLoadingMore || !mHasMore || isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too; an empty
        // inner list shows no footer and never loads more.
        if (layoutManager instanceof LinearLayoutManager && mWrapAdapter.getInnerCount() > 0) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Example: 2 headers, 10 items and a footer give 13 rows; once row 12, the footer, is
            // visible, loading starts.
            if (last >= mWrapAdapter.getItemCount() - 1) {
                mIsLoadingMore = true;
                mLoadMoreView.setStatus(LoadMoreView.loading);
                mOnLoadListener.onLoadMore();
            }
        }
    }

    private void notifyWrapAdapter() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private static void setFullWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the view's own height, or wrap_content when it has no params yet, while forcing
        // full width.
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * 头部 + 列表（无数据时为空视图）+ 底部；列表项的点击位置含头部数量
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter mAdapter;
        /**
         * Every change is forwarded as a full refresh, since inner positions are shifted by the
         * header count and the footer or empty row can appear or vanish.
         */
        private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        int getInnerCount() {
            return mAdapter.getItemCount();
        }

        private boolean isInner(int position) {
            int index = position - mHeaderViews.size();
            return index >= 0 && index < getInnerCount();
        }

        @Override
        public int getItemCount() {
            // Examples: 1 header, 5 items and a footer give 7; 1 header, 0 items and an empty view
            // give 2; with no empty view the header alone gives 1.
            int count = mHeaderViews.size();
            if (getInnerCount() > 0) {
                count += getInnerCount();
                if (mLoadMoreView != null) {
                    count++;
                }
            } else if (mEmptyView != null) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER + position;
            }
            int index = position - mHeaderViews.size();
            // Reached only at the single row after the headers when the list is empty, which is
            // the empty view's row.
            if (getInnerCount() == 0) {
                return TYPE_EMPTY;
            }
            if (index < getInnerCount()) {
                return mAdapter.getItemViewType(index);
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - TYPE_HEADER);
            } else if (viewType == TYPE_EMPTY) {
                view = mEmptyView;
            } else if (viewType == TYPE_FOOTER) {
                view = mLoadMoreView;
            }
            // Any type not matched above belongs to the inner adapter.
            if (view == null) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            setFullWidth(view);
            // The holder wraps the stored view itself, not an inflated copy.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header, empty and footer rows are not bound; inner rows get their position minus the
            // header count.
            if (isInner(position)) {
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only applies when a GridLayoutManager is already set on the RecyclerView at the time
            // the adapter is attached.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // 头部、空视图、底部占满一行
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isInner(position) ? 1 : gridLayoutManager.getSpanCount();
                    }
                });
            }
        }
    }
}
