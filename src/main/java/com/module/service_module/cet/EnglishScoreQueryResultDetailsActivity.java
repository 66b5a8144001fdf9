/*
 * Shows the detailed score breakdown passed in as intent extras by
 * EnglishScoreQueryResultActivity; nothing is loaded from the network.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

public class EnglishScoreQueryResultDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_score_query_result_details);
        titleText(R.string.activity_english_score_query_result_details_title);
        initData();
    }

    private void initData() {
        // A missing extra gives null, and the matching TextView then shows no text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.details_stu_name)).setText(intent.getStringExtra("stuName"));
        ((TextView) findViewById(R.id.details_school_name)).setText(intent.getStringExtra("schName"));
        // The english_grade array needs at least two entries for the choice below.
        String[] grade = getResources().getStringArray(R.array.english_grade);
        // An examType of "4", in any letter case, picks the first label; every other value, such
        // as "6" or a missing extra, picks the second.
        String s = "4".equalsIgnoreCase(intent.getStringExtra("examType")) ? grade[0] : grade[1];
        ((TextView) findViewById(R.id.details_exam_type)).setText(s);

        ((TextView) findViewById(R.id.details_exam_numb)).setText(intent.getStringExtra("stuZkzh"));
        ((TextView) findViewById(R.id.details_total_score)).setText(intent.getStringExtra("totalScore"));
        ((TextView) findViewById(R.id.details_listen_score)).setText(intent.getStringExtra("listenScore"));
        ((TextView) findViewById(R.id.details_read_score)).setText(intent.getStringExtra("readScore"));
        ((TextView) findViewById(R.id.details_write_score)).setText(intent.getStringExtra("writeScore"));
    }
}
