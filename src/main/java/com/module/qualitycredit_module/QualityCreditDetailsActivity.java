/*
 * Loads one activity by the "hdid" intent extra and fills a details page with its name, time,
 * sponsor, type, status, introduction and a registration button. The content layout stays hidden,
 * with a loading dialog shown, until the lookup reply reaches taskFinished. taskFinished fills the
 * views and then reveals the layout. The reply object is kept, so the register button can pass its
 * "hdid" on to the apply page.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 云朵学分活动信息页面
 */
public class QualityCreditDetailsActivity extends NavbarActivity {
    /**
     * Activity from the lookup reply. It stays null until a reply with "item" arrives.
     */
    private JSONObject getActivity_JsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_information);
        titleText(R.string.credit_homepage_title);
        // Hidden so that partly filled views are not shown before the reply arrives.
        findViewById(R.id.layout_quality_credit_details).setVisibility(View.GONE);
        showDialogCustom(DIALOG_CUSTOM);
        // This is the same lookup task the apply page uses to check a code.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity, DataLoader.getInstance().getActivithdid(getIntent().getStringExtra("hdid")), this);
    }
    public void on_register_Click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_activity_register:  //报名按钮
                Intent intent = new Intent();
                intent.setClass(this, QualityCreditApplyActivity.class);
                // Before the reply arrives, the apply page opens with no code pre-filled.
                if (getActivity_JsonObject!=null){
                    intent.putExtra("hdid", getActivity_JsonObject.optString("hdid"));
                }
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
        super.taskFinished(taskType, object, isHistory);

        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_QualityGetActivity://校验hdid
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has("item")) {
                        getActivity_JsonObject = jsonObject.optJSONObject("item");
                        final TextView tv_activityName_info = (TextView)findViewById(R.id.tv_activityName_info);
                        tv_activityName_info.setText(getActivity_JsonObject.optString("name"));
                        //时间
                        String dayTime = Utils.getTimeScores(this, getActivity_JsonObject.optLong("startTime"), getActivity_JsonObject.optLong("endTime"));
                        ((TextView)findViewById(R.id.tv_activityTime_info)).setText(dayTime);

                        ((TextView)findViewById(R.id.tv_sponsor_info)).setText(getActivity_JsonObject.optString("unit"));
                        ((TextView)findViewById(R.id.tv_activity_type_info)).setText(getActivity_JsonObject.optString("activityType"));
                        // A status outside 1–3, or a missing one (optInt gives 0), leaves the
                        // state text unchanged.
                        switch (getActivity_JsonObject.optInt("activityStatus")) {//状态：1、活动未开始   2、活动进行中    3、活动已结束
                            case 1:
                                ((TextView)findViewById(R.id.tv_activity_state_info)).setText(R.string.credit_activity_state_no_start);
                                break;
                            case 2:
                                ((TextView)findViewById(R.id.tv_activity_state_info)).setText(R.string.credit_activity_state_underway);
                                break;
                            case 3:
                                // For example, a "cyrs" of 12 puts a red "12" between the two
                                // state strings.
                                Spanned text = Html.fromHtml(getApplication().getString(R.string.credit_activity_state_over) + "<font color=#dd5050>"+getActivity_JsonObject.optInt("cyrs")+"</font>"+getApplication().getString(R.string.credit_activity_state_over_back));
                                ((TextView)findViewById(R.id.tv_activity_state_info)).setText(text);
                                break;
                        }
                        // Codes 1, 3 and 4 disable the button with a matching label. Any other
                        // value, including 2 or a missing field, leaves it clickable for
                        // registration.
                        switch (getActivity_JsonObject.optInt("checkStatus")) {//报名状态：1、待开始   3、活动已结束   4、已报名
                            case 1:
                                findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
                                ((Button)findViewById(R.id.btn_activity_register)).setTextColor(Color.BLACK);
                                findViewById(R.id.btn_activity_register).setClickable(false);
                                ((Button)findViewById(R.id.btn_activity_register)).setText(R.string.credit_detail_btn_weikaishi);
                                break;
                            case 3:
                                findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
                                ((Button)findViewById(R.id.btn_activity_register)).setTextColor(Color.BLACK);
                                findViewById(R.id.btn_activity_register).setClickable(false);
                                ((Button)findViewById(R.id.btn_activity_register)).setText(R.string.credit_detail_btn_over);
                                break;
                            case 4:
                                findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
                                findViewById(R.id.btn_activity_register).setClickable(false);
                                // Credits are shown as the double, so 2.5 shows as "+2.5", as
                                // the apply page shows it.
                                Spanned text = Html.fromHtml("<font color=#000000>"+getString(R.string.credit_detail_register_after)+"</font>"+"<font color=#dd5050>+"+String.valueOf(getActivity_JsonObject.optDouble("credits"))+"</font>"+"<font color=#000000>"+getString(R.string.credit_detail_register_credit)+"</font>");
                                ((Button)findViewById(R.id.btn_activity_register)).setText(text);
                                break;
                        }
                        String Introduce = getActivity_JsonObject.optString("introduction");
                        // The introduction is cleared to blank when Utils judges it empty or null,
                        // so the layout only shows real text.
                        Introduce = Utils.isTextEmptyNull(Introduce) ? "" : Introduce;
                        ((TextView)findViewById(R.id.tv_activity_introduce_info)).setText(Introduce);
                        // The layout is revealed only after a reply with "item". Otherwise the
                        // page stays hidden.
                        findViewById(R.id.layout_quality_credit_details).setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
