/*
 * Shows a newcomer's enrolment steps: a header with the student's details, report time, a
 * next-step button and a barcode, plus two lists of step rows split by each item's isReport flag.
 * Everything lives in the header view of a pull-to-refresh list whose adapter has zero rows. Each
 * refresh clears both step containers and asks DataLoader for the enrol list. taskFinished then
 * stores the items and the next-step object in fields, and initView rebuilds the header from them.
 * Tapping a row opens a step screen chosen by the row's code, and a RESULT_OK return starts
 * another refresh, so finished steps show their new status.
 */
package com.module.enter_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on NavbarActivity; it passes itself as the callback to startTaskForResult, and
 * taskFinished handles the TaskOrMethod_NewcomersEnrollist reply.
 */
public class NewcomersCheckInLiveActivity extends NavbarActivity {
    /**
     * Reset to zero at the start of each initView pass and incremented once per item with isReport
     * 1, so after a pass it equals the number of rows added to the live step container; e.g. items
     * with isReport 1, 0, 1 leave it at 2.
     */
    private int count = 0;

    ///////////////////////////////////view//////////////////////////////////////////////////////////////////////
    private View headView;

    /**
     * Step items from the last enrol-list reply; kept across refreshes when a reply lacks "items",
     * so initView then redraws the previous list.
     */
    private JSONArray mJsonArrLive;

    /**
     * User details re-read from DataLoader on each initView; the click handlers for Type_ZDY_008
     * also read its "xxdm" value at the moment a row is tapped.
     */
    private JSONObject mUserInfoObj;

    /**
     * Custom block inside headView holding name, admission number, specialty, report time and the
     * left button.
     */
    private NewcomersInformation information;

    /**
     * Hosts headView as its only visible content; the refresh listener set in initListView does
     * the reloading, and complete() is called in taskFinished once the header is rebuilt.
     */
    private PullToRefreshListView pullToRefreshListView;

    /**
     * The "nextTache" object from the reply: its "finish" flag selects the finished look of the
     * left button, otherwise its "name" fills the next-step text; like mJsonArrLive it keeps its
     * old value when a reply has no "nextTache".
     */
    private JSONObject nextObj;

    /*////////////////////////////*****初始化view*********///////////////////////////////////////////
    private void initView(){

        // initView rebuilds the header from mUserInfoObj, nextObj and mJsonArrLive; it only
        // appends rows, so it must run after the refresh listener has emptied layout_live_step and
        // layout_other_step, and headView must already be inflated, which initListView does before
        // the first refresh.
        information = (NewcomersInformation) headView.findViewById(R.id.information);
        // Re-read on every pass, so details changed elsewhere appear after a refresh; if it is
        // null the whole details block, including the barcode, is left untouched but the step rows
        // below are still built.
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();

        if (mUserInfoObj != null){

            /*******  个人资讯信息  ********/
            information.setFirstText(mUserInfoObj.optString("xm"));
            // Each string resource is a format pattern with one placeholder filled by the
            // optString value; a missing key gives an empty string rather than null.
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj.optString("zymc")));

            // The picture is set only when "gktx" exists, so a user without it keeps whatever the
            // view shows by default.
            if (mUserInfoObj.has("gktx")) {
                information.setPicture(mUserInfoObj.optString("gktx"));
            }

            // Picks which setting config key holds the report time from the "xxdm" user-info
            // value: "2" gives report_time, "3" gives z_report_time, anything else falls back to
            // report_time. Example: xxdm "3" leads to getSettingConfigKey("z_report_time").
            // equalsIgnoreCase is called on the returned value, so that value must be non-null.
            String applyCode = DataLoader.getInstance().getUsetInfoKey("xxdm").equalsIgnoreCase("2") ? "report_time" : DataLoader.getInstance().getUsetInfoKey("xxdm").equalsIgnoreCase("3") ? "z_report_time" : "report_time";
            information.setFourthText(String.format(getString(R.string.enrol_inform_time), DataLoader.getInstance().getSettingConfigKey(applyCode)));
            // The fifth line is not used on this screen.
            information.setFifthTextVisibility(View.GONE);

