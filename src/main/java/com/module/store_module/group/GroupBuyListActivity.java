/*
 * Shows a paged, pull-to-refresh list of group-buy items. A refresh resets mPageNo to 1 and
 * load-more increments it; both then call loadData, which requests 20 items for the current page.
 * taskFinished replaces the list on page 1 or appends to it otherwise, enables load-more only
 * after a full page, and rolls the page back when a load-more fails. Tapping a row opens
 * GroupBuyDetailActivity with the item's id.
 */
package com.module.store_module.group;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购商品列表
 */
public class GroupBuyListActivity extends ListViewPullActivity {

    /**
     * The page of the latest request, starting at 1. The rollback in taskFinished keeps it in step
     * with the pages actually held in mDataList.
     */
    private int mPageNo = 1;
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.easy_buy);
        mListView.startRefresh();
    }

    /**
     * No header is added here, but the click handler still subtracts the header count.
     */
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
                // Returns null when there is no data; the click handler filters that out through
                // its instanceof check.
                return mDataList != null ? mDataList.optJSONObject(position) : null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(GroupBuyListActivity.this, R.layout.item_groupbuy_list, null);
                }
                // Reads mDataList without a null check. This works because getCount is 0 while
                // mDataList is null, so no row is requested then.
                JSONObject item = mDataList.optJSONObject(position);
                ImageLoad.displayImage(context, item.optString("image"), (ImageView) convertView.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                ((TextView) convertView.findViewById(R.id.goodsTitle)).setText(item.optString("name"));
                ((TextView) convertView.findViewById(R.id.goodsDigest)).setText(item.optString("digest"));
                ((TextView) convertView.findViewById(R.id.goodsPrice)).setText("¥ " + com.module.store_module.Utils.doubleTransOne(item.optDouble("minPrice")));
                ((TextView) convertView.findViewById(R.id.buyerNums)).setText(String.format(getString(R.string.buyNums), item.optString("buyingNumber")));
                // The price uses the store module's doubleTransOne, so 12.50 shows as "¥ 12.5" and
                // 12.00 as "¥ 12".
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows shift list positions, so the header count is subtracted before the item is
        // looked up.
        Object item = mListAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item instanceof JSONObject) {
            // The id is passed as a long extra.
            startActivity(new Intent(this, GroupBuyDetailActivity.class).putExtra("id", ((JSONObject) item).optLong("id")));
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
        // Requests page mPageNo with a page size of 20.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetActivityList, DataLoader.getInstance().getGroupBuyingActivityList(mPageNo, 20), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        // Called for every finished task, so the refresh or load-more indicator ends even when a
        // request fails.
        mListView.complete();
        if (taskType == TaskType.TaskOrMethod_GroupBuyingGetActivityList) {
            if (result instanceof JSONObject) {
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                // Load-more stays on only after a full page: more than 19 means 20 items. Nineteen
                // or fewer, or a missing array, turn it off.
                mListView.setRemoreable(items != null && items.length() > 19);
                // Page 1 replaces the list so a refresh drops old rows; later pages are appended
                // through joinJSONArray.
                mDataList = mPageNo == 1 ? items : DataLoader.getInstance().joinJSONArray(mDataList, items);
                mListAdapter.notifyDataSetChanged();
            } else if (mPageNo > 1) {
                // A failed load-more restores the page number, so the next attempt asks for the
                // same page. For example, if loading page 3 fails, the number goes back to 2 and
                // the next load-more requests 3 again.
                mPageNo--;
            }
        }
    }
}
