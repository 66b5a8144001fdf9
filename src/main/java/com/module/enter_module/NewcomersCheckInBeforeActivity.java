/*
 * The header TextView comes from getHeaderView, and the step list from
 * TaskOrMethod_NewcomersEnrollist called with getNewcomersEnrollist(0). Each result replaces
 * mStepList, and also the header text when nextTache is present. A row tap maps the step's code
 * through DefineHandler to a screen, passes the step id, and starts that screen with request code
 * 12010. onActivityResult reloads the list whatever the result, so returning from any step
 * refreshes the completion marks.
 */
package com.module.enter_module;

import android.content.Intent;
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
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：报到准备。列出到校前要办的环节及完成情况，点选环节去办理；头部是下一步（nextName）或已完成（finish）。
 */
public class NewcomersCheckInBeforeActivity extends ListViewActivity {

    private TextView mNextView;
    /**
     * Null until the first result arrives, so getCount reports 0 and the list starts empty.
     */
    private JSONArray mStepList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.enrol_before_title);
        // mNextView is used here, so the base class must already have called getHeaderView during
        // super.onCreate. The intent's values show until a list result supplies nextTache.
        showNext(getIntent().getBooleanExtra("finish", false), getIntent().getStringExtra("nextName"));
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(0), this);
    }

    private void showNext(boolean finish, String nextName) {
        if (finish)
            mNextView.setText(R.string.enrol_enroll_finish);
        else
            mNextView.setText(String.format(getString(R.string.enrol_enroll_next), Utils.noNullString(nextName)));
    }

    @Override
    public void getHeaderView() {
        mNextView = new TextView(this);
        mNextView.setPadding(Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12));
        // Not selectable, but it still takes position 0 in the list, which is why
        // OnItemClickListener subtracts the header count.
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
                    // -1 is MATCH_PARENT, so the row is full width with a fixed 45dp height.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.dipToPixels(NewcomersCheckInBeforeActivity.this, 45)));
                }
                JSONObject step = mStepList.optJSONObject(position);
                if (step != null) {
                    ((TextView) convertView.findViewById(R.id.tv_title)).setText(step.optString("name"));
                    // Only 1 counts as done; a missing completeStatus reads as 0, which means not
                    // finished.
                    boolean done = step.optInt("completeStatus") == 1;
                    ((TextView) convertView.findViewById(R.id.tv_status)).setText(done ? R.string.enrol_complete_status_finish : R.string.enrol_complete_status_no_finish);
                    ((TextView) convertView.findViewById(R.id.tv_status)).setTextColor(Color.parseColor(done ? "#2cc0bb" : "#bababa"));
                    convertView.findViewById(R.id.View_gou).setBackgroundResource(done ? R.drawable.icon_gouxuan_p : R.drawable.icon_gouxuan);
                }
                return convertView;
            }
        };
    }

    /**
     * A row opens its step's screen by the step's code, as NewcomersCheckInLiveActivity's rows do.
     */
    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // For example, with one header, tapping the first step gives position 1, which becomes
        // index 0.
        JSONObject step = mStepList.optJSONObject(position - mListView.getHeaderViewsCount());
        // optInt gives 0 when xxdm is missing, and the value only matters for Type_ZDY_008.
        int xxdm = DataLoader.getInstance().getUserInfoObj().optInt("xxdm");
        Intent intent = new Intent().putExtra("id", step.optString("id"));
        switch (DefineHandler.getNewcomersType(step.optString("code"))) {
            case Type_ZDY_008:
                // Type_ZDY_008 opens the finance page when xxdm is 2 and the inform book with type
                // 8 when it is 3. Any other xxdm sets no class.
                if (xxdm == 2)
                    intent.setClass(this, NewcomersFinancePayActivity.class);
                else if (xxdm == 3)
                    intent.setClass(this, NewcomersInformBookActivity.class).putExtra("type", 8).putExtra("title", getString(R.string.enrol_title1));
                break;
            case Type_ZDY_001:
                intent.setClass(this, NewcomersInformBookActivity.class).putExtra("type", 8).putExtra("title", getString(R.string.enrol_title1));
                break;
            case Type_HS_002:
                intent.setClass(this, NewcomersInformBookActivity.class).putExtra("type", 7).putExtra("title", getString(R.string.enrol_title2));
                break;
            case Type_ZDY_015:
            case Type_ZDY_026:
                intent.setClass(this, NewcomersInformBookActivity.class).putExtra("type", 6).putExtra("title", getString(R.string.enrol_title3));
                break;
            case Type_GD_002:
            case Type_GD_004:
                intent.setClass(this, NewcomersCollegeRegisterForDormitoryActivity.class);
                break;
            case Type_GD_003:
                intent.setClass(this, NewcomersFinancePayActivity.class);
                break;
            case Type_HS_001:
                intent.setClass(this, NewcomersInformationReportActivity.class);
                break;
            case Type_HS_003:
                intent.setClass(this, NewcomersMealCardActivity.class);
                break;
            case Type_ZDY_012:
            case Type_ZDY_025:
                intent.setClass(this, NewcomersSchoolNetOpenActivity.class);
                break;
            case Type_ZDY_014:
                // No break: Type_ZDY_014 adds the title and then falls into Type_ZDY_023's
                // setClass. Both open NewcomersDormitoryCheckInActivity, but Type_ZDY_023 opens it
                // without a title extra.
                intent.putExtra("title", getString(R.string.enrol_title4));
            case Type_ZDY_023:
                intent.setClass(this, NewcomersDormitoryCheckInActivity.class);
                break;
        }
        // When no class was set, as for unlisted codes or Type_ZDY_008 with another xxdm, the tap
        // opens nothing.
        if (intent.getComponent() != null)
            startActivityForResult(intent, 12010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads without the progress dialog, whatever the request or result code.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(0), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_NewcomersEnrollist:
                if (result instanceof JSONObject) {
                    // A missing items array makes mStepList null, which shows an empty list.
                    mStepList = ((JSONObject) result).optJSONArray("items");
                    JSONObject next = ((JSONObject) result).optJSONObject("nextTache");
                    // Without nextTache, the header keeps its current text.
                    if (next != null)
                        showNext(next.optBoolean("finish"), next.optString("name"));
                    mListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
