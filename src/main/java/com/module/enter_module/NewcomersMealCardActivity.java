/*
 * Puts type 7 and the meal-card title into the intent before super.onCreate, which reads both
 * extras.
 */
package com.module.enter_module;

import android.os.Bundle;

import com.zc.hsxy.R;

/**
 * 功能：饭卡办理，显示对应的须知（type 7）
 */
public class NewcomersMealCardActivity extends NewcomersInformBookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", 7);
        getIntent().putExtra("title", getString(R.string.enrol_meal_title));
        super.onCreate(savedInstanceState);
    }
}
