/*
 * Loads one alumni donation by the "id" extra and shows its name, date and description, keeping
 * the page hidden until the response arrives. The returned donation object is kept in mDataObject.
 * When the sponsor button is tapped, it is passed as a JSON string, with the current title, to
 * AlumnusDonationApplyActivity.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlumnusDonationDetailActivity extends NavbarActivity {

    View rootView;
    JSONObject mDataObject;

    TextView mTextViewDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData must run first: it sets the layout and rootView, which the response handler
        // uses.
        loaData();
    }

    private void loaData() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        // A missing id extra sends 0.
        params.put("aluminDonationId", getIntent().getLongExtra("id", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListGetAlumniDonation, params, this);
    }

    private void initData() {
        if (getIntent() != null && getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").length() > 0) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(getString(R.string.alumnus_sponsor_title));
        }

        setContentView(R.layout.activity_alumnus_sponsor_detail);
        rootView = findViewById(R.id.rootView);
        // Hidden so empty fields are not shown before the request completes.
        rootView.setVisibility(View.GONE);

        findViewById(R.id.tv_sponsor_donation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlumnusDonationApplyActivity();
            }
        });

        mTextViewDesc = (TextView) findViewById(R.id.tv_desc);
        // Description lines get 3dp of extra spacing plus a 1.3 multiplier.
        mTextViewDesc.setLineSpacing(Utils.dipToPixels(this, 3.0f), 1.3f);
    }

    private void updateData() {
        View view = findViewById(R.id.header_view);

        try {
            ((TextView) view.findViewById(R.id.tv_title)).setText(mDataObject.getString("donationName"));
            ((TextView) view.findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this, Long.parseLong(mDataObject.getString("donationTime"))));
            mTextViewDesc.setText(mDataObject.getString("introduce"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startAlumnusDonationApplyActivity() {
        Intent intent = new Intent(this, AlumnusDonationApplyActivity.class);
        intent.putExtra("title", getTitleText());
        // mDataObject is set only by the response handler, so this depends on the load having
        // finished.
        intent.putExtra("data", mDataObject.toString());
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_DonationListGetAlumniDonation:
                if (result instanceof JSONObject) {
                    rootView.setVisibility(View.VISIBLE);
                    // Only the nested "donation" object is kept and rendered.
                    mDataObject = ((JSONObject) result).optJSONObject("donation");
                    updateData();
                }
                break;
        }
    }
}
