/*
 * Shows a grid of four image cells, each filled from one entry of a JSON module list, and opens a
 * store screen when a cell is tapped. initView inflates the layout, sizes it from the screen width
 * and attaches one click listener per cell. setModuleList loads the images and keeps the list.
 * setGoodsTypeList stores a second list that is read only when a cell is tapped. The click handler
 * reads both stored lists at tap time, so the setters may be called in either order before the
 * user taps.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreTodaySpecialActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 花市超市 模块视图
 */
public class HSStreetModuleView extends FrameLayout {

	/**
	 * These two arrays run in parallel: groupIds[i] is the tappable cell whose picture is
	 * moduleImgIds[i]. setModuleList depends on this match by position, and so does the click
	 * switch.
	 */
	public static final Integer[] groupIds = {R.id.group_1, R.id.group_2, R.id.group_3, R.id.group_4};
	public static final Integer[] moduleImgIds = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};

	Context mContext;
	View mGroupView;
	JSONArray mModuleList;
	JSONArray mGoodsTypeList;

	public HSStreetModuleView(Context context) {
		super(context);
		initView(context);
	}
	
	public HSStreetModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		this.mContext = context;
		mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_module, null);
		// The height comes from the screen width. With widthPixels 1080, itemHeight is 1080 *
		// 0.625 / 2 = 337.5. The layout height is (int)(337.5 + 225) = 562, plus
		// Utils.dipToPixels(context, 11).
		double itemHeight = context.getResources().getDisplayMetrics().widthPixels * 0.625 / 2;
		addView(mGroupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int)(itemHeight + 2.0 / 3 * itemHeight) + Utils.dipToPixels(context,11), Gravity.CENTER));
		// 设置子View点击事件
		for (int i = 0; i < groupIds.length; i++) {
			// Each cell gets its own OnItemClick instance, and onClick switches on the view id.
			mGroupView.findViewById(groupIds[i]).setOnClickListener(new OnItemClick());
		}
	}

	/**
	 * Only stored here. Its contents are sent as the "Data" extra when cell 2, 3 or 4 is tapped.
	 */
	public void setGoodsTypeList(JSONArray jsonGoodsType){
		mGoodsTypeList = jsonGoodsType;
	}

	public void setModuleList(JSONArray jsonArray){
		// A null or empty array returns early, which leaves the images already shown and the
		// previous mModuleList unchanged.
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		mModuleList = jsonArray;
		// 显示图片
		for (int i = 0; i < moduleImgIds.length; i++) {
			// Slots past the end of the array, and entries that are not JSON objects, are still
			// passed to ImageLoad with "" as the URL. This way every one of the four slots is
			// refreshed on each call.
			if (i > jsonArray.length() - 1) {
				ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				continue;
			}
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject == null) {
				ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				continue;
			}
			ImageLoad.displayImage(mContext, jsonObject.optString("image"), (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
		}
	}

	class OnItemClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				// The first cell opens its activity with no extras and does not read mModuleList.
				case R.id.group_1:{
					mContext.startActivity(new Intent(mContext, StoreTodaySpecialActivity.class));
					break;
				}
				case R.id.group_2:{
					// Cell group_2 maps to module index 1, group_3 to index 2 and group_4 to index
					// 3. A tap does nothing unless that entry exists and the goods type list is
					// non-empty.
					JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(1);
					if (jsonObject != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0){
						Intent intent = new Intent(mContext, StoreDetailActivity.class);
						// optInt returns 0 when "nativeCode" is absent, so the extra is always an
						// int.
						intent.putExtra("nativeCode",jsonObject.optInt("nativeCode"));
						intent.putExtra("storeGoods",1);
						intent.putExtra("Data",mGoodsTypeList.toString());
						mContext.startActivity(intent);
					}
					break;
				}
				case R.id.group_3:{
					JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(2);
					if (jsonObject != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0){
						Intent intent = new Intent(mContext, StoreDetailActivity.class);
						intent.putExtra("nativeCode",jsonObject.optInt("nativeCode"));
						intent.putExtra("storeGoods",1);
						intent.putExtra("Data",mGoodsTypeList.toString());
						mContext.startActivity(intent);
					}
					break;
				}
				case R.id.group_4:{
					JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(3);
					if (jsonObject != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0){
						Intent intent = new Intent(mContext, StoreDetailActivity.class);
						intent.putExtra("nativeCode",jsonObject.optInt("nativeCode"));
						intent.putExtra("storeGoods",1);
						intent.putExtra("Data",mGoodsTypeList.toString());
						mContext.startActivity(intent);
					}
					break;
				}
			}
		}
	}

}
