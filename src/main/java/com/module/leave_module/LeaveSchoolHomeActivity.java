/*
 * Shows the leave-school home screen: a header with the signed-in user's profile and next-step
 * status, two module grids for notices and self-service, and a reminder tip. onCreate fills the
 * header from locally held user info, then requests the home data through DataLoader behind a
 * loading dialog. taskFinished parses the response's "items" object with Gson into
 * leaveSchoolHomeEntity and calls updateData, which reveals the main layout and fills it. Tapping
 * the header's transact group opens ESLeaveSchoolActivity.
 */
package com.module.leave_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.leave_module.view.LeaveSchoolModelView;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class LeaveSchoolHomeActivity extends NavbarActivity {
    private LeaveSchoolModelView mNoticeView,mSelfServiceView;
    /**
     * Null until the first successful response; updateData reads it without a check, so it must
     * only run after taskFinished assigns it.
     */
    private LeaveSchoolHomeEntity leaveSchoolHomeEntity;
    private View mHeaderView;
    /**
     * True when the response names no next step, meaning every step is done; set on each
     * updateData.
     */
    private boolean mLeaveStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, whose findViewById lookups depend on it.
        setContentView(R.layout.activity_leave_school_home);
        titleText(R.string.leave_school_new_title);
        initView();
        // Runs after initView because the response path writes into mNoticeView, mSelfServiceView
        // and mHeaderView.
        loadData();
        // The handler is registered with the shared EventManager, so a message with what 63 from
        // anywhere re-runs the home request and refreshes this screen. As mHandler, BaseActivity
        // removes it at destroy.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // reload event
                if (msg.what == 63) {
                    loadData();
                }
            }
        });
    }

    private void initView() {
        // Kept hidden until data arrives; updateData makes it visible, so a failed or empty
        // response leaves only the header and title.
        findViewById(R.id.full_layout).setVisibility(View.GONE);
        mNoticeView = (LeaveSchoolModelView) findViewById(R.id.leave_school_notice);
        mNoticeView.setTitle(getString(R.string.leave_school_notice));
        mSelfServiceView = (LeaveSchoolModelView) findViewById(R.id.leave_school_self_service);
        mSelfServiceView.setTitle(getString(R.string.leave_school_self_service));
        mHeaderView = findViewById(R.id.header_view);
        mHeaderView.findViewById(R.id.tv_date).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        // The header is shared with another layout, so date and status are hidden here and the
        // step group is shown.
        mHeaderView.findViewById(R.id.group_tache).setVisibility(View.VISIBLE);
        // The header uses cached user info only and needs no network result, so it is filled
        // before loadData.
        initUserInfo();
    }

    private void loadData() {
        // The dialog opened here is dismissed in taskFinished when this task's result comes back.
        showDialogCustom(DIALOG_CUSTOM);
        // No parameters are sent; passing this routes the result to taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolHomeActivity, null, this);
    }

    private void initUserInfo(){
        JSONObject object = DataLoader.getInstance().getUserInfoObj();
        if (object == null) {
            // Without user info the header keeps its layout defaults and the transact click
            // listener is never attached.
            return;
        }
        // optString returns an empty string for a missing key, so absent fields show blank text
        // instead of failing.
        ImageLoad.displayImage(context,object.optString("gktx"),(ImageView)mHeaderView.findViewById(R.id.iv_header), ImageLoad.Type.Normal);
        ((TextView)mHeaderView.findViewById(R.id.tv_username)).setText(object.optString("xm"));
        String xh = object.optString("xh");
        ((TextView)mHeaderView.findViewById(R.id.tv_number)).setText(String.format(getString(R.string.leave_school_xh),xh));
        String profession = object.optString("zymc");
        ((TextView)mHeaderView.findViewById(R.id.tv_profession)).setText(String.format(getString(R.string.leave_school_profession),profession));
        String grade = object.optString("rxnj");
        ((TextView)mHeaderView.findViewById(R.id.tv_grade)).setText(String.format(getString(R.string.leave_school_grade),profession,grade));
        mHeaderView.findViewById(R.id.group_transact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTransactClick(view);
            }
        });
    }

    private void updateData() {
        findViewById(R.id.full_layout).setVisibility(View.VISIBLE);
        // An empty next step, as judged by Utils.isTextEmpty, means all steps are done: the tips
        // line is hidden and the finish text shown; otherwise the next step's name is formatted
        // into the tips line.
        mLeaveStatus = Utils.isTextEmpty(leaveSchoolHomeEntity.getNext());
        if (mLeaveStatus) {
            ((TextView)mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setVisibility(View.GONE);
            ((TextView)mHeaderView.findViewById(R.id.tv_next_or_finish)).setText("已完成所有流程");
        } else {
            ((TextView)mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setText(String.format(getString(R.string.enrol_enroll_next),leaveSchoolHomeEntity.getNext()));
        }
        // setData hides a grid whose list is empty, so a section with no modules disappears.
        mNoticeView.setData(leaveSchoolHomeEntity.getNeedKnow());
        mSelfServiceView.setData(leaveSchoolHomeEntity.getSelfService());
        // The reminder is only overwritten when the tip has text; otherwise the layout's own text
        // stays.
        if (!Utils.isTextEmpty(leaveSchoolHomeEntity.getTip())) {
            ((TextView)findViewById(R.id.tv_reminder)).setText(leaveSchoolHomeEntity.getTip());
        }
    }

    private void onTransactClick(View view){
        Intent intent = new Intent(this, ESLeaveSchoolActivity.class);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object o, boolean tag) {
        super.taskFinished(taskType, o, tag);
        switch (taskType){
            case TaskOrMethod_LeaveSchoolHomeActivity:
                removeDialogCustom();
                // A result that is not a JSONObject only dismisses the dialog and shows nothing
                // else.
                if (o instanceof JSONObject){
                    // "items" must be present and be a JSON object; a missing, null or non-object
                    // value shows the empty-data dialog and leaves the screen hidden.
                    if (((JSONObject) o).has("items") && ((JSONObject) o).optJSONObject("items") != null) {
                        leaveSchoolHomeEntity = new Gson().fromJson(((JSONObject) o).optJSONObject("items").toString(), LeaveSchoolHomeEntity.class);
                        updateData();
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                }
                break;
        }
    }
}
