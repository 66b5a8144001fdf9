/*
 * Abstract screen that places a pull-to-refresh list under the navbar and routes refresh,
 * load-more and item clicks to abstract hooks. onCreate sets activity_refresh as content, then
 * init wires the list. Subclasses add headers in getHeaderView and fill mListAdapter in
 * getAdapter; init calls both before the adapter is attached.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

public abstract class ListViewPullActivity extends NavbarActivity {
    protected PullToRefreshListView mListView;
    protected ContentAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        init();
    }

    /**
     * getHeaderView runs before setAdapter. getAdapter returns nothing, so it must assign
     * mListAdapter, which is read on the next line.
     */
    public void init() {
        mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnRefreshListener();
            }
        });
        getHeaderView();
        getAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
        // Turns on load-more so that OnRemoreListener is called through the remore listener set
        // below.
        mListView.setRemoreable(true);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                OnRemoreListener();
            }
        });

    }

    public abstract void getHeaderView();

    public abstract void getAdapter();

    public abstract void OnRemoreListener();

    public abstract void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id);

    public abstract void OnRefreshListener();
}
