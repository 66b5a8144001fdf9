/*
 * Lets the user rate a group-buy order with stars and a text, sends both to the server, and closes
 * with RESULT_OK once the server answers. onCreate reads the order id from the intent and finds
 * the two inputs. onSubmitEvaluation, bound from the layout, checks the inputs, shows the progress
 * dialog and starts the request. taskFinished hides the dialog and ends the screen on a JSON
 * answer.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购订单评价：星级和内容
 */
public class GroupBuyPublishEvaluationActivity extends NavbarActivity {

    private long mOrderId;
    private RatingBar mRatingBar;
    private EditText mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_publish_evaluation);
        titleText(R.string.make_evaluation);
        // A missing "orderId" extra gives 0, and that value is sent as it is.
        mOrderId = getIntent().getLongExtra("orderId", 0);
        mRatingBar = (RatingBar) findViewById(R.id.evaluate_rating);
        mContentView = (EditText) findViewById(R.id.evaluate_content);
    }

    /**
     * 提交评价
     */
    public void onSubmitEvaluation(View view) {
        String content = mContentView.getText().toString().trim();
        // Zero stars and an empty text are each refused with a toast before any request starts.
        if (mRatingBar.getRating() < 1) {
            Toast.makeText(this, R.string.evaluate_choose_star, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.evaluate_input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", mOrderId);
        // The rating is cut to a whole number, so a bar showing 3.5 sends 3.
        params.put("evaluate", (int) mRatingBar.getRating());
        params.put("content", content);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingEvaluateOrders, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        // The dialog is removed for every task result, so a failed request leaves the screen open
        // for another try.
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_GroupBuyingEvaluateOrders && result instanceof JSONObject) {
            Toast.makeText(this, R.string.evaluate_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
