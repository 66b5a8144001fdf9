package com.common.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.adapter.ContentAdapter;
import com.elmevia.EventFragment;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * Tab page built on a PullToRefreshListView: subclasses supply the header, the adapter and the
 * callbacks, and keep the last loaded data in mDataObj. The layout also holds a hidden
 * group_old_student panel a subclass may show in place of the list.
 */
public abstract class PageListViewPullFragment extends EventFragment {
    protected ContentAdapter mListAdapter;
    protected JSONObject mDataObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pagelist_pull);
        init();
    }

    private void init() {
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.puulto_listview);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnRefreshListener();
            }
        });
        // The header is added before setAdapter; getAdapter must assign mListAdapter.
        getHeaderView();
        getAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
        mListView.setRemoreable(true);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                OnReMoreListener();
            }
        });
    }

    public abstract void getHeaderView();

    public abstract void getAdapter();

    public abstract void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id);

    public abstract void OnRefreshListener();

    public abstract void OnReMoreListener();
}
