/*
 * A tab screen with two exam lists built from the same fragment, type 1 for exams not yet taken
 * and type 2 for those taken. The tab titles come from a string array and match the fragments by
 * position.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.module.tacherCenter_module.fragments.FragmentOnlineExamList;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在线考试：未考试（type 1）和已考试（type 2）两个列表
 */
public class OnlineExamListActivity extends TabActivity {

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.add(FragmentOnlineExamList.getInstance(1));
        mFragments.add(FragmentOnlineExamList.getInstance(2));
        loadView(Arrays.asList(getResources().getStringArray(R.array.online_exam_tabs)), mFragments);
    }

    @Override
    protected String getTitleStr() {
        String title = getIntent().getStringExtra("title");
        // Falls back to the built-in title when the intent carries none.
        return title != null ? title : getString(R.string.online_exam_title);
    }
}
