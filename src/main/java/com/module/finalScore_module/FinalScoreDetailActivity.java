/*
 * Shows one course's final-exam result together with class-level and major-level statistics.
 * Callers open it through startTartgetActivity, which puts the exam id and course name into the
 * intent. onCreate shows that name at once, then sends the id to the load task under the same key.
 * taskFinished takes the "items" object from the result, and updateData fills the views: the
 * course name, the pass icon and text when isPass is 0, and two blocks of six figures each, read
 * from "bj" keys for the class block and "zy" keys for the major block, each drawn as a label
 * followed by a gray value.
 */
package com.module.finalScore_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class FinalScoreDetailActivity extends NavbarActivity{
    /**
     * Used both as the intent extra key and as the request parameter name, so the id reaches the
     * task under "finalEId".
     */
    private static String scoreId = "finalEId";
    private static String courseName = "courseName";
    public static void startTartgetActivity(Activity activity,Long id,String name){
        Intent intent = new Intent(activity,FinalScoreDetailActivity.class);
        intent.putExtra(scoreId,id);
        intent.putExtra(courseName,name);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_score_detail);
        initData();
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String,Object> map = new HashMap<>();
        // A missing extra sends 0 as the id.
        map.put(scoreId,this.getIntent().getLongExtra(scoreId,0L));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementGetFinalExam,map,this);
    }

    private void initData() {
        titleText("课程成绩");
        TextView tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        tvCourseName.setText(this.getIntent().getStringExtra(courseName));
        // Only the major block's module title is set here. Both blocks share the same inner view
        // ids, so every lookup goes through the block's own LinearLayout.
        LinearLayout professionScoreLL = (LinearLayout) findViewById(R.id.ll_profession_score_detail);
        TextView tvTitle = professionScoreLL.findViewById(R.id.tv_score_module_name);
        tvTitle.setText("专业成绩查询");
    }

    /**
     * Figures are read with org.json opt methods, so a missing int shows as 0 and a missing double
     * as "NaN". Integer fields are truncated, so a totalScore of 89.5 shows as 89.
     */
    public void updateData(JSONObject obj){
        TextView tvName = (TextView) findViewById(R.id.tv_course_name);
        // Replaces the name passed through the intent with the server's "finalExamName".
        tvName.setText(obj.optString("finalExamName"));

        // Only the fail case changes the pass icon and text; any other value keeps what the layout
        // shows. A missing "isPass" reads as 0 and so shows the fail state.
        if(obj.optInt("isPass")==0){
            ImageView ivPass = (ImageView) findViewById(R.id.iv_pass);
            ivPass.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_cha));
            TextView tvPass = (TextView) findViewById(R.id.tv_pass);
            tvPass.setText("很遗憾，没通过");
        }

        TextView creditTV = (TextView) findViewById(R.id.tv_credit);
        // Credit and grade point go through String.valueOf(double), so a credit of 3 shows as
        // "3.0".
        creditTV.setText(String.valueOf(obj.optDouble("credit")));
        TextView scoreTV = (TextView) findViewById(R.id.tv_score);
        scoreTV.setText(String.valueOf(obj.optInt("totalScore")));
        TextView perfomanceTV = (TextView) findViewById(R.id.tv_performance_points);
        perfomanceTV.setText(String.valueOf(obj.optDouble("gradePoint")));

        LinearLayout classScoreLL = (LinearLayout) findViewById(R.id.ll_class_score_detail);
        StringBuffer numberString = new StringBuffer();
        // Html.fromHtml turns the font tag into a color span, so only the value is gray and the
        // label keeps the TextView's own color.
        numberString.append("考试人数：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("bjPeopleNumber"))).append("</font>");
        TextView numberTV = classScoreLL.findViewById(R.id.tv_exam_num);
        numberTV.setText(Html.fromHtml(numberString.toString()));

        StringBuffer failRateString = new StringBuffer();
        // "#.#" keeps at most one decimal and drops a trailing zero: 12.34 shows "12.3" and 5.0
        // shows "5". The rate is not multiplied by 100 before "%" is added, so it must already be
        // a percentage.
        DecimalFormat df = new DecimalFormat("#.#");
        failRateString.append("挂科率：").append("<font color='#666666'>").append(df.format(obj.optDouble("bjFailRate"))+"%").append("</font>");
        TextView failRateTV = classScoreLL.findViewById(R.id.tv_exam_hanging_rate);
        failRateTV.setText(Html.fromHtml(failRateString.toString()));

        StringBuffer maxScoreString = new StringBuffer();
        maxScoreString.append("最高分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("bjHighestScore"))).append("</font>");
        TextView maxScoreTV = classScoreLL.findViewById(R.id.tv_exam_max_score);
        maxScoreTV.setText(Html.fromHtml(maxScoreString.toString()));

        StringBuffer minScoreString = new StringBuffer();
        minScoreString.append("最低分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("bjMinimumScore"))).append("</font>");

        TextView minScoreTV = classScoreLL.findViewById(R.id.tv_exam_min_score);
        minScoreTV.setText(Html.fromHtml(minScoreString.toString()));

        StringBuffer avgScoreString = new StringBuffer();
        avgScoreString.append("平均分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("bjAverage"))).append("</font>");

        TextView avgScoreTV = classScoreLL.findViewById(R.id.tv_exam_avg_score);
        avgScoreTV.setText(Html.fromHtml(avgScoreString.toString()));

        StringBuffer rankingString = new StringBuffer();
        rankingString.append("班级排名：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("bjRanking"))).append("</font>");

        TextView rankingTV = classScoreLL.findViewById(R.id.tv_exam_score_rank);
        rankingTV.setText(Html.fromHtml(rankingString.toString()));

        // Repeats the class block's six figures for the major, using the "zy" keys and its own
        // ranking label.
        LinearLayout professionScoreLL = (LinearLayout) findViewById(R.id.ll_profession_score_detail);
        StringBuffer numberStringProfession = new StringBuffer();
        numberStringProfession.append("考试人数：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("zyPeopleNumber"))).append("</font>");
        TextView numberProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_num);
        numberProfessionTV.setText(Html.fromHtml(numberStringProfession.toString()));

        StringBuffer failRateStringProfession = new StringBuffer();
        failRateStringProfession.append("挂科率：").append("<font color='#666666'>").append(df.format(obj.optDouble("zyFailRate"))+"%").append("</font>");
        TextView failRateProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_hanging_rate);
        failRateProfessionTV.setText(Html.fromHtml(failRateStringProfession.toString()));

        StringBuffer maxScoreStringProfession = new StringBuffer();
        maxScoreStringProfession.append("最高分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("zyHighestScore"))).append("</font>");
        TextView maxScoreProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_max_score);
        maxScoreProfessionTV.setText(Html.fromHtml(maxScoreStringProfession.toString()));

        StringBuffer minScoreStringProfession = new StringBuffer();
        minScoreStringProfession.append("最低分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("zyMinimumScore"))).append("</font>");

        TextView minScoreProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_min_score);
        minScoreProfessionTV.setText(Html.fromHtml(minScoreStringProfession.toString()));

        StringBuffer avgScoreStringProfession = new StringBuffer();
        avgScoreStringProfession.append("平均分：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("zyAverage"))).append("</font>");

        TextView avgScoreProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_avg_score);
        avgScoreProfessionTV.setText(Html.fromHtml(avgScoreStringProfession.toString()));

        StringBuffer rankingStringProfession = new StringBuffer();
        rankingStringProfession.append("专业排名：").append("<font color='#666666'>").append(String.valueOf(obj.optInt("zyRanking"))).append("</font>");

        TextView rankingProfessionTV = professionScoreLL.findViewById(R.id.tv_exam_score_rank);
        rankingProfessionTV.setText(Html.fromHtml(rankingStringProfession.toString()));

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type){
            case TaskOrMethod_AchievementGetFinalExam:
                removeDialogCustom();
                if(result instanceof JSONObject){
                    JSONObject obj = (JSONObject) result;
                    if(obj.has("items")){
                        JSONObject objData = obj.optJSONObject("items");
                        if(objData != null){
                            updateData(objData);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
