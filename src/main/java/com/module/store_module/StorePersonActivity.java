/*
 * Shows one shop's home page: a header with the shop's image, name, notice and business status,
 * then a paged list of that shop's goods. The shop id arrives in initParams and goes into each
 * request and into the header's search. loadData asks for the shop details only on page 1, and for
 * a page of goods on every call. Both answers come back through taskFinished. It fills the header
 * views and mGoodsList, which the adapter renders.
 */
package com.module.store_module;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Describe 店铺主页：店铺信息和店铺的商品
 */
public class StorePersonActivity extends PullRefreshActivity {

    /**
     * Read once in initParams. loadData and the header search use it.
     */
    private String mShopId;
    /**
     * Kept so taskFinished can fill the header when the shop details arrive, so setHeaderView must
     * have created it before that answer is handled.
     */
    private View mHeaderView;
    /**
     * Shared with the adapter built in getAdapter. Changing this list and then calling
     * notifyDataSetChanged is how the rows update.
     */
    private List<GoodsListEntity.ItemsBean> mGoodsList = new ArrayList<>();

    @Override
    protected void initParams() {
        mShopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected View setHeaderView() {
        mHeaderView = View.inflate(this, R.layout.headerview_store_person, null);
        mHeaderView.findViewById(R.id.ll_store_person_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorePersonActivity.this, StoreSearchActivity.class);
                // The search page is given no isShop extra, so it searches goods, and this shopId
                // limits the search to this shop.
                intent.putExtra("shopId", mShopId);
                intent.putExtra("isProduct", true);
                startActivity(intent);
            }
        });
        return mHeaderView;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreListAdapter(this, mGoodsList, true);
    }

    @Override
    protected void loadData() {
        // Shop details are needed once per refresh, so only page 1 requests them. Later pages
        // fetch goods only.
        if (pageNo == 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", mShopId);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopShopData, params, this);
        }
        // Runs on every call, including page 1 next to the shop request, with this shop id, type
        // "all" and the current page.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                DataLoader.getInstance().setGoodsListGoodsTypeParams("", mShopId, "", "", "all", pageNo), this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The header takes the first position of the list.
        int index = position - 1;
        if (index < 0 || index >= mGoodsList.size()) {
            return;
        }
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // The goods id goes under the "shopId" key, the same key the cart and special-offer pages
        // use. The cart count comes from shared preferences.
        intent.putExtra("shopId", String.valueOf(mGoodsList.get(index).getId()));
        intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(this));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);
        switch (taskType) {
            case TaskOrMethod_ShopShopData:
                // The shop answer's "item" object fills the title and header. A missing item
                // leaves the header as it was inflated.
                if (data instanceof JSONObject) {
                    JSONObject shop = ((JSONObject) data).optJSONObject("item");
                    if (shop == null) {
                        return;
                    }
                    titleText(shop.optString("name"));
                    ImageLoad.displayDefaultImage(shop.optString("image"), (ImageView) mHeaderView.findViewById(R.id.iv_store_person_image));
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_name)).setText(shop.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_notice)).setText(shop.optString("notice"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_status)).setText(
                            TextUtils.equals(shop.optString("isBusiness"), "9") ? R.string.store_resting : R.string.store_in_business);
                }
                break;
            case TaskOrMethod_GoodsListGoods:
                // Called before any check, so the loading indicator stops even when the answer is
                // not a JSONObject or fails to parse.
                stopLoad();
                if (data instanceof JSONObject) {
                    GoodsListEntity entity = JsonUtil.GsonToBean(data.toString(), GoodsListEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append. For example, page 2 adds
                    // its goods after those of page 1.
                    if (pageNo == 1) {
                        mGoodsList.clear();
                    }
                    if (Utils.isNotEmpty(entity.getItems())) {
                        mGoodsList.addAll(entity.getItems());
                    }
                    // The page's items and a size of 10 go to Utils.isNotMoreData. When it judges
                    // the page to be the last, loading more is turned off.
                    if (Utils.isNotMoreData(entity.getItems(), 10)) {
                        noMoreData();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
