/*
 * Pull-to-refresh list of the user's job applications. Each refresh requests the whole list
 * without paging, and taskFinished replaces mDataList with the parsed items and redraws.
 */
package com.module.onlineJob_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.module.onlineJob_module.adapter.JobHistoryAdapter;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线招聘- 历史记录：用户申请过的岗位和审核状态
 */
public class JobHistoryActivity extends NavbarActivity {

    private PullToRefreshListView mListView;
    private JobHistoryAdapter mListAdapter;
    /**
     * Handed to the adapter once and refilled in place, so the adapter is notified after each
     * change instead of being given a new list.
     */
    private List<JobHistoryData> mDataList = new ArrayList<JobHistoryData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        titleText(R.string.job_history_title);

        mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
        mListAdapter = new JobHistoryAdapter(this);
        mListAdapter.setData(mDataList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternApplyList, null, JobHistoryActivity.this);
            }
        });
        // onRefresh holds the only request, so this refresh starts the first load.
        mListView.startRefresh();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocalData) {
        super.taskFinished(taskType, result, isLocalData);
        if (taskType == TaskType.TaskOrMethod_InternApplyList) {
            if (result instanceof JSONObject) {
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                // Cleared before parsing so a refresh replaces old rows rather than adding
                // duplicates; an empty or missing items array leaves the list empty.
                mDataList.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    mDataList.add(new Gson().fromJson(items.optJSONObject(i).toString(), JobHistoryData.class));
                }
                mListAdapter.notifyDataSetChanged();
            }
            // Called outside the JSON check so the refresh indicator stops even on a failed reply.
            mListView.complete();
        }
    }
}
