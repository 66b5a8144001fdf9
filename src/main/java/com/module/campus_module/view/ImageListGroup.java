/*
 * Builds a vertical column of ImageViews from a JSON array whose entries carry a "path" and an
 * optional "style" size. Each setData call clears the old children, sizes each image either to
 * full width or to the given dp size scaled to fit the screen, loads it through ImageLoad and
 * attaches a click handler. A click opens PhotoViewer over mMixObjs, the combined list that
 * Utils.getMixObjList builds from the list given to setLocalImgList and the JSON array.
 * setLocalImgList has to run before setData, because setData reads that list when it builds
 * mMixObjs.
 */
package com.module.campus_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListGroup extends LinearLayout {

	ArrayList<String> mMixObjs;
	ArrayList<String> mOnLinePathPathList;
	
	public ImageListGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public ImageListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(Context context, JSONArray jsonArray) {
		removeAllViews();
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}

		LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		vp.bottomMargin = Utils.dipToPixels(context, 10);
		ImageView iv;
		JSONObject obj;
		for (int i = 0; i < jsonArray.length(); i++) {
			obj = jsonArray.optJSONObject(i);
			if (obj == null || !obj.has("path")) {
				continue;
			}
			iv = new ImageView(context);
			iv.setScaleType(ScaleType.FIT_CENTER);
			vp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			vp.bottomMargin = Utils.dipToPixels(context, 10);
			String style = obj.optString("style");
			// style 形如 "宽x高"（dp）
			if (!Utils.isTextEmpty(style) && style.contains("x")) {
				try {
					// If the style has no height part or holds non-numbers, the exception is
					// swallowed and the image keeps the full-width, wrap-content params with
					// FIT_CENTER.
					String[] widthHeight = style.split("x");
					if (widthHeight != null && widthHeight.length > 0) {
						// The dp sizes become pixels first, then getRealWh caps the width to the
						// screen while keeping the aspect ratio.
						int[] wh = getRealWh(context, Utils.dipToPixels(context, Integer.parseInt(widthHeight[0])), Utils.dipToPixels(context, Integer.parseInt(widthHeight[1])));
						vp = new LayoutParams(wh[0], wh[1]);
						try {
							vp.bottomMargin = Utils.dipToPixels(context, 10);
							iv.setScaleType(ScaleType.FIT_XY);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {}
			}
			// Centring matters only when a style gives a width narrower than the screen.
			vp.gravity = Gravity.CENTER_HORIZONTAL;
			addView(iv, vp);
			// Views that have no fixed style size rely on adjusting their bounds to keep the
			// image's aspect ratio at wrap-content height.
			if (Utils.getAndroidSDKVersion() <= 20) {
				iv.setAdjustViewBounds(true);
			}
			ImageLoad.displayImage(
					context,
					obj.optString("path"),
					iv,
					ImageLoad.Type.Normal);
			// The position is the JSON index i, counted before any entries are skipped.
			iv.setOnClickListener(new OnImgClick(context, i));
		}
		mMixObjs = Utils.getMixObjList(mOnLinePathPathList, jsonArray);
	}
	
	class OnImgClick implements OnClickListener {
		
		Context context;
		int position;
		
		public OnImgClick(Context context, int position) {
			super();
			this.context = context;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 本地图片排在前面，点击位置需偏移本地图片数量
			int localSize = 0;
			// If setLocalImgList was never called, size() fails on null and the offset stays 0.
			try{localSize = mOnLinePathPathList.size();}catch(Exception e){}
			PhotoViewer photoViewer = new PhotoViewer(context,  localSize + position);
			photoViewer.setOnlineImgList(mMixObjs);
			photoViewer.showPhotoViewer(v);
		}
		
	}
	
	public void setLocalImgList(ArrayList<String> list) {
		mOnLinePathPathList = list;
	}
	
	/*
	 * 返回屏幕适配之后的宽高.
	 */
	private int[] getRealWh(Context context, int width, int height) {
		int[] wh = new int[2];
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The usable width is the screen width less 20 dp; for example with 1080 px at density 3
		// this gives 1080 - 60 = 1020.
		int width_max = dm.widthPixels - Utils.dipToPixels(context, 20);
		int height_max = dm.heightPixels;
		if (width <= width_max) {
			wh[0] = width;
			wh[1] = height;
		} else if (width > width_max) {
			wh[0] = width_max;
			float m = (float)width / width_max;
			wh[1] = (int)(height / m);
		}
		return wh;
	}
}
