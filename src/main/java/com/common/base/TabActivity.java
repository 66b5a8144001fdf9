/*
 * Abstract navbar activity that hosts fragments in a ViewPager, with optional tab titles. onCreate
 * calls initParams before setContentView, sets the title from getTitleStr, finds the tab and pager
 * views and forwards page selection to pageChange. Subclasses then call one of the loadView
 * overloads. One hides the tab strip; the other shows the titles and links the strip to the pager.
 */
package com.common.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TabActivity extends NavbarActivity {
    private BaseViewPagerAdapter adapter;
    protected TabLayout mTabTitle;
    protected ViewPager mVpContent;
    /**
     * Filled by loadView, which clears it and copies in the caller's items, so the caller's list
     * object itself is not kept.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        setContentView(R.layout.activity_tab);
        titleText(getTitleStr());
        mTabTitle = (TabLayout) mMainLayout.findViewById(R.id.tab_title);
        mVpContent = (ViewPager) mMainLayout.findViewById(R.id.vp_container);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void initParams() {

    }

    protected void pageChange(int position) {

    }

    /**
     * adapter is assigned only in loadView, so this must be called after it.
     */
    protected void setTabTitle(List<String> title) {
        adapter.setTitle(title);
    }

    protected abstract String getTitleStr();

    protected void loadView(List<Fragment> fragmentList) {
        // A list that Utils.isNotEmpty rejects returns early and leaves any earlier pages in
        // place.
        if (!Utils.isNotEmpty(fragmentList)) {
            return;
        }
        mFragmentList.clear();
        mFragmentList.addAll(fragmentList);
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mTabTitle.setVisibility(View.GONE);
        mVpContent.setAdapter(adapter);
        // The limit equals the page count, so every fragment stays alive once created; with 3
        // fragments the limit is 3.
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
    }

    protected void loadView(List<String> tabName, List<Fragment> fragmentList) {
        if (!Utils.isNotEmpty(fragmentList)) {
            return;
        }
        mFragmentList.clear();
        mFragmentList.addAll(fragmentList);
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList, tabName);
        mTabTitle.setVisibility(View.VISIBLE);
        mTabTitle.setupWithViewPager(mVpContent);
        mVpContent.setAdapter(adapter);
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
        // The mode depends on the number of titles, not fragments: 5 titles make the strip
        // scrollable, 4 or fewer keep it fixed.
        if (tabName.size() > 4) {
            mTabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        }
    }
}
