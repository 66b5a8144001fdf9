/*
 * Shows shops from a JSON array in a StaticGridView. Tapping a cell opens that shop, and a "more"
 * view opens the category screen. The anonymous ContentAdapter reads mShopList directly for both
 * its count and its cells. The item click listener reads the same field again at tap time. As a
 * result, every read sees whatever array mShopList holds at that moment.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 花市超市商家列表视图(精品商家 的GridView视图)
 */
public class HSStreetShopListView extends FrameLayout {

	View mGroupView;
	StaticGridView mGridView;
	ContentAdapter mGridAdapter;
	Context mContext;
	JSONArray mShopList, mGoodsTypeList;


	public HSStreetShopListView(Context context) {
		super(context);
		initView(context);
	}
	
	public HSStreetShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		this.mContext = context;
		addView(mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_shoplist, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
		mGridAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				// Returns 0 while the list is null or empty, so getView is only asked for
				// positions inside the array.
				if (mShopList != null && mShopList.length() > 0)
					return mShopList.length();
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as they are. A new cell is inflated only when none is
				// supplied.
				if (convertView == null)
					convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_hsstreet_shoplist, null);
				// Each entry must be an object holding a nested "shop" object, which supplies
				// "image" and "name".
				JSONObject jsonObject = mShopList.optJSONObject(position);
				// When the entry or its "shop" object is missing, the cell is returned without
				// setting an image or a name. It therefore shows whatever it held when inflated or
				// recycled.
				if (jsonObject == null || !jsonObject.has("shop"))
					return convertView;
				JSONObject item = jsonObject.optJSONObject("shop");
				if (item == null)
					return convertView;
				ImageLoad.displayImage(mContext, item.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("name"));
				return convertView;
			}
		};
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same entry checks as getView, so a tap on such a cell starts nothing.
				if (mShopList == null || mShopList.length() == 0) {
					return;
				}
				JSONObject jsonObj = mShopList.optJSONObject(position);
				if (jsonObj == null) {
					return;
				}
				JSONObject shop = jsonObj.optJSONObject("shop");
				if (shop == null) {
					return;
				}
				Intent intent = new Intent(mContext, StorePersonActivity.class);
				// The shop id is read with optString and passed as a String extra.
				intent.putExtra("shopId", shop.optString("id"));
				mContext.startActivity(intent);
			}
		});
		//点击更多跳分类数据
		mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,StoreCategoryActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

}
