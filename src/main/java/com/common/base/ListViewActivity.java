/*
 * Base for a plain list screen. onCreate inflates the list layout and calls init. init finds the
 * ListView, lets the subclass add headers and footers and assign mListAdapter, binds that adapter,
 * then routes item clicks to the abstract OnItemClickListener. Headers and footers are requested
 * before setAdapter, so a subclass adds them in those two hooks.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

/**
 * Plain list screen without pull-to-refresh. Subclasses add headers and footers to mListView and
 * assign mListAdapter in getAdapter; init sets it on the list.
 */
public abstract class ListViewActivity extends NavbarActivity {
    protected ListView mListView;
    protected ContentAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        init();
    }

    public void init() {
        mListView = (ListView) findViewById(R.id.listview);
        getHeaderView();
        getFooterView();
        // getAdapter must assign mListAdapter, because setAdapter on the next line reads that
        // field right away. If it is not assigned, the list is bound to null.
        getAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
    }

    public abstract void getHeaderView();

    public abstract void getFooterView();

    public abstract void getAdapter();

    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
