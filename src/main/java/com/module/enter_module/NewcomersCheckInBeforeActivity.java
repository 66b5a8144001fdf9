package com.module.enter_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：报到准备。列出到校前要办的环节及完成情况；头部是下一步（nextName）或已完成（finish）。
 */
public class NewcomersCheckInBeforeActivity extends ListViewActivity {

    private TextView mNextView;
    private JSONArray mStepList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.enrol_before_title);
        if (getIntent().getBooleanExtra("finish", false))
            mNextView.setText(R.string.enrol_enroll_finish);
        else
            mNextView.setText(String.format(getString(R.string.enrol_enroll_next), Utils.noNullString(getIntent().getStringExtra("nextName"))));
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(0), this);
    }

    @Override
    public void getHeaderView() {
        mNextView = new TextView(this);
        mNextView.setPadding(Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12));
        mListView.addHeaderView(mNextView, null, false);
    }

    @Override
    public void getFooterView() {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mStepList != null ? mStepList.length() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(NewcomersCheckInBeforeActivity.this, R.layout.activity_newcomers_check_in_live_item, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.dipToPixels(NewcomersCheckInBeforeActivity.this, 45)));
                }
                JSONObject step = mStepList.optJSONObject(position);
                if (step != null) {
                    ((TextView) convertView.findViewById(R.id.tv_title)).setText(step.optString("name"));
                    boolean done = step.optInt("completeStatus") == 1;
                    ((TextView) convertView.findViewById(R.id.tv_status)).setText(done ? R.string.enrol_complete_status_finish : R.string.enrol_complete_status_no_finish);
                    ((TextView) convertView.findViewById(R.id.tv_status)).setTextColor(Color.parseColor(done ? "#2cc0bb" : "#bababa"));
                    convertView.findViewById(R.id.View_gou).setBackgroundResource(done ? R.drawable.icon_gouxuan_p : R.drawable.icon_gouxuan);
                }
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_NewcomersEnrollist:
                if (result instanceof JSONObject) {
                    mStepList = ((JSONObject) result).optJSONArray("items");
                    mListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
