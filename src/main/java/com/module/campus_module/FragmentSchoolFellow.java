/*
 * Shows a paged, pull-to-refresh list of information items fetched by the
 * stumessageGetInformations task and drawn by a multi-type adapter with four item delegates.
 * Refresh sets pageNo to 1 and load-more increments it, and both then call loadData. The reply
 * arrives in taskFinished, which replaces the list on page 1 or appends to it otherwise, then
 * redraws. A type-2 event triggers a refresh and sets updataForce, so the next onResume redraws
 * the list once.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSchoolFellow extends EventFragment {
    private SwipeRecyclerView refreshView;
    /**
     * The adapter is built on this same list instance, so taskFinished clears and appends to it in
     * place rather than assigning a new list.
     */
    private List<HomeListEntity.ItemsBean> items = new ArrayList<>();
    private MultiItemTypeAdapter mAdapter;
    private HomeListEntity mHomeListEntity;
    /**
     * This is a 1-based page index sent as pageNo, and taskFinished checks it against 1 to choose
     * between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * Only sent with the request; the end of data is judged by Utils.isNotMoreData on the reply,
     * not by comparing against this value.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_schoolfellow);
        refreshView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refresh_view_id);
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // For example, with pages 1 and 2 loaded, a load-more requests page 3; the counter
                // stays advanced even when the reply is not a JSONObject.
                pageNo++;
                loadData();
            }
        });
        addAdapter();
        refreshView.addLoadMoreView();
        refreshView.setRefreshing(true);
    }

    private void addAdapter() {
        mAdapter = new MultiItemTypeAdapter(getContext(), items);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores clicks while the list is empty, and the next check also ignores a null
                // entry at the clicked position.
                if (items == null || items.size() == 0) {
                    return;
                }
                HomeListEntity.ItemsBean itemsBean = items.get(position);
                if (itemsBean == null) {
                    return;
                }
                // Bumps the view count locally and redraws only that row, for example from 41 to
                // 42, without fetching the page again.
                itemsBean.setPageView(itemsBean.getPageView() + 1);
                mAdapter.notifyItemChanged(position);
                try {
                    // The item is serialized with JsonUtil and parsed back into a JSONObject so
                    // that openResource gets the whole item with its owner resource; on a
                    // JSONException the error is only printed and nothing opens.
                    DataLoader.getInstance().openResource(mActivity, itemsBean.getOwnerResource(), new JSONObject(JsonUtil.toJson(itemsBean)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        refreshView.setAdapter(mAdapter);
    }

    @Override
    protected void eventHandle(EventMessage message) {
        // Event type 2 reloads through the view's refresh and flags the list for a redraw on the
        // next resume.
        if (message.getType() == 2) {
            refreshView.onRefresh();
            updataForce = true;
        }
    }

    private void loadData() {
        // The request parameters are only the page fields, for example {pageNo=2, pageSize=10} for
        // the second page.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", pageNo);
        hashMap.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_stumessageGetInformations, hashMap, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before redrawing, so each type-2 event leads to at most one extra
        // redraw here.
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

        switch (curTask) {
            case TaskOrMethod_stumessageGetInformations:
                // The refresh or load-more indicator is stopped for every reply, whether or not it
                // parses.
                refreshView.stopLoad();
                if (backData instanceof JSONObject) {
                    mHomeListEntity = JsonUtil.GsonToBean(backData.toString(), HomeListEntity.class);
                    List<HomeListEntity.ItemsBean> curList = mHomeListEntity.getItems();
                    // Page 1 replaces the old items and later pages append, so a refresh never
                    // shows stale rows mixed with new ones.
                    if (pageNo == 1) {
                        items.clear();
                    }
                    if (Utils.isNotEmpty(curList))
                        items.addAll(curList);
                    if (Utils.isNotMoreData(curList))
                        refreshView.noMoreData();
                } else {
                    // A reply that is not a JSONObject ends paging and leaves the current items
                    // unchanged.
                    refreshView.noMoreData();
                }
                updataPageData();
                break;
        }
    }

    /**
     * Redraws the whole list; mAdapter stays null until addAdapter runs during onCreate.
     */
    private void updataPageData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
