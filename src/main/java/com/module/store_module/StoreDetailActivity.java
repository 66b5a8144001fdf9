/*
 * Shows a shop's goods list that the user can filter by category, search text and sort tab, in a
 * list or two-column grid layout. onCreate copies the intent extras into fields and builds the
 * adapter and listeners. initData then either asks the server for a category's subtypes or starts
 * a refresh directly. Every refresh or load-more goes through orderByData, which sends the current
 * keyword, shop id, parent type, subtype, sort schema and page number. taskFinished handles both
 * request kinds: it first resolves the category fields, then replaces or appends rows in
 * goodsList, which the adapter shares.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.base.BaseActivity;
import com.common.data.Constant;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.reflect.TypeToken;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.module.store_module.entity.ListGoodsTypeEntity;
import com.module.store_module.view.StoreGoodsTypePopView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Describe 商超产品的商品详情页面
 */

public class StoreDetailActivity extends BaseActivity {
    //筛选类型
    private String mSchema = "all";
    /**
     * Category list parsed from the "Data" extra. The type picker opens, and the title lookup in
     * taskFinished runs, only when this list is present.
     */
    private List<GoodsTypeListEntity> mGoodsTypeList;
    /**
     * Category ids sent as strings with each goods request. The picker writes an empty string for
     * a zero id, and that empty string means no filter on that level.
     */
    private String mParentType;
    private String mSubType;
    private String mSort;
    /**
     * Rows displayed by the adapter. Every adapter built here receives this same list instance, so
     * it is cleared and appended in place rather than replaced.
     */
    private List<GoodsListEntity.ItemsBean> goodsList = new ArrayList<>();
    private StoreListAdapter mStoreListAdapter;
    /**
     * Flipped before each price-tab tap. Starting from true, the first tap sets it to false and so
     * sends "priceAsc".
     */
    private boolean priceDesc = true;//true为倒序，false为正序
    /**
     * A value of 1 selects category-browsing mode in initData. Any other value, including the
     * default 0, selects search-result mode.
     */
    private int mStoreGoods;
    private String mStoreGoodsCategory;
    private String mParentName;
    private String mData;
    /**
     * A non-zero value makes initData request the subtypes first; the goods request only follows
     * once that answer arrives.
     */
    private int mNativeCode;//一级分类导航进入
    private boolean mRecommendType;
    /**
     * Page sent by orderByData. onRefresh resets it to 1 and onLoadMore increments it, and a
     * response arriving while it is 1 clears the old rows.
     */
    private int mPageNo;
    /**
     * When this is 0 and the category list is non-empty, initData titles the screen with the first
     * category's name.
     */
    private int mNum; //进入状态
    /**
     * Keyword sent with every goods request. In category mode without a native code, initData
     * replaces it with the "name" extra.
     */
    private String mSearchResult;
    private String mShopId;
    /**
     * Makes the first subtype lookup leave mSubType empty, so the first listing covers the whole
     * parent category. Later lookups use the returned id instead.
     */
    private boolean mIsFirstLoad = true;
    private String mName;

