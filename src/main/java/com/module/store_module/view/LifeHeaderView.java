/*
 * Builds the header of a shop home page from one inflated layout. The layout holds a banner, hot
 * shops, recommended goods, custom goods, group-buy goods, second-hand goods, a module grid, a
 * shop list and a "guess you like" list. initView looks up every section and hides each one except
 * the banner. Each public setter then receives one piece of data. It shows its section and hands
 * the data over when the array is non-empty, and hides the section otherwise. A section therefore
 * stays hidden until its setter has been called with data.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.elmevia.view.HSStreetEasybuyView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生活超市 头部样式
 */
public class LifeHeaderView extends FrameLayout{

	ViewGroup mGroupView;
	BannerView mBannerView;
	Context mContext;
	LifeModuleView mLifeModuleView;
	// 店铺列表
	private LifeShopListView mLifeShopListView;
	// 热门店铺
	private LifeHotShopView mHotShopView;
	// 推荐类型 商品数据视图
	private HSStreetEasybuyView mRecommendTypeView;
	// 定制商品 数据视图
	private HSStreetEasybuyView mCustomGoodsView;
	// 拼团商品 数据视图
	private HSStreetEasybuyView mHsStreetEasybuyView;
	// 闲置 数据视图
	private HSStreetEasybuyView mHsStreetSecondHandView;
	// “猜你喜欢”模块
	HSStreetLikeView mHSStreetLikeView;

