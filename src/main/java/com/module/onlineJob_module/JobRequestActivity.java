/*
 * Builds an application form from the JobPubLish record passed in the intent under "mDatas", one
 * input row per item, and submits the answers. mRequestList holds one JSONObject per item with its
 * type, name and id. JobRequestAdapter fills in each object's "text" as the user types, by calling
 * saveEditData through the EditAddTextListeners interface. On confirm, every entry is checked,
 * then the whole list goes to the server as one JSON string. A successful reply is passed to the
 * static listener and the screen closes.
 */
package com.module.onlineJob_module;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.onlineJob_module.adapter.JobRequestAdapter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线招聘- 要求填写界面
 */
public class JobRequestActivity extends NavbarActivity implements
		JobRequestAdapter.EditAddTextListeners {

    private String TAG = "JobRequestActivity";
    /**
     * Static, so the listener set through setUpdateListener outlives any one activity; the last one
     * registered gets each successful submit result.
     */
    public static UpdateListeners mListeners;
    /**
     * Record read from the intent; its items define the form rows, and its id and state go into
     * the submit payload.
     */
    private JobPubLish mDatas;
    private ListView mListView;
    private JobRequestAdapter mListViewAdapter;
    /**
     * Built in the same order as the adapter's items; saveEditData adds the "text" key to these
     * objects.
     */
    private List<JSONObject> mRequestList;//输入框的数据
    private TextView mTv_job_request_confirm_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_request);

        // Any failure here is only printed, leaving mDatas null, but initListView reads mDatas
        // straight away.
        try {
            mDatas = (JobPubLish) getIntent().getExtras().getSerializable(
                    "mDatas");
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText(R.string.job_request_title);
        // initListView must run before setListener, because setListener uses the adapter it
        // creates.
        initListView();

        setListener();
    }



    /**
     * Appends one entry per item with type, name and id but no "text", so an untouched field reads
     * as empty at submit. An entry whose putOpt throws is silently left out.
     */
    private void initInputData(List<JobPubLish.ItemsBean> ItemsBeenList) {
        //初始化输入框的数据
        if (mRequestList == null) {
            mRequestList = new ArrayList<JSONObject>();
        }

        for (JobPubLish.ItemsBean data : ItemsBeenList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("type", data.getType());
                jsonObject.putOpt("name", data.getName());
                jsonObject.putOpt("id", data.getId());
                mRequestList.add(jsonObject);
            } catch (Exception e) {

            }
        }
    }

    private void initListView() {
        mTv_job_request_confirm_list = (TextView) findViewById(R.id.tv_job_request_confirm_list);
        mListView = (ListView) findViewById(R.id.lv_job_request);
        // Lets the ListView take focus before its EditText children.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The same item list feeds both the JSON entries and the adapter, so rows and entries line
        // up.
        List<JobPubLish.ItemsBean> ItemsBeenList = mDatas.getItems();
        initInputData(ItemsBeenList);
        mListViewAdapter = new JobRequestAdapter(this, ItemsBeenList);
        mListView.setAdapter(mListViewAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Utils.removeSoftKeyboard(JobRequestActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setListener() {
        // Routes every keystroke from the adapter's EditTexts into saveEditData.
        mListViewAdapter.setAddEditText(this);
        mTv_job_request_confirm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断所有数据
                if (null != mListViewAdapter) {
                    // Stops at the first bad entry, shows a toast and sends nothing. A missing
                    // "text" makes optString return "", which fails the empty check. Type "2" must
                    // also pass isMobileNO, and type "3" must pass isEmail.
                    for (JSONObject jsonObject : mRequestList) {
                        String text = jsonObject.optString("text");
                        String name = jsonObject.optString("name");
                        String type = jsonObject.optString("type");

                        if (Utils.isTextEmptyNull(text)) {
                            String template = getResources().getString(R.string.job_request_no_text_alert) + name;
                            Toast.makeText(JobRequestActivity.this, template, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (type.equals("2") && !Utils.isMobileNO(text)) {
                            Toast.makeText(JobRequestActivity.this, R.string.job_request_phone_text_alert, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (type.equals("3") && !Utils.isEmail(text)) {
                            Toast.makeText(JobRequestActivity.this, R.string.job_request_emile_text_alert, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                try {
                    //拼写参数
                    String isAudit = mDatas.getState().equals("0") ? "0" : "1";

                    //拼写参数
                    JSONArray jsonArray = new JSONArray(mRequestList);
                    // Payload shape: {"id":"<record
                    // id>","auditStatus":"0|1","items":[{type,name,id,text},...]}, sent as a
                    // string under the parameter "items".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", "" + mDatas.getId());
                    jsonObject.put("auditStatus", isAudit);
                    jsonObject.put("items", jsonArray);
                    Log.d(TAG, "" + jsonObject);
                    // The dialog opened here is closed in taskFinished.
                    showDialogCustom(DIALOG_CUSTOM);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("items", jsonObject.toString());
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SubmitInternPublish, params, JobRequestActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocalData) {
        // The dialog is closed for every task type, whether the submit succeeded or not.
        super.taskFinished(taskType, result, isLocalData);
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_SubmitInternPublish) {
            // Success needs a JSONObject whose "result" is "1". mListeners must have been set with
            // setUpdateListener beforehand, because it is called without a check.
            if (result instanceof JSONObject && ((JSONObject) result).optString("result").equals("1")) {//提交成功
                Toast.makeText(this, getResources().getString(R.string.text_apply_success), Toast.LENGTH_SHORT).show();
                mListeners.setPullDate(result);
                finish();
            } else {
                Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType task) {
        super.taskIsCanceled(task);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void saveEditData(JobPubLish.ItemsBean datas, EditText text) {//接口回调，保存输入框的数据
        // Matches entries by comparing their stored id string with the item's id and stores the
        // trimmed text. Because it is called on every text change, the stored text always tracks
        // the field.
        for (JSONObject iteam : mRequestList) {
            if (iteam.optString("id").equals(datas.getId())) {
                try {
                    iteam.putOpt("text", text.getText().toString().trim());
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Receives the raw server result after a successful submit.
     */
    public interface UpdateListeners {
        public void setPullDate(Object obj);
    }

    /**
     * Replaces any previously registered listener, since the field is static.
     */
    public static void setUpdateListener(UpdateListeners listeners) {
        mListeners = listeners;
    }
}
