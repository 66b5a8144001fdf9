/*
 * Tab screen that pairs the names in the myunioffices string array with two MyUniOfficesFragment
 * lists, created with types 1 and 2, in that order.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyUniOfficesActivity extends TabActivity {

    private List<Fragment> mFragments =new ArrayList<Fragment>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab names are matched to the fragments by index, so the array order must follow the
        // add order below.
        mTabNames=getResources().getStringArray(R.array.myunioffices);
        mFragments.add(MyUniOfficesFragment.getInstance(1));
        mFragments.add(MyUniOfficesFragment.getInstance(2));
        loadView(Arrays.asList(mTabNames), mFragments);
    }
    String[] mTabNames;

    @Override
    protected String getTitleStr() {
        return getString(R.string.myunioffices_title);
    }
}
