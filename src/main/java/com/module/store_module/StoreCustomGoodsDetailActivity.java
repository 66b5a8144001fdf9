/*
 * Shows a two-column grid of goods for the shop whose id comes in the "shopId" extra, loading it
 * through the pull-refresh base class. Each reply replaces the grid contents, and tapping an item
 * opens StoreGoodsMoreDetailsActivity with that item's goods id and the stored cart count.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.StoreGridAdapter;
import com.module.store_module.entity.CustomGoodsListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 菜品列表
 */
public class StoreCustomGoodsDetailActivity extends PullRefreshActivity {

    /**
     * Backing list of the StoreGridAdapter; it is cleared and refilled in place on each reply.
     */
    private List<CustomGoodsListEntity.ItemBean> goodsList = new ArrayList<>();

    /**
     * A missing "shopId" extra gives 0, and that 0 is still sent in the request.
     */
    private long mShopId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        // mTitle is assigned only in initParams, so the title shows whatever that call has set by
        // this point.
        titleText(mTitle);
    }

    @Override
    protected void initParams() {
        mShopId = getIntent().getLongExtra("shopId", 0);
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CustomGoodsList, DataLoader.getInstance().getCustomGoodsListParams(mShopId), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreGridAdapter(this, goodsList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        CustomGoodsListEntity.ItemBean item = goodsList.get(position);
        if (null == item) return;
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);

        // The "shopId" key carries the tapped item's goods id turned into a string.
        intent.putExtra("shopId", item.getGoodId() + "");
        // The cart count is read from shared preferences on each tap and passed as "count".
        int count = SharedPreferenceHandler.getShopcarNum(this);
        intent.putExtra("count", count);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        switch (taskType) {
            case TaskOrMethod_CustomGoodsList:
                // Stops the refresh indicator before parsing, so it ends even if the reply is not
                // a JSON object.
                stopLoad();
                if (result instanceof JSONObject) {
                    CustomGoodsListEntity listEntity = JsonUtil.GsonToBean(result.toString(), CustomGoodsListEntity.class);
                    // A reply that fails to parse returns here, before the clear, so the grid
                    // keeps its old contents.
                    if (listEntity == null) return;
                    List<CustomGoodsListEntity.ItemBean> item = listEntity.getItem();
                    // Clearing before adding makes each reply replace the grid; a null or empty
                    // item list leaves it empty.
                    goodsList.clear();
                    if (Utils.isNotEmpty(item)) {
                        goodsList.addAll(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
