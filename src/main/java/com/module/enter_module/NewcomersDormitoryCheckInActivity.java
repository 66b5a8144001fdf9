/*
 * Shows the rooms the server offers for one enrolment step and registers the user into the room
 * they tap. onCreate sends the list request, and taskFinished fills mRoomList and the header text.
 * The adapter draws rows from mRoomList, and a row tap sends the save request, whose reply closes
 * the screen with RESULT_OK. Both requests carry the code and id extras; only the save adds the
 * chosen room's id.
 */
package com.module.enter_module;

import android.app.Activity;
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
 * 功能：住宿报到。列出本环节（code、id）可选的宿舍，选中一间即登记入住。从入学办理页进来
 * （outside 为 1）而住宿报到尚未开放（isOpen 为 false）时只显示提示。
 */
public class NewcomersDormitoryCheckInActivity extends ListViewActivity {

    /**
     * Header text above the rooms: the closed notice, the no-room notice or the current room's
     * name.
     */
    private TextView mCurrentView;
    /**
     * Null until the list reply arrives; the adapter and the click handler both treat null as no
     * rooms.
     */
    private JSONArray mRoomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getString(R.string.enrol_dorm_choose));
        // Only entry with outside 1 is gated. Outside 1 with isOpen absent counts as closed and
        // stops here with no request, while outside 0 loads the list whatever isOpen says.
        // mCurrentView must already have been built by getHeaderView before this line runs.
        if (getIntent().getIntExtra("outside", 0) == 1 && !getIntent().getBooleanExtra("isOpen", false)) {
            mCurrentView.setText(R.string.enrol_dorm_closed);
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolDormList,
                DataLoader.getInstance().getEnrolDormParams(getIntent().getStringExtra("code"), getIntent().getStringExtra("id"), null), this);
    }

    @Override
    public void getHeaderView() {
        mCurrentView = new TextView(this);
        mCurrentView.setPadding(Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12), Utils.dipToPixels(this, 12));
        // Added as not selectable, so it takes list position 0 and shifts every room down by one.
        mListView.addHeaderView(mCurrentView, null, false);
    }

    @Override
    public void getFooterView() {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mRoomList != null ? mRoomList.length() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(NewcomersDormitoryCheckInActivity.this, R.layout.activity_newcomers_check_in_before_item, null);
                    // -1 is MATCH_PARENT, so rows fill the width at a fixed 45dp height; this is
                    // set only on new rows, and reused rows keep it.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.dipToPixels(NewcomersDormitoryCheckInActivity.this, 45)));
                }
                JSONObject room = mRoomList.optJSONObject(position);
                // Skipped for a non-object entry; freeBeds falls back to 0 when the room lacks it.
                if (room != null) {
                    convertView.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                    ((TextView) convertView.findViewById(R.id.tv_title)).setText(room.optString("name"));
                    ((TextView) convertView.findViewById(R.id.item_stutas)).setText(String.format(getString(R.string.enrol_dorm_beds), room.optInt("freeBeds")));
                }
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header
        JSONObject room = mRoomList == null ? null : mRoomList.optJSONObject(position - 1);
        if (room == null)
            return;
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolDormSave,
                DataLoader.getInstance().getEnrolDormParams(getIntent().getStringExtra("code"), getIntent().getStringExtra("id"), room.optString("id")), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // The dialog is removed first so it closes on every reply, including replies that are not
        // a JSONObject and are otherwise ignored.
        if (!(result instanceof JSONObject))
            return;
        JSONObject obj = (JSONObject) result;
        switch (type) {
            case TaskOrMethod_EnrolDormList:
                mRoomList = obj.optJSONArray("items");
                JSONObject current = obj.optJSONObject("current");
                // No current object means the user holds no room yet.
                mCurrentView.setText(current == null ? getString(R.string.enrol_dorm_none) : String.format(getString(R.string.enrol_dorm_current), current.optString("name")));
                mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_EnrolDormSave:
                toast(getString(R.string.enrol_submit_ok));
                // RESULT_OK tells a screen that started this one for a result that the
                // registration went through.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
