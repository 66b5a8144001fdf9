/*
 * Teaching center home: a header with a banner and a service grid above a course list that is
 * pulled to refresh and paged 20 at a time. A refresh loads page 1, which also fills the header.
 * Load more asks for the next page and appends it to mDataList, which both the adapter and the
 * click handler read.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.module.tacherCenter_module.adapter.TeachingHomeAdapter;
import com.module.tacherCenter_module.view.TeachingHomeHeaderView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教学中心：轮播、教学服务按钮和课程列表
 */
public class TeachingHomeActivity extends ListViewPullActivity {

    private TeachingHomeHeaderView mHeaderView;
    private TeachingHomeAdapter mAdapter;
    /**
     * Starts empty, so a tap before the first answer finds no item.
     */
    private JSONArray mDataList = new JSONArray();
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        titleText(title != null ? title : getString(R.string.teaching_home_title));
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {
        mHeaderView = new TeachingHomeHeaderView(this);
        // Added as a list header, so click positions include it and are shifted back below.
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    public void getAdapter() {
        mAdapter = new TeachingHomeAdapter(this);
        mListAdapter = mAdapter;
    }

    @Override
    public void OnRefreshListener() {
        mPageNo = 1;
        loadData();
    }

    @Override
    public void OnRemoreListener() {
        mPageNo++;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // optJSONObject gives null for header taps and for indexes out of range, and such a tap is
        // ignored.
        JSONObject item = mDataList.optJSONObject(position - mListView.getHeaderViewsCount());
        if (item == null) {
            return;
        }
        // The item's "ownerResource" value chooses how the shared loader opens it.
        DataLoader.getInstance().openResource(this, item.optInt("ownerResource"), item);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        mListView.complete();
        if (taskType == TaskType.TaskOrMethod_Courseware_List && result instanceof JSONObject) {
            JSONObject object = (JSONObject) result;
            JSONArray items = object.optJSONArray("items");
            // A page shorter than 20 means there are no more pages.
            mListView.setRemoreable(items != null && items.length() >= 20);
            if (mPageNo == 1) {
                mHeaderView.setBannerList(object.optJSONArray("banner"));
                mHeaderView.setGridViewList(object.optJSONArray("services"));
                // A missing items array on page 1 empties the list instead of keeping the old
                // rows.
                mDataList = items != null ? items : new JSONArray();
            } else {
                mDataList = DataLoader.getInstance().joinJSONArray(mDataList, items);
            }
            mAdapter.setData(mDataList);
        } else if (taskType == TaskType.TaskOrMethod_Courseware_List && mPageNo > 1) {
            // A failed further page takes the number back, so the next load-more repeats it.
            mPageNo--;
        }
    }
}
