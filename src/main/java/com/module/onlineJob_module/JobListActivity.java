/*
 * Paged, pull-to-refresh list of published jobs. Refresh loads page 1 and load-more loads the page
 * after mPageNo. Each reply appends to two lists kept in step, mDataList for display and
 * mJSONArray for the raw records, or resets both when the reply is page 1. Tapping a row opens the
 * application form with that row's raw record, and a successful submit there calls setPullDate,
 * which refreshes the list.
 */
package com.module.onlineJob_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.module.onlineJob_module.adapter.JobListAdapter;
import com.module.onlineJob_module.entity.JobListData;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线招聘- 岗位列表，点击岗位进入申请填写界面，右上角进入历史记录
 */
public class JobListActivity extends NavbarActivity implements JobRequestActivity.UpdateListeners {

    /**
     * Rows asked for per page, and also the threshold for whether another page is offered.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView mListView;
    private JobListAdapter mListAdapter;
    private List<JobListData> mDataList = new ArrayList<JobListData>();
    /**
     * The records as the server sent them, in list order; a tapped job's form is read from here.
     */
    private JSONArray mJSONArray = new JSONArray();
    /**
     * Last page the server confirmed; load-more asks for the one after it.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        titleText(R.string.job_list_title);
        setRightText(new ButtonListener() {
            @Override
            public void setOnClick(TextView textView) {
                textView.setText(R.string.job_history_title);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The history screen opens only when logined() returns true.
                        if (logined()) {
                            startActivity(new Intent(JobListActivity.this, JobHistoryActivity.class));
                        }
                    }
                });
            }
        });

        initListView();
        // JobRequestActivity reports a successful submit here.
        JobRequestActivity.setUpdateListener(this);
        mListView.startRefresh();
    }

    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
        mListAdapter = new JobListAdapter(this);
        mListAdapter.setData(mDataList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }
        });
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                loadData(mPageNo + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the refresh header.
                int index = position - mListView.getHeaderViewsCount();
                if (!logined()) {
                    return;
                }
                // mJSONArray and mDataList share indexes, so the tapped row's raw record is the
                // one parsed into the form's data.
                JobPubLish data = new Gson().fromJson(mJSONArray.optJSONObject(index).toString(), JobPubLish.class);
                Intent intent = new Intent(JobListActivity.this, JobRequestActivity.class);
                intent.putExtra("mDatas", data);
                startActivity(intent);
            }
        });
    }

    private void loadData(int pageNo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternPublishList, params, this);
    }

    /**
     * Called back by JobRequestActivity after a successful submit; the object is ignored and the
     * list reloads from page 1.
     */
    @Override
    public void setPullDate(Object obj) {
        mListView.startRefresh();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocalData) {
        super.taskFinished(taskType, result, isLocalData);
        if (taskType == TaskType.TaskOrMethod_InternPublishList) {
            if (result instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result;
                JSONArray items = jsonObject.optJSONArray("items");
                if (items == null) {
                    items = new JSONArray();
                }
                // The reply's pageNo, not the one requested, decides between append and reset; a
                // reply without pageNo counts as page 1 and resets both lists.
                mPageNo = jsonObject.optInt("pageNo", 1);
                if (mPageNo == 1) {
                    mJSONArray = new JSONArray();
                    mDataList.clear();
                }
                Gson gson = new Gson();
                for (int i = 0; i < items.length(); i++) {
                    // Both lists get the item at the same step, so their indexes stay aligned.
                    mJSONArray.put(items.optJSONObject(i));
                    mDataList.add(gson.fromJson(items.optJSONObject(i).toString(), JobListData.class));
                }
                // Then, with PAGE_SIZE 20, a page of 20 items leaves load-more on, while a page of
                // 7, or an empty one, turns it off.
                mListAdapter.notifyDataSetChanged();
                // A short page is the last one.
                mListView.setRemoreable(items.length() >= PAGE_SIZE);
            }
            // Ends the refresh or load-more indicator whatever the reply was.
            mListView.complete();
        }
    }

    /**
     * Callback given to setRightText; the implementation here sets the text, visibility and click
     * of the TextView it receives.
     */
    public interface ButtonListener {
        void setOnClick(TextView textView);
    }
}
