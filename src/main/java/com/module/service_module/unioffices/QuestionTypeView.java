/*
 * Builds one labelled form field from a JSON question. It shows a stored "result", a value from
 * the user's profile chosen by questionType, or an editable box when neither gives text. setData
 * rebuilds the field on every call. getValue then reads whichever of the text view and the edit
 * box is visible, while isRequired and getName return what setData stored.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class QuestionTypeView extends FrameLayout {
	ViewGroup mGroupView;
	String[] mQuestionTypeList;
	/**
	 * Profile keys indexed by questionType minus one.
	 */
	String[] mQuestionKeyList;
	private boolean isRequired = false;
	private String name = "";

	public QuestionTypeView(Context context) {
		super(context);
	}

	public QuestionTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		// 问题类型
		mQuestionKeyList = context.getResources().getStringArray(R.array.questiontype_key);

		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_questiontype, this);
	}

	public void setData(Context context, JSONObject data) {
		// Clearing first keeps repeated setData calls from stacking layouts. Null data leaves the
		// field empty.
		removeAllViews();
		if (data == null) return;
		
		initView(context);
		
		isRequired = data.optBoolean("isRequired", false);
		int type = data.optInt("questionType", 0);
		name = data.optString("name");
		((TextView) mGroupView.findViewById(R.id.tv_key)).setText(data.optString("name"));		
		// A non-empty "result" wins over any profile lookup, and the text view stays visible in
		// that case.
		if (!Utils.isTextEmpty(data.optString("result"))) {
			((TextView) mGroupView.findViewById(R.id.tv_value)).setText(data.optString("result"));
		} else { 
			// 类型 6 为性别
			if (type == 6) {
				// Type 6 reads "xb": "0" shows user_xb_nv, and any other value shows user_xb_nan.
				String xb = DataLoader.getInstance().getUsetInfoKey("xb");
				((TextView) mGroupView.findViewById(R.id.tv_value)).setText(xb.equalsIgnoreCase("0") ? R.string.user_xb_nv : R.string.user_xb_nan);
			} else {
				// Type 2, for example, reads the profile key at index 1. Types outside 1..length
				// give "", which falls through to the edit box.
				String value = (type >= 1 && type <= mQuestionKeyList.length) ? DataLoader.getInstance().getUsetInfoKey(mQuestionKeyList[type - 1]) : "";
				if (Utils.isTextEmpty(value)) {
					mGroupView.findViewById(R.id.tv_value).setVisibility(View.GONE);
					mGroupView.findViewById(R.id.edt_transact).setVisibility(View.VISIBLE);
					// Being required only changes the edit box hint; nothing here enforces input.
					if (isRequired) {
						((EditText) mGroupView.findViewById(R.id.edt_transact)).setHint(context.getResources().getString(R.string.text_need_full));
					}
				} else {
					mGroupView.findViewById(R.id.edt_transact).setVisibility(View.GONE);
					((TextView) mGroupView.findViewById(R.id.tv_value)).setText(value);
				}
			}
		}
	}
	
	public String getValue() {
		if (mGroupView == null) {
			return "";
		} else {
			// The visible view decides the source: stored or profile text from tv_value, otherwise
			// whatever the user typed.
			if (mGroupView.findViewById(R.id.tv_value).getVisibility() == View.VISIBLE) {
				return ((TextView) mGroupView.findViewById(R.id.tv_value)).getText().toString();
			} else { 
				return ((EditText) mGroupView.findViewById(R.id.edt_transact)).getText().toString();
			}
		}
	}

	public boolean isRequired() {
		return isRequired;
	}
	
	public String getName() {
		return name;
	}
}
