/*
 * Offers a single-choice fee picker. setData parses the "moreCost" string into a JSON array and
 * makes one radio button per option, labelled with its price. It pre-checks the ids listed in
 * "costItems". mValueMap maps each button id, which is the option's "id", to its price.
 * getCheckId, getCheckText and getCheckCost read the current selection back through the
 * RadioGroup.
 */
package com.module.service_module.unioffices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class SingleFeesView extends FrameLayout {
	ViewGroup mGroupView;
	RadioGroup mRadioGroup;
	/**
	 * This map is never cleared, so entries from earlier setData calls remain, and a reused id
	 * overwrites its older price.
	 */
	HashMap<Integer, Double> mValueMap = new HashMap<Integer, Double>();

	public SingleFeesView(Context context) {
		super(context);
	}

	public SingleFeesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleFeesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_single_select, this);
	}
	
	public void setData(Context context, JSONObject data) {
		removeAllViews();
		if (data == null) return;
		
		initView(context);
		
		((TextView) mGroupView.findViewById(R.id.tv_name)).setText(data.optString("moreCostTitle"));
		JSONArray items = null;
		if (data.has("moreCost")) {
			try {
				// "moreCost" holds the array as a string. If parsing fails, items stays null and
				// no options are shown.
				items = new JSONArray(data.optString("moreCost"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// "costItems" is either a comma list such as "3,5", which is split into "3" and "5", or a
		// single id such as "3", which is matched whole further down.
		String checkIds = data.optString("costItems");
		String[] mIds = null;
		if (!Utils.isTextEmpty(checkIds) && checkIds.contains(",")) {
			mIds = checkIds.split(",");
		}
		
		if (items != null && items.length() != 0) {
			((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
			
			if (mRadioGroup != null) {
				 mRadioGroup.removeAllViews();
				 mRadioGroup = null;
			}
			
			mRadioGroup = new RadioGroup(context);
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = items.optJSONObject(i);
				if (obj != null) {
					RadioButton radioBtn = (RadioButton) View.inflate(context, R.layout.group_radiobutton, null);
					// The option id becomes the button id, defaulting to 0, so getCheckId and
					// mValueMap both key on it.
					radioBtn.setId(obj.optInt("id", 0));
					// An option with key "Bed" and value 12.5 is labelled "Bed \t¥12.50".
					radioBtn.setText(obj.optString("key") + " \t¥" + new DecimalFormat("0.00").format(obj.optDouble("value")));
					mValueMap.put(obj.optInt("id", 0), obj.optDouble("value", 0));
					
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dipToPixels(context, 10), 0, 0, Utils.dipToPixels(context, 10));
					radioBtn.setLayoutParams(lp);
					mRadioGroup.addView(radioBtn);
					
					// If several listed ids match, the RadioGroup keeps only one checked, the one
					// set last.
					if (mIds != null && mIds.length > 0) {
						for (int k = 0; k < mIds.length; k++) {
							if (obj.optString("id").equalsIgnoreCase(mIds[k])) {
								radioBtn.setChecked(true);
							}
						}
					} else if (!Utils.isTextEmpty(checkIds) && obj.optString("id").equalsIgnoreCase(checkIds)) {
						radioBtn.setChecked(true);
					}
				}
			}
			
			((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
		}
	}

	public String getCheckId() {
		if (mRadioGroup == null) {
			return "";
		} else {
			// With nothing checked, the RadioGroup reports -1, so this returns "-1".
			return "" + mRadioGroup.getCheckedRadioButtonId();
		}
	}
	
	public String getCheckText() {
		if (mRadioGroup == null) {
			return "";
		} else {
			// The button is found in this view's own hierarchy by the checked id.
			RadioButton selectedBtn = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
			if (selectedBtn == null) return "";
			return selectedBtn.getText().toString();
		}
	}
	
	public double getCheckCost() {
		if (mRadioGroup == null) {
			return 0;
		} else {
			// No selection (-1) or an unmapped id gives a cost of 0.
			if (!mValueMap.containsKey(mRadioGroup.getCheckedRadioButtonId())) return 0;
			return mValueMap.get(mRadioGroup.getCheckedRadioButtonId());
		}
	}
}
