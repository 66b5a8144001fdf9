/*
 * Adapter that feeds a Spinner from a JSONArray, drawing one row per element with that element's
 * "name". Both the closed spinner and its drop-down use getView.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerAdapterView extends ContentAdapter implements SpinnerAdapter {
	Context mContext;
	JSONArray mDataList;
	
	public SpinnerAdapterView(Context context, JSONArray dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (mDataList != null && mDataList.length() > 0) {
			return mDataList.length();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered.
			convertView = View.inflate(mContext, R.layout.itemcell_spinneradapter, null);
		}
		
		JSONObject mData = mDataList.optJSONObject(position);
		// An element that is not an object keeps whatever text the recycled row already had.
		if (mData != null) {
			((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.optString("name"));
		}
		return convertView;
	}

}
