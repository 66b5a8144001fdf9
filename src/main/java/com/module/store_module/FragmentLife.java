/*
 * Shows the Life tab as one pull-to-refresh list whose visible content is a single header view.
 * Each refresh sends the home request plus separate group-buying and second-hand list requests,
 * and taskFinished hands each response to the matching header setter. Only the home response, on
 * success or failure, stops the refresh indicator, so the two side lists can arrive after it has
 * ended.
 */
package com.module.store_module;

import android.os.Bundle;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.EmptyAdapter;
import com.module.store_module.view.LifeHeaderView;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 生活栏目：轮播、模块、商家、推荐商品、乐购(团购)和二手市场，都在头部视图里
 */
public class FragmentLife extends BaseFragment {

    private SwipeRecyclerView mRefreshview;
    private LifeHeaderView mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_life);
        mRefreshview = mMainLayout.findViewById(R.id.refreshview);
        mHeaderView = new LifeHeaderView(mActivity);
        mRefreshview.addHeaderView(mHeaderView);
        // An adapter with no rows; everything visible comes from the header added above.
        mRefreshview.setAdapter(new EmptyAdapter(getContext()));
        mRefreshview.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MallHomeHome, null, FragmentLife.this);
                // The side lists are requested on each refresh, and they can also be refreshed on
                // their own through refreshEasyBuyAndUseMarket.
                refreshEasyBuyAndUseMarket();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Puts the list into its refreshing state on open; the requests themselves are sent only
        // from onRefresh and refreshEasyBuyAndUseMarket.
        mRefreshview.setRefreshing(true);
    }

    /**
     * 发布商品、查看团购或二手商品返回后刷新乐购和二手市场
     */
    public void refreshEasyBuyAndUseMarket() {
        // The parameter maps come from DataLoader helpers called with the arguments shown; both
        // responses arrive in taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetActivityList, DataLoader.getInstance().getGroupBuyingActivityList(1, 3), this);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostList, DataLoader.getInstance().getSecondHandandLostList("1", 1, 3), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        if (!(result instanceof JSONObject)) {
            // A failed home request still ends the refresh so the indicator stops; failed
            // side-list requests are ignored.
            if (type == TaskType.TaskOrMethod_MallHomeHome) {
                mRefreshview.stopLoad();
            }
            return;
        }
        JSONObject json = (JSONObject) result;
        switch (type) {
            case TaskOrMethod_MallHomeHome:
                mRefreshview.stopLoad();
                // "moreType" feeds both the banner and the recommend section.
                mHeaderView.setBannerList(json.optJSONArray("banner"), json.optJSONArray("moreType"));
                mHeaderView.setModuleViewTypeData(json.optJSONArray("goodsType"));
                mHeaderView.setModuleViewData(json.optJSONArray("module"));
                mHeaderView.setHotShopList(json.optJSONArray("hotShop"));
                mHeaderView.setLifeShopList(json.optJSONArray("shopList"));
                mHeaderView.setRecommendType(json.optJSONObject("recommendType"), json.optJSONArray("moreType"));
                mHeaderView.setCustomGoodsView(json.optJSONArray("customGoods"), json.optString("customTitle"));
                mHeaderView.setGoodsList(json.optJSONArray("goodsList"));
                break;
            case TaskOrMethod_GroupBuyingGetActivityList:
                mHeaderView.setGroupBuyingList(json.optJSONArray("items"));
                break;
            case TaskOrMethod_SecondHandandLostList:
                mHeaderView.setSecondHandList(json.optJSONArray("items"));
                break;
            default:
                break;
        }
    }
}
