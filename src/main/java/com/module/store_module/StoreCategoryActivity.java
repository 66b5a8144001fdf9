/*
 * Shows all shops in a paged pull-to-refresh list and opens a shop when it is tapped. Refresh
 * resets mPageNo to 1 and load-more increments it, and both then call loadData. taskFinished
 * either replaces mDataList for page 1 or joins the new page onto it. A failed page request rolls
 * mPageNo back, so the next load-more asks for the same page again.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部商家，点击进入店铺
 */
public class StoreCategoryActivity extends ListViewPullActivity {

    /**
     * 1-based page number of the latest request.
     */
    private int mPageNo = 1;
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_all_shop);
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mDataList != null ? mDataList.length() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mDataList != null ? mDataList.optJSONObject(position) : null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(StoreCategoryActivity.this, R.layout.item_store_category_shop, null);
                }
                JSONObject item = mDataList.optJSONObject(position);
                ImageLoad.displayImage(context, item.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("name"));
                ((TextView) convertView.findViewById(R.id.tv_notice)).setText(item.optString("notice"));
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include the list's header rows, so those are subtracted first: with one
        // header, position 1 is item 0. A tap on a header row gives no JSONObject and does
        // nothing.
        Object item = mListAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item instanceof JSONObject) {
            startActivity(new Intent(this, StorePersonActivity.class).putExtra("shopId", ((JSONObject) item).optString("id")));
        }
    }

    @Override
    public void OnRefreshListener() {
        mPageNo = 1;
        loadData();
    }

    @Override
    public void OnRemoreListener() {
        mPageNo++;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopListShop, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        // Ends the refresh or load-more indicator for any finished task.
        mListView.complete();
        if (taskType == TaskType.TaskOrMethod_ShopListShop && result instanceof JSONObject) {
            JSONArray items = ((JSONObject) result).optJSONArray("items");
            // Load-more stays on only when the page came back full with 20 items: 20 allows
            // another page, while 7 means the end.
            mListView.setRemoreable(items != null && items.length() > 19);
            // Page 1 replaces the list so a refresh drops old rows; later pages are joined onto
            // the rows already shown.
            mDataList = mPageNo == 1 ? items : DataLoader.getInstance().joinJSONArray(mDataList, items);
            mListAdapter.notifyDataSetChanged();
        } else if (taskType == TaskType.TaskOrMethod_ShopListShop && mPageNo > 1) {
            // A failure on page 3 returns mPageNo to 2, so the next load-more requests page 3
            // again; a failed page 1 needs no rollback.
            mPageNo--;
        }
    }
}