	public LifeHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public LifeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		// 布局初始化
		mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.unlinkage_life_headerview, this);
		// 轮播图
		mBannerView = (BannerView)mGroupView.findViewById(R.id.banner);
		mBannerView.setType(1);
		// 修改轮播图的高度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
		layoutParams.height = Utils.realUnlinkageLifeBannerHeight(context);
		mBannerView.setLayoutParams(layoutParams);
		// 热门商家
		mHotShopView = (LifeHotShopView)mGroupView.findViewById(R.id.lifeShopGuideView);
		// From here on, every section starts as GONE. Only its matching setter can make it VISIBLE
		// again.
		Utils.setViewStatus(mHotShopView, GONE);
		// 推荐类型
		mRecommendTypeView = (HSStreetEasybuyView)mGroupView.findViewById(R.id.recommendTypeView);
		Utils.setViewStatus(mRecommendTypeView, GONE);
		// 拼团商品
		mHsStreetEasybuyView = (HSStreetEasybuyView)mGroupView.findViewById(R.id.easyBuy);
		Utils.setViewStatus(mHsStreetEasybuyView, GONE);
		// 闲置商品
		mHsStreetSecondHandView = (HSStreetEasybuyView)mGroupView.findViewById(R.id.second_hand);
		Utils.setViewStatus(mHsStreetSecondHandView, GONE);
		// 模块
		mLifeModuleView = (LifeModuleView)mGroupView.findViewById(R.id.module);
		Utils.setViewStatus(mLifeModuleView,GONE);
		// 店铺列表
		mLifeShopListView = (LifeShopListView)mGroupView.findViewById(R.id.shoplist);
		Utils.setViewStatus(mLifeShopListView,GONE);
		// 猜你喜欢
		mHSStreetLikeView = (HSStreetLikeView)mGroupView.findViewById(R.id.view_goodslist);
		Utils.setViewStatus(mHSStreetLikeView,GONE);
		// 定制商品
		mCustomGoodsView = (HSStreetEasybuyView)mGroupView.findViewById(R.id.customGoodsView);
		Utils.setViewStatus(mCustomGoodsView, GONE);

	}

	// 初始化 Banner 轮播
	public void setBannerList(JSONArray bannerList, JSONArray moreList) {
		if (mBannerView != null){
			// setData runs even when bannerList is null or empty, and the banner is hidden
			// afterwards. moreList is passed on unchecked.
			mBannerView.setData(bannerList, moreList);
			if (bannerList != null && bannerList.length() != 0) {
				Utils.setViewStatus(mBannerView, VISIBLE);
			} else {
				Utils.setViewStatus(mBannerView, GONE);
			}
		}
	}

	// 设置推荐类型商品列表
	public void setRecommendType(JSONObject recommendType, JSONArray goodsMoreList) {
		// The section is shown only when recommendType has a "goods" key holding a non-empty
		// array. The whole object, not just the array, is passed on under the type name
		// "recommendType".
		if (recommendType == null || !recommendType.has("goods")) {
			Utils.setViewStatus(mRecommendTypeView, GONE);
			return;
		}
		JSONArray goods = recommendType.optJSONArray("goods");
		if (goods == null || goods.length() == 0) {
			Utils.setViewStatus(mRecommendTypeView, GONE);
			return;
		}
		Utils.setViewStatus(mRecommendTypeView, VISIBLE);
		mRecommendTypeView.initRecommendTypeAndMoreType("recommendType", recommendType, goodsMoreList);
	}

	/**
	 * 定制商品列表数据
	 * @param jsonArray
	 */
	public void setCustomGoodsView(JSONArray jsonArray,String moreImage ) {
		if (jsonArray == null || jsonArray.length() == 0) {
			Utils.setViewStatus(mCustomGoodsView, GONE);
			return;
		} else {
			Utils.setViewStatus(mCustomGoodsView, VISIBLE);
		}
		// When Utils.isTextEmptyNull reports moreImage as empty, a single space is passed instead.
		if (Utils.isTextEmptyNull(moreImage)) {
			moreImage = " ";
		}
		mCustomGoodsView.initCustomGoods(jsonArray,moreImage);
	}

	/**
	 *  设置拼团商品数据
	 * @param jsonArray
	 */
	public void setGroupBuyingList(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0){
			Utils.setViewStatus(mHsStreetEasybuyView, GONE);
			return;
		}else {
			Utils.setViewStatus(mHsStreetEasybuyView, VISIBLE);
		}
		// 类型设置为 easybuy
		mHsStreetEasybuyView.initEasyBuyData("easybuy", jsonArray);
	}


	/**
	 *  设置 附近闲置 数据
	 * @param jsonArray
	 */
	public void setSecondHandList(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0){
			Utils.setViewStatus(mHsStreetSecondHandView, GONE);
			return;
		}else {
			Utils.setViewStatus(mHsStreetSecondHandView, VISIBLE);
		}
		mHsStreetSecondHandView.initSecondaryMarketData("secondaryMarket",jsonArray);
	}




	/**
	 * 设置店铺列表
	 * @param jsonShopList
	 */
	public void setLifeShopList(JSONArray jsonShopList) {
		// Unlike the other setters, this one and setHotShopList first check that their view was
		// found.
		if (mLifeShopListView == null) {
			return;
		}
		if (jsonShopList == null || jsonShopList.length() == 0) {
			Utils.setViewStatus(mLifeShopListView, GONE);
			return;
		}else {
			Utils.setViewStatus(mLifeShopListView, VISIBLE);
		}
		mLifeShopListView.setData(jsonShopList);
	}

	/**
	 * 模块 服务商 数据
	 * @param jsonArray
	 */
	public void setModuleViewTypeData(JSONArray jsonArray) {
		// Only forwards the array. It does not change visibility, which setModuleViewData
		// controls.
		if (mLifeModuleView != null){
			mLifeModuleView.setGoodsTypeList(jsonArray);
		}
	}

	/**
	 * 模块 商品 数据
	 * @param jsonArray
	 */
	public void setModuleViewData(JSONArray jsonArray) {
		// An empty or null array hides the module grid and skips setModuleList entirely.
		if ( jsonArray == null || jsonArray.length() == 0){
			Utils.setViewStatus(mLifeModuleView, GONE);
			return;
		}else {
			Utils.setViewStatus(mLifeModuleView, VISIBLE);
		}
		mLifeModuleView.setModuleList(jsonArray);
	}

	/**
	* 为你推荐
	 */
	public void setGoodsList(JSONArray goodsArray) {
		// The same show-or-hide rule applies to the "guess you like" list before its data is
		// forwarded.
		if ( goodsArray == null || goodsArray.length() == 0){
			Utils.setViewStatus(mHSStreetLikeView, GONE);
			return;
		}else {
			Utils.setViewStatus(mHSStreetLikeView, VISIBLE);
		}
		mHSStreetLikeView.setGoodsList(goodsArray);
	}

	/**
	 * 设置热门商家列表
	 * @param jsonShopList
	 */
	public void setHotShopList(JSONArray jsonShopList) {
		if (mHotShopView == null) {
			return;
		}
		if (jsonShopList == null || jsonShopList.length() == 0) {
			Utils.setViewStatus(mHotShopView, GONE);
			return;
		}else {
			Utils.setViewStatus(mHotShopView, VISIBLE);
		}
		mHotShopView.setData(jsonShopList);
	}
}
