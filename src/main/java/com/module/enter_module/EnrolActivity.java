/*
 * Creates the fragment and adds it in onCreate, and keeps it in mFragment, which onEnrolClick
 * forwards to.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 功能：入学办理页面，承载 FragmentEnrol，并把头部入口的点击交给它。
 */
public class EnrolActivity extends NavbarActivity {

    private FragmentEnrol mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol);
        titleText(R.string.enrol_title);
        mFragment = new FragmentEnrol();
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.enrol_container, mFragment).commitAllowingStateLoss();
    }

    public void onEnrolClick(View view) {
        mFragment.onEnrolClick(view);
    }
}
