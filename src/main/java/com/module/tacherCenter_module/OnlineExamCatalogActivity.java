/*
 * Shows the catalog page of one online exam: the student's name and number, the exam's title,
 * semester, date and question total, and a header line for each of the single-choice and
 * multiple-choice sections. onCreate fills the user fields, requests the exam by the intent's "id"
 * and registers a handler with NewPhaseMessageManager. taskFinished parses the response's "item"
 * into onlineExamEntity, decides from it whether the exam is still to be taken or already scored,
 * and redraws. Section headers and the public click methods open OnlineExamDetailActivity with the
 * entity and a start index. Answered counts are recounted from the entity's options on resume in
 * take mode and whenever the manager delivers an updated entity.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.NewPhaseMessageManager;
import com.google.gson.Gson;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class OnlineExamCatalogActivity extends NavbarActivity {
    /**
     * 1 means the exam is still to be taken; any other value switches to the scored layout. It is
     * read from the intent first, then overwritten by taskFinished from the server data.
     */
    int mType = 1;
    private OnlineExamEntity onlineExamEntity;
    /**
     * Question index the detail screen opens at: 0 for the single section, getSingleNum() for the
     * multiple section, and reset to 0 on every resume.
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_catalog);
        initView();
        initData();
        if (getIntent() != null) {
            titleText(getIntent().getStringExtra("title"));
            loadData();
        }
        // Messages whose obj is null or an empty array are ignored; an update message replaces the
        // whole entity with its first element and refreshes the header counts. The handler is
        // unregistered in onDestroy.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object objects[] = (Object[]) msg.obj;
                if (objects == null || objects.length == 0) {
                    return;
                }
                switch (msg.what) {
                    case NewPhaseMessageManager.MessageType_OninexExamUpdateData:
                        onlineExamEntity = (OnlineExamEntity) objects[0];
                        updateNum();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // Defaults to 1 (take mode) when the launching intent carries no "type".
        mType = getIntent().getIntExtra("type", 1);
        updateView();
    }

    /**
     * Take mode shows only the start button; any other mode shows the score panel and the view
     * button instead.
     */
    private void updateView() {
        if (mType != 1) {
            findViewById(R.id.fl_score_result).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_view_exam).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_start_exam).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.fl_score_result).setVisibility(View.GONE);
        findViewById(R.id.ll_view_exam).setVisibility(View.GONE);
        findViewById(R.id.ll_start_exam).setVisibility(View.VISIBLE);
    }

    private void loadData() {
        showDialogCustom(DIALOG_CUSTOM);
        // The loading dialog shown here is removed in taskFinished, which receives this request's
        // result.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamInfos, DataLoader.getInstance().getOnlineExamInfosParams(getIntent().getStringExtra("id")), this);
    }

    private void initData() {
        JSONObject jsonObject = DataLoader.getInstance().getUserInfoObj();
        if (jsonObject == null) {
            return;
        }
        TextView userName = (TextView) findViewById(R.id.tv_user_name);
        // optString yields an empty string when "xm" or "xh" is missing, so the fields are cleared
        // rather than failing.
        userName.setText(jsonObject.optString("xm"));
        TextView userCardId = (TextView) findViewById(R.id.tv_card_id);
        userCardId.setText(jsonObject.optString("xh"));
    }

    private void updateData() {
        if (onlineExamEntity == null) {
            return;
        }
        if (mType != 1) {
            TextView score = (TextView) findViewById(R.id.tv_score);
            // Green text and the fenshu_nor background when getIsPass() is 1, red text and
            // fenshu_per for any other value.
            score.setTextColor(Color.parseColor(onlineExamEntity.getIsPass() == 1 ? "#0db788" : "#dd504f"));
            score.setText(onlineExamEntity.getScore() + "");
            findViewById(R.id.view_online_exam).setBackgroundResource(onlineExamEntity.getIsPass() == 1 ? R.drawable.fenshu_nor : R.drawable.fenshu_per);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(onlineExamEntity.getTitle());
        ((TextView) findViewById(R.id.tv_semester)).setText(String.format(getString(R.string.year_semester), onlineExamEntity.getYear(), onlineExamEntity.getSemester()));
        ((TextView) findViewById(R.id.tv_date)).setText(onlineExamEntity.getExamDate());
        String text = String.format("题目：  共<font color='#dd504f'>%d</font>题", onlineExamEntity.getAllNum());
        ((TextView) findViewById(R.id.tv_num)).setText(Html.fromHtml(text));
        // Section numeral: the multiple section is numbered "二" only when a single section
        // precedes it, e.g. 0 single and 5 multiple questions give the multiple header "一".
        String index = "一";
        if (onlineExamEntity.getSingleNum() > 0) {
            TextView catalogTitle = (TextView) findViewById(R.id.tv_single_catalog_title);
            // The header shows answered/total, e.g. "3/10", using the counts stored on the entity.
            catalogTitle.setText(String.format(getString(R.string.online_exam_single_catalog_title), index, onlineExamEntity.getSingleCheckNum() + "/" + onlineExamEntity.getSingleNum()));
            catalogTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCatalogClick(false);
                }
            });
            index = "二";
        } else {
            findViewById(R.id.ll_single_catalog).setVisibility(View.GONE);
        }
        if (onlineExamEntity.getMultipleNum() > 0) {
            TextView catalogTitle = (TextView) findViewById(R.id.tv_multi_catalog_title);
            catalogTitle.setText(String.format(getString(R.string.online_exam_multi_catalog_title), index, onlineExamEntity.getMultipleCheckNum() + "/" + onlineExamEntity.getMultipleNum()));
            catalogTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCatalogClick(true);
                }
            });
        } else {
            findViewById(R.id.tv_multi_catalog_title).setVisibility(View.GONE);
        }
    }

    private void onCatalogClick(boolean isMulti) {
        // With 10 single questions, tapping the multiple header opens the detail screen at index
        // 10.
        startIndex = isMulti ? onlineExamEntity.getSingleNum() : 0;
        // The View argument is unused by both targets, so null is passed.
        if (mType == 1) {
            onStartExamClick(null);
        } else {
            onViewExamClick(null);
        }
    }

    public void onViewExamClick(View view) {
        Intent intent = new Intent(this, OnlineExamDetailActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("data", onlineExamEntity);
        intent.putExtra("type", 2);
        intent.putExtra("startIndex", startIndex);
        startActivity(intent);
    }

    public void onStartExamClick(View view) {
        // Does nothing until data has loaded or when the exam has no questions.
        if (onlineExamEntity == null || onlineExamEntity.getAllNum() == 0) {
            return;
        }
        Intent intent = new Intent(this, OnlineExamDetailActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("data", onlineExamEntity);
        intent.putExtra("type", 1);
        intent.putExtra("startIndex", startIndex);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the detail screen resets the index so the next button press starts at
        // question 0.
        startIndex = 0;
        // Counts are recomputed only in take mode, where answers can change between visits.
        if (mType == 1) {
            updateNum();
        }
    }

    private void updateNum() {
        if (onlineExamEntity == null) {
            return;
        }
        int singleCheckNum = 0;
        int mutipleCheckNum = 0;
        // A question counts once as answered if any of its options has isCheck 1; the break keeps
        // a multiple-choice question with two checked options from adding 2. Type 0 counts as
        // single, every other type as multiple.
        for (OnlineExamEntity.QuestionBean bean : onlineExamEntity.getItem()) {
            for (OnlineExamEntity.QuestionBean.OptionsBean options : bean.getOptions()) {
                if (options.getIsCheck() == 1) {
                    if (bean.getType() == 0) {
                        singleCheckNum++;
                    } else {
                        mutipleCheckNum++;
                    }
                    break;
                }
            }
        }
        String index = "一";
        if (onlineExamEntity.getSingleNum() > 0) {
            // The counts are written back into the entity so they travel with it in the next
            // intent.
            onlineExamEntity.setSingleCheckNum(singleCheckNum);
            TextView catalogTitle = (TextView) findViewById(R.id.tv_single_catalog_title);
            // The literal "一" matches index here because the single section is always listed
            // first.
            catalogTitle.setText(String.format(getString(R.string.online_exam_single_catalog_title), "一", singleCheckNum + "/" + onlineExamEntity.getSingleNum()));
            index = "二";
        } else {
            findViewById(R.id.ll_single_catalog).setVisibility(View.GONE);
        }
        if (onlineExamEntity.getMultipleNum() > 0) {
            onlineExamEntity.setMultipleCheckNum(mutipleCheckNum);
            TextView catalogTitle = (TextView) findViewById(R.id.tv_multi_catalog_title);
            catalogTitle.setText(String.format(getString(R.string.online_exam_multi_catalog_title), index, mutipleCheckNum + "/" + onlineExamEntity.getMultipleNum()));
        } else {
            findViewById(R.id.tv_multi_catalog_title).setVisibility(View.GONE);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_OnlineExam_OnlineExamInfos:
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("item")) {
                        JSONObject item = jsonObject.optJSONObject("item");
                        // The response decides the mode: an item with both "isPass" and "score" is
                        // treated as scored (2), otherwise as take mode (1), overriding the
                        // intent's "type".
                        mType = (item.has("isPass") && item.has("score")) ? 2 : 1;
                        // Visibility is switched before parsing so the layout matches the mode
                        // even if the entity turns out null.
                        updateView();
                        onlineExamEntity = new Gson().fromJson(item.toString(), OnlineExamEntity.class);
                        if (onlineExamEntity != null) {
                            updateData();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so the manager stops delivering update messages to this
        // destroyed activity.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }
}
