/*
 * Fetches the user's English exam score and shows pass status, personal details and class and
 * school averages and rankings. onCreate shows a loading dialog and requests
 * TaskOrMethod_GetEnglishScore. taskFinished closes the dialog and either reports an error and
 * closes, or parses the "item" JSON with Gson into mScoreEntity and fills the views through
 * initData. The detail button forwards the score fields as extras to
 * EnglishScoreQueryResultDetailsActivity. The share button opens a lazily built share board whose
 * activity results are forwarded from onActivityResult.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 类名:EnglishScoreQueryResultActivity
 * 描述：英语成绩查询结果界面
 */

public class EnglishScoreQueryResultActivity extends NavbarActivity {
    private ShareHander shareHander;
    /**
     * Id of the loading dialog that is shown in onCreate and removed in taskFinished.
     */
    private final int DIALOG_QUERY = 0x0101;
    /**
     * Null until a successful response is parsed; the detail button does nothing while it is null.
     */
    private EnglishScoreEntity mScoreEntity;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_score_query_result);
        titleText(R.string.activity_english_score_query_result_title);
        showDialogCustom(DIALOG_QUERY);
        Utils.removeSoftKeyboard(this);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        // The score request takes no parameters; its response arrives in taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetEnglishScore, null, this);
    }

    private void initData() {
        // The result layout is made visible here, after a score has been parsed.
        mainLayout.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        // scores must be numeric
        try {
            Double.parseDouble(mScoreEntity.getPassScore());
            // A null or non-numeric score is caught here and the texts are still filled in.
            Double.parseDouble(mScoreEntity.getTotalScore());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.english_result_pass_score)).setText(String.format(resources.getString(R.string.text_tgfs), mScoreEntity.getPassScore()));
        ((TextView) findViewById(R.id.english_result_my_score)).setText(mScoreEntity.getTotalScore());
        // The exam type fills the placeholder of both the pass message and the fail message.
        String grade = mScoreEntity.getType();
        if (mScoreEntity.getIsPass()) {
            ((TextView) findViewById(R.id.english_result_info)).setText(String.format(resources.getString(R.string.english_pass_info), grade));
        } else {
            ((TextView) findViewById(R.id.english_result_info)).setText(String.format(resources.getString(R.string.english_not_pass_info), grade));
        }
        ((TextView) findViewById(R.id.english_result_name)).setText(mScoreEntity.getXm());
        ((TextView) findViewById(R.id.english_result_numb)).setText(mScoreEntity.getZkzh());
        ((TextView) findViewById(R.id.english_result_class_avg)).setText(mScoreEntity.getBjAverage());
        ((TextView) findViewById(R.id.english_result_class_rank)).setText(mScoreEntity.getBjRanking());
        ((TextView) findViewById(R.id.english_result_school_avg)).setText(mScoreEntity.getXxAverage());
        ((TextView) findViewById(R.id.english_result_school_rank)).setText(mScoreEntity.getXxRanking());
    }

    public void onScoreDetailClick(View view) {
        if (mScoreEntity == null) {
            return;
        }
        // Each extra key below is read back under the same name by
        // EnglishScoreQueryResultDetailsActivity.
        Intent intent = new Intent(this, EnglishScoreQueryResultDetailsActivity.class);
        intent.putExtra("stuName", mScoreEntity.getXm());
        intent.putExtra("schName", mScoreEntity.getXxmc());
        intent.putExtra("examType", mScoreEntity.getType());
        intent.putExtra("stuZkzh", mScoreEntity.getZkzh());
        intent.putExtra("totalScore", mScoreEntity.getTotalScore());
        intent.putExtra("listenScore", mScoreEntity.getListenScore());
        intent.putExtra("readScore", mScoreEntity.getReadScore());
        intent.putExtra("writeScore", mScoreEntity.getWriteScore());
        startActivity(intent);
    }

    public void onSharePkClick(View view) {
        // The share handler is built on the first click and reused afterwards; onActivityResult
        // forwards results to it only once it exists.
        if (shareHander == null) {
            shareHander = ShareHander.openShare(this,
                    new ShareItem(ShareItem.ShareType.Share_APP, context.getResources().getString(com.umeng.R.string.app_name), null, null),
                    null);
        }
        shareHander.openSharboard();
    }

    @Override
    public void taskFinished(TaskType requestCode, Object result, boolean isHistory) {
        // Dismissed before the result is inspected, so the loading dialog closes on every outcome.
        removeDialogCustom();
        // A null result just returns, leaving the screen without data.
        if (result == null) {
            return;
        } else if (result instanceof Error) {
            // Confirm-only and not cancelable by touching outside, so the only way out is to
            // confirm, which finishes the activity.
            DialogUtils.show(new DialogEntity.Builder(this)
                    .message(((Error) result).getMessage())
                    .confirmOnly(true)
                    .outSideCancelable(false)
                    .mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .build());
            return;
        } else {
            switch (requestCode) {
                case TaskOrMethod_GetEnglishScore:
                    if (result instanceof JSONObject) {
                        JSONObject jobj = (JSONObject) result;
                        // optString yields an empty string for a missing key, so only an explicit
                        // "1" counts as success; anything else shows the server's "msg" as a toast
                        // and closes the screen.
                        if ("1".equals(jobj.optString("result").toString())) {
                            // Gson maps the "item" JSON string onto EnglishScoreEntity before the
                            // views are filled.
                            mScoreEntity = new Gson().fromJson(jobj.optString("item"), EnglishScoreEntity.class);
                            initData();
                        } else {
                            Toast.makeText(EnglishScoreQueryResultActivity.this, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the share handler so that a share started through it can
        // report its outcome.
        if (shareHander != null)
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity.
        UMShareAPI.get(this).release();
    }
}