    /**
     * Views assigned by StoreDetailActivity_ViewBinding while ButterKnife.bind runs. They are null
     * before binding and again after that binding's unbind.
     */
    FrameLayout mFlStoreDetailsBack;
    TextView mTvStoreDetialsType;
    LinearLayout mLlStoreDetailsTypeList;
    TextView mTvStoreDetailsSearchResult;
    LinearLayout mLlStoreDetailsSearch;
    ImageView mIvStoreDetailsStyle;
    FrameLayout mFlStoreDetialsChangeStyle;
    LinearLayout mLlStoreDetailsTitle;
    TextView mTvStoreDetailsAlls;
    TextView mTvStoreDetailsNews;
    TextView mTvStoreDetailsSales;
    TextView mTvStoreDetailsPrice;
    ImageView mIvStoreDetailsPrice;
    LinearLayout mLlStoreDetailsPrice;
    SwipeRecyclerView mSrvStoreDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        ButterKnife.bind(this);
        initParams();
        initView();
        initListener();
        initData();
    }

    /**
     * Missing int and boolean extras fall back to 0 and false. The "Data" extra is parsed last,
     * and the anonymous TypeToken keeps the generic element type so Gson can build
     * GoodsTypeListEntity items.
     */
    protected void initParams() {
        Intent intent = getIntent();
        mStoreGoods = intent.getIntExtra("storeGoods", 0);
        mStoreGoodsCategory = com.common.util.Utils.verifyStr(intent.getStringExtra("StoreGoodsCategoryActivity"));
        mName = com.common.util.Utils.verifyStr(intent.getStringExtra("name"));
        mShopId = com.common.util.Utils.verifyStr(intent.getStringExtra("shopId"));
        mParentType = com.common.util.Utils.verifyStr(intent.getStringExtra("parentType"));
        mSubType = com.common.util.Utils.verifyStr(intent.getStringExtra("subType"));
        mSort = com.common.util.Utils.verifyStr(intent.getStringExtra("sort"));
        mParentName = com.common.util.Utils.verifyStr(getIntent().getStringExtra("parentName"));
        mData = com.common.util.Utils.verifyStr(intent.getStringExtra("Data"));
        mNativeCode = intent.getIntExtra("nativeCode", 0);
        mRecommendType = intent.getBooleanExtra("RecommendType", false);
        mNum = intent.getIntExtra("num", 0);
        mSearchResult = com.common.util.Utils.verifyStr(intent.getStringExtra("SearchResult"));

        mGoodsTypeList = JsonUtil.fromJson(mData, new TypeToken<List<GoodsTypeListEntity>>() {
        });

    }

    /**
     * The All tab starts selected, matching the initial "all" schema. The style icon follows the
     * shared Constant.STYLE_STORE_DETAIL_LINEAR flag, showing the grid icon while in list mode.
     */
    protected void initView() {
        mTvStoreDetailsAlls.setSelected(true);
        mIvStoreDetailsStyle.setImageResource(Constant.STYLE_STORE_DETAIL_LINEAR ? R.drawable.nav_icon_gridview : R.drawable.nav_icon_listview);
        initSwipeView();
    }

    /**
     * The adapter is built with the same layout flag as the layout manager; grid mode uses two
     * columns.
     */
    private void initSwipeView() {
        mStoreListAdapter = new StoreListAdapter(this, goodsList, Constant.STYLE_STORE_DETAIL_LINEAR);
        mSrvStoreDetails.setEmptyView(new ListEmptyView(this));
        if (Constant.STYLE_STORE_DETAIL_LINEAR) {
            mSrvStoreDetails.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        } else {
            mSrvStoreDetails.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        }
        mSrvStoreDetails.setAdapter(mStoreListAdapter);
        mSrvStoreDetails.addLoadMoreView();
    }

    protected void initListener() {
        //设置刷新相关事件回调
        mSrvStoreDetails.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, which makes taskFinished clear the old
                // rows.
                mPageNo = 1;
                orderByData();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the next page, and its rows are appended to the current ones.
                mPageNo++;
                orderByData();
            }
        });
        setAdapterListener();

        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 17 carries an Object array. Only its first element is re-sent as a new
                // message 17, and only when the array holds at least two elements.
                if (msg.what == 17) {
                    Object[] obj = (Object[]) msg.obj;
                    if (obj.length > 0 && 1 < obj.length) {
                        EventManager.getInstance().sendMessage(17, obj[0]);
                    }
                }
            }
        });
    }

    /**
     * Must run again whenever mStoreListAdapter is replaced, as the style toggle does; otherwise
     * tapping a row does nothing.
     */
    private void setAdapterListener() {

        mStoreListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A null row is ignored. For any other row, its id goes into the "shopId" extra,
                // together with the cart count read from shared preferences.
                GoodsListEntity.ItemsBean itemsBean = goodsList.get(position);
                if (itemsBean == null) {
                    return;
                }
                Intent intent = new Intent(StoreDetailActivity.this, StoreGoodsMoreDetailsActivity.class);
                intent.putExtra("shopId", String.valueOf(itemsBean.getId()));
                intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(StoreDetailActivity.this));
                startActivity(intent);
            }
        });
    }


    /**
     * Category mode (mStoreGoods == 1) either asks for the subtypes of mNativeCode or searches by
     * the name extra right away. Any other mode shows the search bar with the passed keyword and
     * refreshes immediately.
     */
    protected void initData() {
        if (1 == mStoreGoods) {
            mTvStoreDetailsSearchResult.setText(mStoreGoodsCategory);
            // When a category extra is present, the type picker is hidden, and the disabled search
            // box ends up showing a fixed prompt rather than that text.
            if (!TextUtils.isEmpty(mStoreGoodsCategory)) {
                mLlStoreDetailsSearch.setVisibility(View.VISIBLE);
                mLlStoreDetailsTypeList.setVisibility(View.GONE);
                mTvStoreDetailsSearchResult.setEnabled(false);
                mTvStoreDetailsSearchResult.setCursorVisible(false);
                mTvStoreDetailsSearchResult.setText(getString(R.string.goods_search_product));
            }
            mTvStoreDetialsType.setText(mParentName);
            if (mNativeCode != 0) { //一级分类导航进入
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsTypeListGoodsType,
                        DataLoader.getInstance().setListGoodTypeParams(mNativeCode + ""), this);
            } else {
                mSearchResult = mName;
                mSrvStoreDetails.setRefreshing(true);
            }
            if (mNum == 0 && Utils.isNotEmpty(mGoodsTypeList)) {
                mTvStoreDetialsType.setText(mGoodsTypeList.get(0).getName());
            }
        } else {
            mLlStoreDetailsSearch.setVisibility(View.VISIBLE);
            mLlStoreDetailsTypeList.setVisibility(View.GONE);
            mTvStoreDetailsSearchResult.setText(mSearchResult);
            mSrvStoreDetails.setRefreshing(true);
        }
    }

    /**
     * Wired to the eight clickable views by StoreDetailActivity_ViewBinding.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_store_details_back:
                finish();
                break;
            case R.id.ll_store_details_type_list:
                if (com.common.util.Utils.isNotEmpty(mGoodsTypeList)) {
                    StoreGoodsTypePopView storeGoodsTypePopView = new StoreGoodsTypePopView();
                    storeGoodsTypePopView.setOnGoodsTypeSelectListener(new StoreGoodsTypePopView.OnGoodsTypeSelectListener() {
                        @Override
                        public void selectGoodsType(int goodsParentId, int goodsChildrenId, String name) {
                            mTvStoreDetialsType.setText(name);
                            // A zero id from the picker becomes an empty string, which clears that
                            // filter level. For example, picking a parent with id 12 and child id
                            // 0 sends parentType "12" and subType "".
                            mParentType = goodsParentId == 0 ? "" : String.valueOf(goodsParentId);
                            mSubType = goodsChildrenId == 0 ? "" : String.valueOf(goodsChildrenId);
                            mSrvStoreDetails.setRefreshing(true);
                        }
                    });
                    storeGoodsTypePopView.showPop(this, mGoodsTypeList, mParentType);
                }
                break;
            case R.id.ll_store_details_search:
                Intent intent = new Intent(this, StoreSearchActivity.class);
                intent.putExtra("shopId", mShopId);
                intent.putExtra("isProduct", true);
                startActivity(intent);
                break;
            case R.id.iv_store_details_style:
                // Flipping the static flag also keeps the chosen layout for later openings of this
                // screen. The new adapter wraps the same goodsList, so the rows stay without a new
                // request. It needs the current time-display setting and the click listener set
                // again.
                Constant.STYLE_STORE_DETAIL_LINEAR = !Constant.STYLE_STORE_DETAIL_LINEAR;
                mIvStoreDetailsStyle.setImageResource(Constant.STYLE_STORE_DETAIL_LINEAR ? R.drawable.nav_icon_gridview : R.drawable.nav_icon_listview);
                if (Constant.STYLE_STORE_DETAIL_LINEAR) {
                    mSrvStoreDetails.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
                } else {
                    mSrvStoreDetails.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
                }
                mStoreListAdapter = new StoreListAdapter(this, goodsList, Constant.STYLE_STORE_DETAIL_LINEAR);
                mStoreListAdapter.showTime(TextUtils.equals(mSchema, "newGoods"));
                mSrvStoreDetails.setAdapter(mStoreListAdapter);
                setAdapterListener();
                break;
            // Each sort tab sets the schema, refreshes from page 1 and highlights itself.
            case R.id.tv_store_details_alls:
                mSchema = "all";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);
                break;
            case R.id.tv_store_details_news:
                mSchema = "newGoods";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);
                break;
            case R.id.tv_store_details_sales:
                mSchema = "sales";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);
                break;
            case R.id.ll_store_details_price:
                priceDesc = !priceDesc;
                mSchema = priceDesc ? "priceDesc" : "priceAsc";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), priceDesc);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every highlight first, then selects at most one tab. The priceDesc argument only
     * matters for the price tab, where it picks the arrow icon.
     */
    private void updateTabView(int id, boolean priceDesc) {
        clearTabView();
        switch (id) {
            case R.id.tv_store_details_alls:
                mTvStoreDetailsAlls.setSelected(true);
                break;
            case R.id.tv_store_details_news:
                mTvStoreDetailsNews.setSelected(true);
                break;
            case R.id.ll_store_details_price:
                mTvStoreDetailsPrice.setSelected(true);
                mIvStoreDetailsPrice.setImageResource(priceDesc ? R.drawable.levelbar_price_low : R.drawable.levelbar_price_high);
                break;
            case R.id.tv_store_details_sales:
                mTvStoreDetailsSales.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Also resets the price arrow to its neutral icon, so leaving the price tab drops the
     * direction mark. The priceDesc field itself keeps its value.
     */
    private void clearTabView() {
        mTvStoreDetailsAlls.setSelected(false);
        mTvStoreDetailsNews.setSelected(false);
        mTvStoreDetailsPrice.setSelected(false);
        mTvStoreDetailsSales.setSelected(false);
        mIvStoreDetailsPrice.setImageResource(R.drawable.levelbar_priceicon);
    }

    /**
     * Builds one goods request from the current filter fields. The result returns through
     * taskFinished as TaskOrMethod_GoodsListGoods.
     */
    private void orderByData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                DataLoader.getInstance().setGoodsListGoodsTypeParams(mSearchResult, mShopId, mParentType, mSubType, mSchema, mPageNo), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isUp) {
        super.taskFinished(taskType, data, isUp);
        switch (taskType) {
            case TaskOrMethod_GoodsTypeListGoodsType:
                if (data instanceof JSONObject) {
                    ListGoodsTypeEntity listGoodsTypeEntity = JsonUtil.GsonToBean(data.toString(), ListGoodsTypeEntity.class);
                    if (listGoodsTypeEntity == null) {
                        return;
                    }
                    List<ListGoodsTypeEntity.ItemsBean> items = listGoodsTypeEntity.getItems();
                    if (Utils.isNotEmpty(items)) {
                        // The first returned item supplies the parent category. Its id becomes the
                        // subtype on every lookup except the first, and a zero id leaves mSubType
                        // unchanged.
                        mParentType = String.valueOf(items.get(0).getParentId());
                        int id = items.get(0).getId();
                        if (id != 0) {
                            if (mIsFirstLoad) {
                                mSubType = "";
                                mIsFirstLoad = false;
                            } else {
                                mSubType = String.valueOf(id);
                            }
                        }
                        // Parent id "55" gets a fixed title string. Any other parent is looked up
                        // by id in mGoodsTypeList, and the title stays unchanged if no entry
                        // matches.
                        if (!mParentType.equals("55")) {
                            for (int i = 0; mGoodsTypeList != null && i < mGoodsTypeList.size(); i++) {
                                if (TextUtils.equals(mParentType, mGoodsTypeList.get(i).getId() + "")) {
                                    mTvStoreDetialsType.setText(mGoodsTypeList.get(i).getName());
                                    break;
                                }
                            }
                        } else {
                            mTvStoreDetialsType.setText(getString(R.string.quickMeal));
                        }
                        // Only a non-empty item list starts the goods refresh; with an empty list,
                        // no goods request is made from this branch.
                        mSrvStoreDetails.setRefreshing(true);
                    }
                }
                break;
            case TaskOrMethod_GoodsListGoods:
                // Loading indicators stop before parsing, so they end even when the response is
                // dropped.
                mSrvStoreDetails.stopLoad();
                if (data instanceof JSONObject) {
                    GoodsListEntity goodsListEntity = JsonUtil.GsonToBean(data.toString(), GoodsListEntity.class);
                    if (goodsListEntity == null) {
                        return;
                    }
                    List<GoodsListEntity.ItemsBean> items = goodsListEntity.getItems();
                    // Page 1 replaces the list and scrolls back to the top; any later page is
                    // appended.
                    if (mPageNo == 1) {
                        goodsList.clear();
                        mSrvStoreDetails.getRecyclerView().scrollToPosition(0);
                    }
                    if (Utils.isNotEmpty(items)) {
                        goodsList.addAll(items);
                    }
                    // Utils.isNotMoreData receives the returned items and a page size of 10, and
                    // its answer decides whether to show the no-more-data state.
                    if (Utils.isNotMoreData(items, 10)) {
                        mSrvStoreDetails.noMoreData();
                    }
                    // Time display is on only for the newGoods schema. The adapter is notified
                    // after goodsList has changed.
                    mStoreListAdapter.showTime(TextUtils.equals(mSchema, "newGoods"));
                    mStoreListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