            // The left button is shown on every pass where user info exists; when nextObj is null
            // neither branch below runs and the button keeps its earlier text.
            information.setLeftButtonVisibility(View.VISIBLE);

            // "finish" defaults to false, so an absent flag counts as not finished and the
            // next-step name is shown instead.
            if (nextObj != null && nextObj.optBoolean("finish",false)){
                information.setLeftButtonText(getString(R.string.enrol_enroll_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
            }  else if (nextObj != null) {
                information.setLeftButtonText(String.format(getString(R.string.enrol_enroll_next), nextObj.optString("name")));
            }

            // Loads the image at "barcodeByLqh" into image_code inside the header.
            ImageLoad.displayImage(context,mUserInfoObj.optString("barcodeByLqh"), (ImageView)headView.findViewById(R.id.image_code),ImageLoad.Type.Normal);
        }


        // Reset before the loop so the tally covers only this reply's items, not earlier
        // refreshes.
        count = 0;
        /***************赋值数据view**************/
        for (int i=0; mJsonArrLive != null && i<mJsonArrLive.length(); i++){
            // optJSONObject gives null for entries that are not objects; such an entry ends
            // initView entirely, so items after it get no rows, while rows already added stay.
            final JSONObject jsonObject = mJsonArrLive.optJSONObject(i);
            if (jsonObject == null)
                return;


            // isReport routes each item: 0 adds a 40dp row with a type icon to layout_other_step,
            // 1 adds a 45dp row with a check mark to layout_live_step and bumps count, and 2 or
            // any other value adds no row. A missing key reads as 0.
            switch (jsonObject.optInt("isReport")){
                case 0:
                    /*****  设置 Item 点击&添加  *****/
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before_item, null);
                    // jsonObject is final so the listener can read it later; each row keeps its
                    // own item, so a tap uses that row's code and id.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // Maps the item's "code" to a step type and builds the Intent for that
                            // step's screen; types without a case, and Type_ZDY_008 when xxdm is
                            // neither 2 nor 3, leave intent null, so the tap does nothing.
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                                case Type_ZDY_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    // The information-book steps differ only in the "type" extra
                                    // and title passed: Type_ZDY_001 uses 8, Type_HS_002 uses 7,
                                    // and Type_ZDY_015 and Type_ZDY_026 both use 6 with the same
                                    // title.
                                    intent.putExtra("type",8);
                                    intent.putExtra("title",getString(R.string.enrol_title1));
                                    break;
                                case Type_HS_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",7);
                                    intent.putExtra("title",getString(R.string.enrol_title2));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",6);
                                    intent.putExtra("title",getString(R.string.enrol_title3));
                                    break;

                                case Type_ZDY_026:      //wangluo
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",6);
                                    intent.putExtra("title",getString(R.string.enrol_title3));
                                    break;
                                // Type_GD_002 and Type_GD_004 both open the dormitory registration
                                // screen with the item id; Type_ZDY_014 and Type_ZDY_023 open the
                                // dormitory check-in screen, and only Type_ZDY_014 also passes a
                                // title.
                                case Type_GD_002:       //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    // Screens for these steps receive the item's "id" instead of a
                                    // type and title.
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersFinancePayActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformationReportActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersMealCardActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_GD_004:   //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                // Type_ZDY_012 and Type_ZDY_025 open the network screen with the
                                // item id, while Type_ZDY_015 and Type_ZDY_026 go to the
                                // information book instead.
                                case Type_ZDY_012: //wangluo
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_008://缴费
                                    // The header reads "xxdm" through getUsetInfoKey as a string,
                                    // but this reads it as an int from mUserInfoObj at tap time: 2
                                    // opens the payment screen with the id, and 3 opens the
                                    // information book with type 8, as Type_ZDY_001 does.
                                    if (mUserInfoObj.optInt("xxdm") == 2){

                                        intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersFinancePayActivity.class);
                                        intent.putExtra("id",jsonObject.optString("id"));
                                    }
                                    if (mUserInfoObj.optInt("xxdm") == 3){
                                        intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                        intent.putExtra("type",8);
                                        intent.putExtra("title",getString(R.string.enrol_title1));
                                    }



                                    break;
                                case Type_ZDY_014:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title",getString(R.string.enrol_title4));
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023: //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:   // wangluo
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                default:
                                    break;
                            }
                            // Request code 12010 is not checked in onActivityResult; any RESULT_OK
                            // return triggers a refresh.
                            if (intent != null)
                                startActivityForResult(intent, 12010);
                        }
                    });

                    /*****  设置 Item 标题  *****/
                    if (jsonObject.has("name"))
                        ((TextView) view.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));

                    /*****   item   icon  *****/
                    switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))){
                        // Icon choice follows the same codes as the click mapping; Type_ZDY_008
                        // again depends on xxdm, and unmatched codes keep the layout's default
                        // icon.
                        case Type_ZDY_001:      //教务处
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            break;
                        case Type_HS_002:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                        case Type_ZDY_015:      //wangluo
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_ZDY_026:      //wangluo
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_GD_002:       //sushe
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_GD_003:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            break;
                        case Type_HS_001:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_xinxi);
                            break;
                        case Type_HS_003:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                        case Type_GD_004:           //sushe
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_ZDY_012: //wangluo
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);

                            break;
                        case Type_ZDY_008://缴费
                            if (mUserInfoObj.optInt("xxdm") == 2)
                                view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            if (mUserInfoObj.optInt("xxdm") == 3)
                                view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            break;
                        case Type_ZDY_025:  // wangluo
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_ZDY_014:
                        case Type_ZDY_023:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        default:
                            break;
                    }

                    /*****  设置 Item 状态  *****/
                    switch (jsonObject.optInt("completeStatus")){
                        // completeStatus 0 shows the not-finished text in grey and 1 the finished
                        // text in teal; other values leave the text the layout provides.
                        case 0:
                            ((TextView) view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_no_finish);
                            ((TextView) view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#bababa"));
                            break;
                        case 1:
                            ((TextView) view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_finish);
                            ((TextView) view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                        default:break;
                    }

                    /*****   设置 Item 高度   *****/
                    view.setLayoutParams(new LinearLayout.LayoutParams(-1, Utils.dipToPixels(this, 40f)));

                    /*****  添加 Item  *****/
                    ((LinearLayout)headView.findViewById(R.id.layout_other_step)).addView(view);
                    break;

                case 1:
                    // Only rows for the live step container are counted; other-step rows are not.
                    count++;
                    View view2 = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live_item, null);
                    // This handler matches the other-step handler case for case, with the same
                    // target screens and extras, so a step opens the same screen from either list.
                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = null ;
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {

                                case Type_ZDY_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",8);
                                    intent.putExtra("title",getString(R.string.enrol_title1));
                                    break;
                                case Type_HS_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",7);
                                    intent.putExtra("title",getString(R.string.enrol_title2));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",6);
                                    intent.putExtra("title",getString(R.string.enrol_title3));
                                    break;
                                case Type_GD_002:       //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersFinancePayActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformationReportActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersMealCardActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_GD_004: //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_012: //wangluo
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));

                                    break;
                                case Type_ZDY_008://缴费
                                    if (mUserInfoObj.optInt("xxdm") == 2){

                                        intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersFinancePayActivity.class);
                                        intent.putExtra("id",jsonObject.optString("id"));
                                    }
                                    if (mUserInfoObj.optInt("xxdm") == 3){
                                        intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                        intent.putExtra("type",8);
                                        intent.putExtra("title",getString(R.string.enrol_title1));
                                    }
                                    break;
                                case Type_ZDY_014:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title",getString(R.string.enrol_title4));
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023: //sushe
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));

                                    break;
                                case Type_ZDY_026:   //wangluo
                                    intent = new Intent(NewcomersCheckInLiveActivity.this,NewcomersInformBookActivity.class);
                                    intent.putExtra("type",6);
                                    intent.putExtra("title",getString(R.string.enrol_title3));
                                    break;
                                default:
                                    break;
                            }
                            if (intent != null)
                                startActivityForResult(intent, 12010);
                        }

                    });
                    /*****  设置 Item 标题  *****/
                    if (jsonObject.has("name"))
                        ((TextView) view2.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));

                    /*****  设置 Item 状态  *****/
                    switch (jsonObject.optInt("completeStatus")){
                        // Besides the status text, live rows swap the View_gou image: icon_gouxuan
                        // for not finished and icon_gouxuan_p for finished.
                        case 0:
                            ((TextView) view2.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_no_finish);
                            view2.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan);
                            ((TextView) view2.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#bababa"));

                            break;
                        case 1:
                            ((TextView) view2.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_finish);
                            view2.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan_p);
                            ((TextView) view2.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#2cc0bb"));

                            break;
                        default:break;
                    }

                    /*****   设置 Item 高度   *****/
                    view2.setLayoutParams(new LinearLayout.LayoutParams(-1, Utils.dipToPixels(this, 45f)));

                    /*****  添加 Item  *****/
                    ((LinearLayout)headView.findViewById(R.id.layout_live_step)).addView(view2);

                    break;
                // isReport 2 is listed but does nothing, so such items appear in neither
                // container.
                case 2:
                    break;
            }
        }

    }

    /**
     * Any step screen returning RESULT_OK reloads the list, whatever the request code; other
     * result codes leave the current rows in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            pullToRefreshListView.startRefresh();
    }

    /**
     * The layout is set before initListView, which looks up R.id.lv in it and starts the first
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_list_before);

        initListView();
        titleText(R.string.enrol_enroll_step_handle);


    }

    /**
     * Called after initView in taskFinished; its body is empty, so the header content comes only
     * from initView.
     */
    private void initData() {
    }

    /**
     * The adapter reports zero rows and returns no views, so the list shows only headView and
     * serves for its pull-to-refresh behaviour.
     */
    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        pullToRefreshListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return null;
            }
        });
        // headView is assigned below, before the first startRefresh, so it is set by the time this
        // listener is asked to refresh from here.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the header and removes every step row before the request, because initView
                // only appends rows; without clearing, each refresh would stack a second copy of
                // the list.
                headView.findViewById(R.id.all_view).setVisibility(View.GONE);
                ((LinearLayout) headView.findViewById(R.id.layout_live_step)).removeAllViews();
                ((LinearLayout) headView.findViewById(R.id.layout_other_step)).removeAllViews();
                // 请求入学办理列表
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(1), NewcomersCheckInLiveActivity.this);
            }
        });
        // Inflated and added as the list header before the first startRefresh; all_view stays
        // hidden until taskFinished has filled it.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live, null);
        headView.findViewById(R.id.all_view).setVisibility(View.GONE);
        pullToRefreshListView.addHeaderView(headView);
        pullToRefreshListView.startRefresh();
    }

    /**
     * Closes any custom dialog, then for the enrol-list task stores the reply and rebuilds the
     * header; the view is made visible and the pull state completed only after initView returns.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_NewcomersEnrollist:
                // A result that is not a JSONObject skips both stores, so initView redraws from
                // the previous items and next step; on the first load both are still null and only
                // the user details appear.
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("items"))
                        mJsonArrLive = jsonObject.optJSONArray("items");
                }

                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("nextTache"))
                        nextObj = jsonObject.optJSONObject("nextTache");


                }
                // Runs after the refresh listener has cleared both containers, so each reply adds
                // its rows once.
                initView();
                initData();
                headView.findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                // Ends the refresh state begun by startRefresh or by a pull.
                pullToRefreshListView.complete();
                break;


        }
    }
}
