/*
 * A pull-to-refresh list of teaching videos. Type 1 pages through the server list 20 at a time and
 * appends each further page. Any other type reads the cached video list in one go and turns
 * loading more off. taskFinished merges the pages, and a tap opens the detail screen with the
 * item's id, image and date.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.woblog.android.downloader.DownloadService;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * type 1: the teaching videos of the server (在线教学); type 2: the videos downloaded here
 * (课件下载), read from the video cache.
 */
public class OnlineTeachingListActivity extends ListViewPullActivity {

    private OnlineTeachingListAdapter mAdapter;
    private int mType = 1;
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getIntent().getStringExtra("title"));
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {
    }

    @Override
    public void getAdapter() {
        // The type read here both goes to the adapter and decides where loadData reads from.
        mType = getIntent().getIntExtra("type", 1);
        mAdapter = new OnlineTeachingListAdapter(this, DownloadService.getDownloadManager(getApplicationContext()));
        mAdapter.setType(mType);
        mListAdapter = mAdapter;
    }

    @Override
    public void OnRefreshListener() {
        mPageNo = 1;
        loadData();
    }

    @Override
    public void OnRemoreListener() {
        // The page is raised before the request and lowered again in taskFinished if the request
        // fails.
        mPageNo++;
        loadData();
    }

    private void loadData() {
        if (mType != 1) {
            JSONArray array = null;
            try {
                // A read error leaves the array null, and the adapter is handed null.
                array = VideoCacheUtil.getVideoCacheJsonArray(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListView.complete();
            // The cache is read whole, so there is never a next page.
            mListView.setRemoreable(false);
            mAdapter.setDataList(array);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, params, this);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows count in the click position and are taken off; a tap on a header gives a
        // negative index and is ignored.
        position -= mListView.getHeaderViewsCount();
        if (mAdapter.getDataList() == null || position < 0) {
            return;
        }
        JSONObject item = mAdapter.getDataList().optJSONObject(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, OnlineTeachingDetailActivity.class);
        intent.putExtra("id", item.optString("id"));
        intent.putExtra("logoLmg", item.optString("logoLmg"));
        intent.putExtra("uploadDate", item.optString("uploadDate"));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        mListView.complete();
        if (taskType == TaskType.TaskOrMethod_OnlineTechList && result instanceof JSONObject) {
            JSONArray items = ((JSONObject) result).optJSONArray("items");
            // Only a full page of 20 can have a next one.
            mListView.setRemoreable(items != null && items.length() >= 20);
            // Page 1 replaces the list; later pages are joined to its end.
            if (mPageNo == 1) {
                mAdapter.setDataList(items);
            } else {
                mAdapter.setDataList(DataLoader.getInstance().joinJSONArray(mAdapter.getDataList(), items));
            }
        } else if (taskType == TaskType.TaskOrMethod_OnlineTechList && mPageNo > 1) {
            mPageNo--;
        }
    }
}
