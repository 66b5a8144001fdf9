/*
 * Builds a drop-down question field from JSON. setData titles it, fills the Spinner through
 * SpinnerAdapterView from "items", and selects the first item flagged "checked", or the first item
 * when none is flagged. The selection listener copies the chosen item's id and name into mSelectId
 * and mSelectName, which the getters return. Both values are null until a selection is reported.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerView extends FrameLayout {
	JSONArray mDataList;
	Spinner mSpinner;
	ViewGroup mGroupView;
	String mSelectId;
	String mSelectName;

	public SpinnerView(Context context) {
		super(context);
	}

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_transact_spinnerview, this);
		mSpinner = (Spinner) mGroupView.findViewById(R.id.spinner);
	}

	public void setData(Context context, JSONObject data) {
		removeAllViews();
		// The old choice is cleared first, so it does not survive new data or null data.
		mSelectId = null;
		mSelectName = null;
		if (data == null) return;

		initView(context);

		String name = data.optString("name");
		if (data.optBoolean("isRequired", false)) {
			name += context.getResources().getString(R.string.text_need_full);
		}
		((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);

		mDataList = data.optJSONArray("items");

		// With no items, the spinner gets no adapter or listeners, and the getters stay null.
		if (mDataList == null || mDataList.length() == 0) return;

		mSpinner.setAdapter(new SpinnerAdapterView(context, mDataList));
		// Tapping anywhere on the row opens the spinner.
		mGroupView.findViewById(R.id.group_spinner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		});
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (mDataList != null && mDataList.length() != 0) {
					JSONObject selectObj = mDataList.optJSONObject(arg2);
					if (selectObj != null) {
						mSelectId = selectObj.optString("id");
						mSelectName = selectObj.optString("name");

						((TextView) mGroupView.findViewById(R.id.tv_select)).setText(selectObj.optString("name"));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// If no item is flagged, index 0 is selected.
		int selectedIndex = 0;
		for (int i = 0; i < mDataList.length(); i++) {
			JSONObject dataObj = mDataList.optJSONObject(i);
			if (dataObj != null && dataObj.optBoolean("checked", false)) {
				selectedIndex = i;
				break;
			}
		}
		// The listener is attached before this call, so the initial choice is recorded too.
		mSpinner.setSelection(selectedIndex, true);
	}

	public String getSelectId() {
		return mSelectId;
	}

	public String getSelectName() {
		return mSelectName;
	}
}
