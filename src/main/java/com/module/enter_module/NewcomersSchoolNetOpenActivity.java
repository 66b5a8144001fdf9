/*
 * Puts type 6 and the campus-network title into the intent before super.onCreate, which reads both
 * extras.
 */
package com.module.enter_module;

import android.os.Bundle;

import com.zc.hsxy.R;

/**
 * 功能：校园网开通，显示对应的须知（type 6）
 */
public class NewcomersSchoolNetOpenActivity extends NewcomersInformBookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", 6);
        getIntent().putExtra("title", getString(R.string.enrol_net_title));
        super.onCreate(savedInstanceState);
    }
}
