/*
 * A shop list view whose shop array is handed in by the caller.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONArray;

/**
 * 生活超市 精品商家：花市超市商家列表视图，数据由页面设置
 */
public class LifeShopListView extends HSStreetShopListView {

	public LifeShopListView(Context context) {
		super(context);
	}

	public LifeShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the inherited list and redraws the grid; a null array is passed on as it is.
	 */
	public void setData(JSONArray shopList) {
		mShopList = shopList;
		mGridAdapter.notifyDataSetChanged();
	}
}
