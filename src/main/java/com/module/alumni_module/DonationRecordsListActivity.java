/*
 * Hosts two donation-record tabs on TabActivity, labelled from the donations string array, with
 * FragmentDonationRecords built for type 1 and type 2. These are the same type values that
 * DonationRecordsDetailActivity tells apart.
 */
package com.module.alumni_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.module.alumni_module.fragments.FragmentDonationRecords;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DonationRecordsListActivity extends TabActivity {

    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] strings = getResources().getStringArray(R.array.donations);
        // Fragments are added in the same order as the labels passed alongside them to loadView.
        mFragments.add(FragmentDonationRecords.getInstance(1));
        mFragments.add(FragmentDonationRecords.getInstance(2));
        loadView(Arrays.asList(strings), mFragments);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.sponsor_donation_recording);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references once the activity is destroyed.
        mFragments.clear();
        mFragments = null;
    }
}
