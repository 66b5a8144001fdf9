/*
 * Fragment pager over a list given by the caller, with titles matched to pages by index.
 */
package com.common.view.recyclerviewAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments, with optional tab titles.
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitle;

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> title) {
        super(fm);
        mFragmentList = fragmentList;
        mTitle = title;
    }

    public void setTitle(List<String> title) {
        mTitle = title;
        // Notifying lets the pager read the new titles.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages; getItem must then not be called.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the title list, or every page when there are no titles, fall back
        // to the superclass title, which PagerAdapter returns as null.
        if (mTitle != null && position < mTitle.size()) {
            return mTitle.get(position);
        }
        return super.getPageTitle(position);
    }
}
