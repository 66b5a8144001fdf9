/*
 * Shows one type of the user's donation records as a paged pull-to-refresh list. The type travels
 * in the fragment arguments from getInstance, is copied into mType by initParams and sent with
 * every load. Each TaskOrMethod_DonationListRecords page arrives in taskFinished, which appends
 * its raw JSON objects to mRecordList; the adapter draws that same list and itemClick reads it.
 * Page 1 replaces the list, and a tap opens DonationRecordsDetailActivity with the type plus the
 * record's id and uuid.
 */
package com.module.alumni_module.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.DonationRecordsDetailActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的捐赠记录：type 1 校友捐赠(捐款)，2 捐赠物品
 */
public class FragmentDonationRecords extends PullRefreshFragment {

    private int mType = 1;
    private List<JSONObject> mRecordList = new ArrayList<>();

    /**
     * The type goes into the arguments rather than a field, so the system restores it when it
     * recreates the fragment.
     */
    public static FragmentDonationRecords getInstance(int type) {
        FragmentDonationRecords fragment = new FragmentDonationRecords();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested as soon as the fragment is created, not when it is first
        // shown.
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {
        if (getArguments() != null) {
            // A missing key also falls back to 1.
            mType = getArguments().getInt("type", 1);
        }
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(mActivity, R.layout.listcell_donation_record, mRecordList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject item, int position) {
                holder.setText(R.id.tv_record_name, item.optString("donationName"));
                holder.setText(R.id.tv_record_date, DateFormatUtil.getDateTimeToyMdHm(item.optLong("time")));
                // A money of 0 fails the > 0 test, and so does a missing or non-numeric one,
                // because optDouble gives NaN; the text is then left empty. Otherwise the raw
                // string is shown, so "50.5" becomes 50.5元.
                holder.setText(R.id.tv_record_money, item.optDouble("money") > 0 ? item.optString("money") + "元" : "");
                // 捐款未支付时提示，捐物不需支付
                holder.setText(R.id.tv_record_status, item.optInt("payStatus") == 0 ? getString(R.string.donation_unpaid) : getString(R.string.donation_done));
            }
        };
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        params.put("type", mType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListRecords, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        JSONObject item = mRecordList.get(position);
        Intent intent = new Intent(mActivity, DonationRecordsDetailActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("id", item.optLong("id"));
        intent.putExtra("uuid", item.optString("uuid"));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
        super.taskFinished(taskType, object, isHistory);
        switch (taskType) {
            case TaskOrMethod_DonationListRecords:
                // Runs for every result of this task, failures included, so the loading state ends
                // before any parsing.
                stopLoad();
                if (object instanceof JSONObject) {
                    JSONArray array = ((JSONObject) object).optJSONArray("items");
                    if (mPageNo == 1) {
                        mRecordList.clear();
                    }
                    // With a PageSize of 10, a page of 7 items stops further paging at once. A
                    // full page of 10 allows one more request, and an empty page after it ends
                    // paging.
                    if (array == null || array.length() < PageSize) {
                        noMoreData();
                    }
                    // The null test sits in the loop condition, so a missing items array adds
                    // nothing.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        mRecordList.add(array.optJSONObject(i));
                    }
                    // Notifies even when the page was empty, so a refresh that cleared the list
                    // still redraws.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
