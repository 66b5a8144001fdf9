/*
 * Shows a single-choice question as a radio list. setData titles it from "name", adds the required
 * marker when "isRequired" is set, and creates one button per element of "items", checked
 * according to that element's "checked" flag. getCheckId and getCheckText read the selection back
 * from the current RadioGroup.
 */
package com.module.service_module.unioffices;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleSelectView extends FrameLayout {
	ViewGroup mGroupView;
	RadioGroup mRadioGroup;

	public SingleSelectView(Context context) {
		super(context);
	}

	public SingleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_single_select, this);
	}
	
	public void setData(Context context, JSONObject data) {
		removeAllViews();
		if (data == null) return;
		
		initView(context);
		
		String name = data.optString("name");
		// A required question gets the text_need_full string appended to its title.
		if (data.optBoolean("isRequired", false)) {
			name += context.getResources().getString(R.string.text_need_full);
		}
		
		((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
		JSONArray items = data.optJSONArray("items");
		
		if (items != null && items.length() != 0) {
			((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
			
			// The previous group is emptied and replaced, so only the newest buttons are read by
			// the getters.
			if (mRadioGroup != null) {
				 mRadioGroup.removeAllViews();
				 mRadioGroup = null;
			}
			
			mRadioGroup = new RadioGroup(context);
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = items.optJSONObject(i);
				if (obj != null) {
					RadioButton radioBtn = (RadioButton) View.inflate(context, R.layout.group_radiobutton, null);
					// Items without an "id" all get button id 0.
					radioBtn.setId(obj.optInt("id", 0));
					radioBtn.setText(obj.optString("name"));
					radioBtn.setChecked(obj.optBoolean("checked", false));
					
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dipToPixels(context, 10), 0, 0, Utils.dipToPixels(context, 10));
					radioBtn.setLayoutParams(lp);
					mRadioGroup.addView(radioBtn);
				}
			}
			
			((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
		}
	}

	public String getCheckId() {
		if (mRadioGroup == null) {
			return "";
		} else {
			// With no checked button, this returns "-1".
			return "" + mRadioGroup.getCheckedRadioButtonId();
		}
	}
	
	public String getCheckText() {
		if (mRadioGroup == null) {
			return "";
		} else {
			// A lookup by the checked id; -1 finds nothing, so the result is "".
			RadioButton selectedBtn = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
			if (selectedBtn == null) return "";
			return selectedBtn.getText().toString();
		}
	}
}
