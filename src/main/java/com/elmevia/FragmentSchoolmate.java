/*
 * Hosts three campus pages as child fragments in a ViewPager, with a TabLayout strip above them.
 * The tab titles come from a string array and are paired with the pages by position in the
 * adapter.
 */
package com.elmevia;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.common.base.BaseFragment;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.module.campus_module.FragmentSchoolFellow;
import com.module.campus_module.FragmentSchoolmateCommunity;
import com.module.campus_module.FragmentSchoolmateHomepage;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现/同学会：校友汇首页、同学圈和校友资讯三页
 */
public class FragmentSchoolmate extends BaseFragment {

    private TabLayout mTabTitle;
    private ViewPager mVpContent;
    /**
     * The order of the adds below sets both page order and which title each page gets.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schoolmate);
        mTabTitle = (TabLayout) mMainLayout.findViewById(R.id.tab_title);
        mVpContent = (ViewPager) mMainLayout.findViewById(R.id.vp_container);

        mFragmentList.add(new FragmentSchoolmateHomepage());
        mFragmentList.add(new FragmentSchoolmateCommunity());
        mFragmentList.add(new FragmentSchoolFellow());
        // Titles match pages by index, so this array's order must follow the adds above.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.schoolmate_tab_names));

        // The child fragment manager is used because the pages live inside this fragment.
        mVpContent.setAdapter(new BaseViewPagerAdapter(getChildFragmentManager(), mFragmentList, titles));
        // With the limit equal to the page count (3), every page is kept once created instead of
        // being rebuilt when swiped away.
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
        // The tabs are built from the pager's adapter, so this runs after setAdapter.
        mTabTitle.setupWithViewPager(mVpContent);
    }
}
