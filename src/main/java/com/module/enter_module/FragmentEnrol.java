/*
 * Enrolment tab fragment: a pull-to-refresh list whose only content is a header describing the
 * signed-in newcomer and the next enrolment step, plus click handling for the shortcut entries in
 * that header. A refresh sends the enrol-list task; taskFinished stores the response in mDataObj
 * and calls setHeaderViewData, which fills the header from mDataObj and the loader's user info.
 * The mIsNeedRefresh flag is set at creation and again on a login-state broadcast. It decides
 * whether onResume or setColumn starts a new refresh or only ends the spinner. onEnrolClick turns
 * each tapped entry into an intent for its screen.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PageListViewPullFragment;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventMessage;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.commonService.CommonServiceActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 功能：入学办理底部栏
 */

public class FragmentEnrol extends PageListViewPullFragment {

    /**
     * Inflated in getHeaderView and kept hidden until the first task result arrives, so the empty
     * layout is not shown before data.
     */
    View mHeaderView;

    /**
     * Copy of the loader's user info, refreshed on each setHeaderViewData call and read again by
     * the dormitory entry in onEnrolClick.
     */
    JSONObject mUserInfoObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setRemoreable(false);
        // Makes the first onResume start a refresh.
        mIsNeedRefresh = true;
    }

    /**
     * The argument is not read. The call only triggers a refresh when one is pending or no data
     * has loaded yet, and it clears the flag first so repeated calls don't queue more refreshes.
     */
    public void setColumn(JSONObject obj) {
        if (!mIsNeedRefresh && null != mDataObj) {
            return;
        }

        mIsNeedRefresh = false;

        // The refresh is posted 300 ms later and is skipped if the list view is gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mListView)
                    mListView.startRefresh();
            }
        }, 300);
    }

    @Override
    public void getHeaderView() {
        mHeaderView = ViewGroup.inflate(mActivity, R.layout.group_newphase_enroll_mentenrol_header, null);
        mHeaderView.setVisibility(View.GONE);
        mListView.addHeaderView(mHeaderView);
    }

    /**
     * This can run from onResume before any data exists; then only the user-info parts are filled,
     * and the reminder and nextTache parts wait for the response.
     */
    public void setHeaderViewData() {
        if (mHeaderView == null)
            return;
        // Getting past the null check always shows the user panel and hides the logged-out prompt,
        // whatever the user state.
        mHeaderView.findViewById(R.id.group_unlogin).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.group_usermsg).setVisibility(View.VISIBLE);

        if (mDataObj != null)
            ((TextView) mHeaderView.findViewById(R.id.tv_reminder)).setText(mDataObj.optString("info"));

        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfoObj != null) {

            // Users not flagged isNew, including those with no flag, see the old-student panel
            // instead of the list.
            if (!mUserInfoObj.optBoolean("isNew", false)) {
                mListView.setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.GONE);
            }
            ImageLoad.displayImage(mActivity, mUserInfoObj.optString("gktx"), (ImageView) mHeaderView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
            ((TextView) mHeaderView.findViewById(R.id.tv_name)).setText(mUserInfoObj.optString("xm"));
            String enrollNumber = String.format(mActivity.getResources().getString(R.string.enrol_enroll_number), mUserInfoObj.optString("lqh"));
            ((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(enrollNumber);
            String enrollMajor = String.format(mActivity.getResources().getString(R.string.enrol_enroll_major), mUserInfoObj.optString("zymc"));
            ((TextView) mHeaderView.findViewById(R.id.tv_major)).setText(enrollMajor);
            // The xxdm value picks the header variant and the report-time setting. "2" shows the
            // second instructions entry and hides the placeholder and meal-card entries. "3" does
            // the reverse and reads "z_report_time". Any other value leaves visibility untouched
            // and reads "report_time".
            String key = DataLoader.getInstance().getUsetInfoKey("xxdm");
            String c = "report_time";
            if (key.equalsIgnoreCase("2")) {
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.VISIBLE);
            } else if (key.equalsIgnoreCase("3")) {
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.GONE);
                c = "z_report_time";
            }
            String enrollTime = String.format(mActivity.getResources().getString(R.string.enrol_enroll_time), DataLoader.getInstance().getSettingConfigKey(c));
            ((TextView) mHeaderView.findViewById(R.id.tv_time)).setText(enrollTime);
        }
        // The label starts with an empty step name; the branches below replace it when nextTache
        // is present.
        String enrollNext = String.format(mActivity.getResources().getString(R.string.enrol_enroll_next), "");
        ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(enrollNext);
        if (mDataObj != null && mDataObj.has("nextTache")) {
            final JSONObject nextObj = mDataObj.optJSONObject("nextTache");
            if (nextObj != null) {
                // A finished flow hides the transact entry and turns the label into a finish
                // button. Its click re-reads nextTache at tap time and opens the live check-in
                // screen when isOpen is true, otherwise the before-check-in screen, both with
                // finish=true.
                if (nextObj.optBoolean("finish", false)) {
                    mHeaderView.findViewById(R.id.group_transact).setVisibility(View.GONE);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_finish);
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#2cc0bb"));
                    enrollNext = mActivity.getResources().getString(R.string.enrol_enroll_finish);
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(enrollNext);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
                            if (mDataObj != null && mDataObj.has("nextTache")) {
                                JSONObject object = mDataObj.optJSONObject("nextTache");
                                if (object != null && object.optBoolean("isOpen", false)) {
                                    intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
                                }
                            }
                            intent.putExtra("finish", true);

                            startActivity(intent);
                        }
                    });
                } else {
                    // An unfinished flow shows the transact entry and fills the label with the
                    // next step's name. In this state the label's click listener does nothing.
                    mHeaderView.findViewById(R.id.group_transact).setVisibility(View.VISIBLE);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_next);
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#de504f"));
                    enrollNext = String.format(mActivity.getResources().getString(R.string.enrol_enroll_next), nextObj.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(enrollNext);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        }

    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter();
    }

    /**
     * Dispatches header clicks by view id. The login entry opens the login screen and returns at
     * once; an id not listed leaves intent null, so nothing starts.
     */
    public void onEnrolClick(final View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_login:
                UIHelper.presentLoginActivity(mActivity);
                return;
            case R.id.group_notice:  //告知书
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("isInformBook", true);
                break;
            case R.id.group_instructions:  //须知拍摄
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 5);
                break;
            case R.id.group_map:  //周边地图
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 4);
                break;
            case R.id.group_guide:   //入学指南
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 2);
                break;
            case R.id.group_onlineconsultant:
                intent = new Intent(mActivity, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_RXBL);
                break;
            case R.id.group_apply:
                intent = new Intent(mActivity, NewComersApplyforActivity.class);
                intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_apply));
                break;
            case R.id.group_subscribe:
                intent = new Intent(mActivity, EnrolReservationActivity.class);
                intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_subscribe));
                break;
            case R.id.group_flow:  //报到流程
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 3);
                break;
            case R.id.group_fanka:  //饭卡
                intent = new Intent(mActivity, CommonServiceActivity.class);
                intent.putExtra("id", "126");
                break;
            case R.id.group_instructions2:  //新生须知
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 5);
                break;
            case R.id.group_getkey:   //住宿报到
                intent = new Intent(mActivity, NewcomersDormitoryCheckInActivity.class);
                if (mDataObj != null && mDataObj.has("nextTache")) {
                    final JSONObject nextObj = mDataObj.optJSONObject("nextTache");
                    if (nextObj != null) {
                        intent.putExtra("isOpen", nextObj.optBoolean("isOpen"));
                        intent.putExtra("outside", 1);
                        intent.putExtra("nextName", nextObj.optString("name"));
                    }
                }
                intent.putExtra("title", getString(R.string.enrol_dormitory_check_in_title));
                // The default code depends on the user's xxdm being 2 or 3. A response carrying
                // both ssrzcode and ssrzcodeId replaces that code and also adds the id plus the
                // ssxzcode and ssxzcodeId values.
                if (mUserInfoObj.optInt("xxdm") == 2) {
                    intent.putExtra("code", "ZDY_014");
                }
                if (mUserInfoObj.optInt("xxdm") == 3) {
                    intent.putExtra("code", "ZDY_023");
                }
                if (mDataObj != null && mDataObj.has("ssrzcode") && mDataObj.has("ssrzcodeId")) {
                    intent.removeExtra("code");
                    intent.putExtra("code", mDataObj.optString("ssrzcode"));
                    intent.putExtra("id", mDataObj.optString("ssrzcodeId"));
                    intent.putExtra("ssxzcode", mDataObj.optString("ssxzcode"));
                    intent.putExtra("ssxzcodeId", mDataObj.optString("ssxzcodeId"));
                }
                break;
            case R.id.group_transact:
                // The before-check-in screen is the default; an open next step (isOpen true)
                // switches to the live screen, and the step name is passed either way when
                // nextTache exists.
                intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
                if (mDataObj != null && mDataObj.has("nextTache")) {
                    final JSONObject nextObj = mDataObj.optJSONObject("nextTache");
                    if (nextObj != null) {
                        if (nextObj.optBoolean("isOpen", false)) {
                            intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
                        }
                        intent.putExtra("nextName", nextObj.optString("name"));
                    }
                }
                break;
        }
        if (intent != null)
            mActivity.startActivity(intent);
    }


    @Override
    public void OnRefreshListener() {
        // Request parameters come from the loader's newcomer enrol-list builder, called with
        // argument 2.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiEnrollist, DataLoader.getInstance().getNewcomersEnrollist(2), this);
    }

    @Override
    public void OnReMoreListener() {

    }

    @Override
    protected void eventHandle(EventMessage message) {

    }

    @Override
    protected void onReceive(String action) {
        super.onReceive(action);
        // A login change only marks the data stale; the reload happens on the next onResume or
        // setColumn.
        if (action.equalsIgnoreCase("LoginStateChange")) {
            mIsNeedRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is redrawn on every resume, so user info changed elsewhere appears at once,
        // even before a reload.
        setHeaderViewData();

        if (mIsNeedRefresh) {
            if (null != mListView) {
                // mIsNeedRefresh is not cleared here, so every resume refreshes again until
                // setColumn clears it. The 200 ms delay posts the refresh after resume has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.startRefresh();
                    }
                }, 200);
            }
        } else {
            if (null != mListView)
                mListView.complete();
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        // Drops results that arrive after the fragment has lost its activity, since the header
        // code needs mActivity for resources.
        if (mActivity == null) {
            return;
        }
        // The header is revealed and the spinner stopped on any result, errors included; only a
        // non-null object that is not an Error goes on to update data.
        if (mHeaderView != null) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
        if (mListView != null)
            mListView.complete();

        removeDialogCustom();
        if (object == null) {
            return;
        }
        if (object instanceof Error) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_ApiEnrollist:   //入学移动接口列表
                // A result that is not a JSONObject keeps the previous mDataObj, but the header is
                // still redrawn.
                if (object instanceof JSONObject)
                    mDataObj = (JSONObject) object;

                setHeaderViewData();

                break;
        }
    }
}
