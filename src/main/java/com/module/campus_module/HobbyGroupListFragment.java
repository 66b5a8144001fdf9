/*
 * Shows one tab of a hobby group's post list, paged with pull-to-refresh. setTabType and
 * setGetDataObj need to run before onCreate, which reads the tab type, and before any load, which
 * sends the group's id and the tab type. TaskOrMethod_StumessageGetCommunityList results are
 * parsed into CommunityEntity, and their items are appended to mPostList, which
 * SchoolmateCommunityAdapter draws and itemClick reads. Tab 0 starts loading itself, other tabs
 * wait for initData, and mIsLoaded lets only one call start the first refresh.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.entity.CommunityEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.campus_module.adapter.SchoolmateCommunityAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组的帖子列表，一个 tab 一种：0 最新、1 热门、2 有图、3 我的
 */
public class HobbyGroupListFragment extends PullRefreshFragment {

    private int mTabType;
    private JSONObject mGetDataObj;
    /**
     * Set when the first refresh starts, so later initData calls return at once.
     */
    private boolean mIsLoaded = false;
    private List<CommunityEntity.ItemsBean> mPostList = new ArrayList<>();

    public void setTabType(int tabType) {
        mTabType = tabType;
    }

    public void setGetDataObj(JSONObject getDataObj) {
        mGetDataObj = getDataObj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        // 第一页的 tab 不会收到 onPageSelected，自己加载
        if (mTabType == 0) {
            initData();
        }
    }

    /**
     * 只在第一次选中时加载
     */
    public void initData() {
        // A null swipeRecyclerView means the view isn't built yet. Returning before mIsLoaded is
        // set leaves a later call free to load.
        if (mIsLoaded || swipeRecyclerView == null) {
            return;
        }
        mIsLoaded = true;
        startRefresh();
    }

    @Override
    protected void setLayoutManager() {
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SchoolmateCommunityAdapter(getContext(), R.layout.itemcell_newphase_fragment_stumsg_community, mPostList);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        // Without group data the id is sent as an empty string, not left out.
        params.put("hobbyGroupId", mGetDataObj == null ? "" : mGetDataObj.optString("id"));
        params.put("type", mTabType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetCommunityList, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Ignores taps whose position falls outside the current list.
        if (position < 0 || position >= mPostList.size()) {
            return;
        }
        CommunityEntity.ItemsBean item = mPostList.get(position);
        try {
            // The bean is turned back into a JSONObject through JsonUtil and passed along with its
            // owner resource. If that JSON can't be parsed, the tap only prints the error.
            DataLoader.getInstance().openResource(mActivity, item.getOwnerResource(), new JSONObject(JsonUtil.toJson(item)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        if (type != TaskType.TaskOrMethod_StumessageGetCommunityList) {
            return;
        }
        // Ends loading for every result of this task, before any parsing.
        stopLoad();
        if (result instanceof JSONObject) {
            CommunityEntity entity = JsonUtil.GsonToBean(result.toString(), CommunityEntity.class);
            // An unparsable result leaves the list and the adapter untouched.
            if (entity == null) {
                return;
            }
            if (mPageNo == 1) {
                mPostList.clear();
            }
            List<CommunityEntity.ItemsBean> items = entity.getItems();
            if (Utils.isNotMoreData(items, PageSize)) {
                noMoreData();
            }
            // Null or empty items add nothing, but the adapter still redraws.
            if (Utils.isNotEmpty(items)) {
                mPostList.addAll(items);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
