/*
 * Hosts one hobby group's posts as four tabs, each a HobbyGroupListFragment built with its tab
 * index and the group JSON read from the "data" intent extra. The title comes from that JSON's
 * "name", and selecting a tab calls initData on that tab's fragment.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.common.base.TabActivity;
import com.common.umeng.UmengStatHandler;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbyGroupListActivity extends TabActivity {

    private List<Fragment> mFragmentList;
    /**
     * Starts as an empty object, so title and field lookups still have an object when the extra
     * cannot be parsed.
     */
    private JSONObject mGetDataObj = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment is handed whatever object mGetDataObj refers to when this runs.
        loadView(getTabNames(), getFragmentList());
        initListener();
    }

    private void initListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Bounds check, so a selected position with no fragment does nothing.
                if (Utils.isNotEmpty(mFragmentList) && mFragmentList.size() > position) {
                    Fragment baseFragment = mFragmentList.get(position);
                    if (baseFragment instanceof HobbyGroupListFragment) {
                        ((HobbyGroupListFragment) baseFragment).initData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initParams() {
        try {
            mGetDataObj = new JSONObject(getIntent().getStringExtra("data"));
            // Records a visit event with the "BBS_" prefix and the group id.
            UmengStatHandler.getInstance().statEventVisit(this, "BBS_",mGetDataObj.optString("id"));
        } catch (JSONException e) {
            // On malformed JSON the previous mGetDataObj is kept and no visit is recorded.
            e.printStackTrace();
        }
    }
    public void setTopTitle(String topTitle){
        // Lets other code replace the title taken from the group's "name".
        titleText(topTitle);
    }

    @Override
    protected String getTitleStr() {
        return mGetDataObj.optString("name");
    }

    protected List<String> getTabNames() {
        String[] strings = getResources().getStringArray(R.array.hobbygroup_listtab);
        return Arrays.asList(strings);
    }

    protected List<Fragment> getFragmentList() {
        mFragmentList = new ArrayList<>();
        // Tab indexes 0 to 3 follow the order of the tab-name array passed to loadView with this
        // list.
        for (int i = 0; i < 4; i++) {
            HobbyGroupListFragment mGroupListFragment = new HobbyGroupListFragment();
            mGroupListFragment.setTabType(i);
            mGroupListFragment.setGetDataObj(mGetDataObj);
            mFragmentList.add(mGroupListFragment);
        }
        return mFragmentList;
    }
}
