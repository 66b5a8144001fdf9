/*
 * Shows the details of one donation record, fetched by the "uuid" and "id" extras. The "type"
 * extra chooses between two record kinds: type 1, the default, queries the alumni-donation detail,
 * and any other value queries the want-donation detail. Both responses are rendered by updateData,
 * which adds each submitted field in the record's "items" array as its own row under ll_content.
 */
package com.module.alumni_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationRecordsDetailActivity extends NavbarActivity {

    private View rootView;
    private View headerView;
    /**
     * 1 for alumni-donation records, otherwise want-donation records; it also decides where the
     * header title comes from.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", 1);
            showDialogCustom(DIALOG_CUSTOM);
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuId", getIntent().getStringExtra("uuid"));
            // The id goes under the key that matches the task chosen below.
            if (mType == 1)
                params.put("alumniDonationId", getIntent().getLongExtra("id", 0));
            else
                params.put("wantDonationId", getIntent().getLongExtra("id", 0));
            DataLoader.getInstance().startTaskForResult(mType == 1 ? TaskType.TaskOrMethod_DonationGetAlumniDetails : TaskType.TaskOrMethod_DonationGetWantDetails, params, this);
        }
    }

    private void init() {
        titleText(getString(R.string.sponsor_donation_recording));
        setContentView(R.layout.activity_donation_records_detail);

        rootView = findViewById(R.id.rootView);
        rootView.setVisibility(View.GONE);

        headerView = findViewById(R.id.header_view);
    }

    private void updateData(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("item");
        ((TextView) headerView.findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this, Long.parseLong(jsonObject.optString("time"))));
        // Type 1 records take the title from donationName; others may get it from a type 5 field
        // in the loop below.
        if (mType == 1) {
            ((TextView) headerView.findViewById(R.id.tv_title)).setText(dataObject.optString("donationName"));
        }

        ((TextView) findViewById(R.id.tv_desc)).setText(dataObject.optString("introduce"));
        if (dataObject.has("items") && dataObject.optJSONArray("items").length() > 0) {
            ViewGroup parent = (ViewGroup) findViewById(R.id.ll_content);
            JSONArray array = dataObject.optJSONArray("items");
            List<DonationApplyEntity> list = new Gson().fromJson(array.toString(), new TypeToken<List<DonationApplyEntity>>() {
            }.getType());
            for (DonationApplyEntity entity : list) {
                View item = View.inflate(this, R.layout.item_donation_detail, null);
                // Each row formats the field name and its submitted result, showing an absent
                // result as empty text. Type 4 appends the currency unit, type 1 lets the row wrap
                // over several lines with extra spacing, and type 5 sets the header title from its
                // result.
                String text = String.format(getResources().getString(R.string.sponsor_donation_detail_content),
                        entity.getName(), entity.getResult() == null ? "" : entity.getResult());
                if (entity.getType() == 4) {
                    text += "元";
                } else if (entity.getType() == 1) {
                    ((TextView) item.findViewById(R.id.tv_name)).setSingleLine(false);
                    ((TextView) item.findViewById(R.id.tv_name)).setLineSpacing(Utils.dipToPixels(this, 3.0f), 1.3f);
                } else if (entity.getType() == 5) {
                    ((TextView) headerView.findViewById(R.id.tv_title)).setText(entity.getResult());
                }
                ((TextView) item.findViewById(R.id.tv_name)).setText(text);
                // Rows are appended, so each response adds its own set of rows under ll_content.
                parent.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_DonationGetAlumniDetails:
            case TaskOrMethod_DonationGetWantDetails:
                if (result instanceof JSONObject) {
                    rootView.setVisibility(View.VISIBLE);
                    updateData((JSONObject) result);
                }
                break;
        }
    }
}
