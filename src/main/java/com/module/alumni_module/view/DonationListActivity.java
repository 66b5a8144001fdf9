/*
 * Shows the paged list of alumni donation directories on top of PullRefreshActivity. loadData
 * requests one page using the base class's pageNo and pageSize, and taskFinished parses the JSON
 * reply with Gson into DonationListEntity. A reply for page 1 replaces the list, while later pages
 * are appended, and a short page can end paging. Tapping a row opens AlumnusDonationDetailActivity
 * for that donation.
 */
package com.module.alumni_module.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.module.alumni_module.adapter.DonationAdapter;
import com.module.alumni_module.entity.DonationListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 校友捐赠目录
 */
public class DonationListActivity extends PullRefreshActivity {

    /**
     * The list handed to the adapter in getAdapter; taskFinished changes it and then calls
     * notifyDataSetChanged on mAdapter.
     */
    private List<DonationListEntity.ItemsBean> mItemsBeanList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.school_donation_lv_name);
        // Adds the footer that lets the base class request further pages.
        addLoadMoreView();

    }

    @Override
    protected View setHeaderView() {
        return View.inflate(this, R.layout.view_header_donation_list,null);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNumber", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationDirectories, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return  new DonationAdapter(this,mItemsBeanList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
        super.taskFinished(taskType, data, isFromCache);
        switch (taskType) {
            case TaskOrMethod_DonationDirectories:
                // Loading is stopped before the reply is checked, so the refresh indicator ends
                // even when data is not a JSONObject or parsing yields null.
                stopLoad();
                if (data instanceof JSONObject) {
                    DonationListEntity infoEntity = JsonUtil.GsonToBean(data.toString(), DonationListEntity.class);
                    if (infoEntity == null) {
                        return;
                    }
                    List<DonationListEntity.ItemsBean> list=infoEntity.getItems();
                    // Page 1 means a fresh load, so old rows are dropped. For example, with a page
                    // size of 10, page 2 adds its 10 rows after the first 10.
                    if (pageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    // Paging is ended whenever Utils.isNotMoreData judges this page to be the
                    // last, and that check runs before the rows are added.
                    if (Utils.isNotMoreData(list, pageSize)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(list)) {
                        mItemsBeanList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position counts the header view
        DonationListEntity.ItemsBean item = (DonationListEntity.ItemsBean) mAdapter.getDatas().get(position - 1);
        Intent intent = new Intent(this, AlumnusDonationDetailActivity.class);
        // Passes the donation's id and name under the keys "id" and "title".
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getDonationName());
        startActivity(intent);
    }
}
