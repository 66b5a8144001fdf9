/*
 * Shows whether the leave-school process is finished, taken from the boolean extra "status",
 * together with the current user's header card. initView picks the title, icon and notice text for
 * that status, stores the header view, then calls initUserInfo. initUserInfo fills the card from
 * DataLoader's user info object.
 */
package com.module.leave_module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class ESLeaveSchoolStatusActivity extends NavbarActivity {


    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_status);
        initView();
    }


    private void initView() {

        // A missing extra defaults to false, which shows the unfinished variant.
        boolean status = getIntent().getBooleanExtra("status", false);
        if (status) {
            titleText(R.string.leaveschool_finished);
            ((ImageView) findViewById(R.id.iv_status_c)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.ico_wancheng));
            ((TextView) findViewById(R.id.tvStatusInfo)).setText(
                    getString(R.string.esleave_school_finish_notify));
        } else {
            titleText(R.string.leaveschool_nofinish);
            ((ImageView) findViewById(R.id.iv_status_c)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.ico_weiwancheng));
            ((TextView) findViewById(R.id.tvStatusInfo)).setText(
                    getString(R.string.esleave_school_unfinish_notify));

        }

        mHeaderView = findViewById(R.id.header_view);
        initUserInfo();

    }

    /**
     * Returns early when there is no user info, leaving the header as laid out. It looks up views
     * inside mHeaderView, so initView must assign that field before calling it.
     */
    private void initUserInfo() {

        JSONObject infoJsonObj = DataLoader.getInstance().getUserInfoObj();
        if (infoJsonObj == null) {
            return;
        }

        ImageLoad.displayImage(context, infoJsonObj.optString("gktx"),
                ((ImageView) mHeaderView.findViewById(R.id.iv_header)), ImageLoad.Type.Normal);

        TextView textView = (TextView) mHeaderView.findViewById(R.id.tv_username);
        textView.setText(infoJsonObj.optString("xm"));

        textView = (TextView) mHeaderView.findViewById(R.id.tv_number);
        textView.setText(String.format(getString(R.string.leave_school_xh), infoJsonObj.optString("xh")));

        textView = (TextView) mHeaderView.findViewById(R.id.tv_profession);
        textView.setText(String.format(getString(R.string.leave_school_profession), infoJsonObj.optString("zymc")));

        textView = (TextView) mHeaderView.findViewById(R.id.tv_grade);
        // The grade line passes both "zymc" and "rxnj" into the leave_school_grade format.
        textView.setText(String.format(getString(R.string.leave_school_grade), infoJsonObj.optString("zymc"), infoJsonObj.optString("rxnj")));
    }
}
