/*
 * Shows an online exam with one question per ViewPager page and sends the chosen options to the
 * server. onCreate reads the title, type and exam entity from the intent and builds one view per
 * question; the pager adapter gets read-only mode for any type other than 1. Saving, auto-saving
 * and handing in all go through startSubmitTask with a status. taskFinished uses mIsSubmit and
 * mIsSave to decide whether to reopen the catalog with the score, show a toast or do nothing more.
 * Leaving by back or the title bar sends the entity out when the exam is being answered.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page per question. type 1 answers the paper, type 2 shows it read-only with the results.
 */
public class OnlineExamDetailActivity extends NavbarActivity {

    private ViewPager mViewPager;
    private OnlineExamEntity mOnlineExamEntity;
    private int mType = 1;
    /**
     * True while the paper is being handed in, so that the answer of that request closes the exam.
     */
    private boolean mIsSubmit = false;
    /**
     * True for a save asked for with the save button; an automatic save says nothing.
     */
    private boolean mIsSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_detail);
        titleText(getIntent().getStringExtra("title"));
        mType = getIntent().getIntExtra("type", 1);
        // The "data" extra must be present with its item list, since the page loop below reads it
        // at once.
        mOnlineExamEntity = (OnlineExamEntity) getIntent().getSerializableExtra("data");
        mViewPager = (ViewPager) findViewById(R.id.viewpager_exam);

        List<View> itemViews = new ArrayList<>();
        for (int i = 0; i < mOnlineExamEntity.getItem().size(); i++) {
            // One inflated page per question, in the same order as the item list given to the
            // adapter.
            itemViews.add(View.inflate(this, R.layout.fragment_online_exam_detail, null));
        }
        mViewPager.setAdapter(new OnlineExamPagerAdapter(this, itemViews, mOnlineExamEntity.getItem(), mType != 1));
        // Opens on the question given by "startIndex", or on the first one when the extra is
        // absent.
        mViewPager.setCurrentItem(getIntent().getIntExtra("startIndex", 0));
    }

    public void setCurrentView(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Back to the catalog, which takes over the answers given here.
     */
    public void back() {
        // Read-only results have no new answers, so only type 1 sends the update message.
        if (mType == 1) {
            NewPhaseMessageManager.getInstance().sendMessage(NewPhaseMessageManager.MessageType_OninexExamUpdateData, mOnlineExamEntity);
        }
        finish();
    }

    @Override
    public void onBackClick(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The dialog and mIsSave make this save end with a toast on success.
     */
    public void saveOnlineExam() {
        showDialogCustom(DIALOG_CUSTOM);
        mIsSave = true;
        startSubmitTask(0);
    }

    /**
     * Sends the same status-0 request with no dialog and no flag set.
     */
    public void autoSaveOnlineExam() {
        startSubmitTask(0);
    }

    public void submitOnlineExam() {
        showDialogCustom(DIALOG_CUSTOM);
        mIsSubmit = true;
        startSubmitTask(1);
    }

    /**
     * status 0 keeps the answers so far, 1 hands the paper in.
     */
    private void startSubmitTask(int status) {
        // Joins the ids of every checked option of every question with commas, so checked ids 12
        // and 40 give "12,40"; no checks give an empty string.
        StringBuilder optionIds = new StringBuilder();
        for (OnlineExamEntity.QuestionBean bean : mOnlineExamEntity.getItem()) {
            for (OnlineExamEntity.QuestionBean.OptionsBean options : bean.getOptions()) {
                if (options.getIsCheck() == 1) {
                    if (optionIds.length() > 0) {
                        optionIds.append(",");
                    }
                    optionIds.append(options.getId());
                }
            }
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit,
                DataLoader.getInstance().onlineExamSubmit(mOnlineExamEntity.getId(), optionIds.toString(), status), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_OnlineExam_OnlineExamSubmit:
                // Any result other than a JSONObject clears both flags so the next request starts
                // fresh, and the screen stays open.
                if (!(result instanceof JSONObject)) {
                    mIsSubmit = false;
                    mIsSave = false;
                    break;
                }
                if (mIsSubmit) {
                    // The catalog is opened again so that it shows the score of the paper.
                    Intent intent = new Intent(this, OnlineExamCatalogActivity.class);
                    intent.putExtra("id", mOnlineExamEntity.getId());
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    intent.putExtra("type", 2);
                    // CLEAR_TOP drops the screens above a catalog already on the stack instead of
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (mIsSave) {
                    mIsSave = false;
                    ToastUtils.showShort(R.string.online_exam_save_success);
                }
                break;
            default:
                break;
        }
    }
}
