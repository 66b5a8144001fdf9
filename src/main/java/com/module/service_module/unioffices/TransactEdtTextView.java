/*
 * Renders one labelled text-input row of a form from a JSON field object and reads back what was
 * typed. setData inflates the row straight into this frame, labels it with name plus a required
 * suffix when isRequired is true, prefills the box from result and caps input with an
 * 800-character filter. The three-argument overload can also shrink the box to a 30 dp row and
 * trim input past 20 characters. getText returns the current input, or "" when nothing is bound.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 描述：办理文本输入项
 */
public class TransactEdtTextView extends FrameLayout {

	/**
	 * Because the layout is inflated with this as root, inflate returns this frame itself. It is
	 * set to null when obj is null so getText can return "".
	 */
	ViewGroup mGroupView;
	Context mContext;

	public TransactEdtTextView(Context context) {
		super(context);
	}

	public TransactEdtTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransactEdtTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initView(Context context) {
		mContext = context;
		// Children attach directly to this frame; setData's removeAllViews beforehand makes
		// rebinding replace rather than append.
		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_transact_text, this);
	}
	
	/**
	 * A null obj leaves the row empty and getText returning "". isRequired defaults to false; for
	 * example name "Phone" with isRequired true is shown with the required suffix appended.
	 */
	public void setData(Context context, JSONObject obj) {
		removeAllViews();
		if(obj == null) {
			mGroupView = null;
			return;
		}
		initView(context);
		
		String name = obj.optString("name");
		boolean isRequired = obj.optBoolean("isRequired", false);
		
		if (isRequired){
			name += context.getResources().getString(R.string.text_need_full);
		}
		((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
		((EditText) mGroupView.findViewById(R.id.edt_transact)).setText(obj.optString("result"));
		((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[] { new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word, 800) });
	}
	
	public void setData(Context context, JSONObject obj, boolean isSingleLine) {
		removeAllViews();
		if(obj == null) {
			mGroupView = null;
			return;
		}
		initView(context);
		
		String name = obj.optString("name");
		boolean isRequired = obj.optBoolean("isRequired", false);
		
		if (isRequired){
			name += context.getResources().getString(R.string.text_need_full);
		}
		((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
		((EditText) mGroupView.findViewById(R.id.edt_transact)).setText(obj.optString("result"));
		((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[] { new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word, 800) });
		 // Margins are 10 dp left, right and bottom, and height is fixed at 30 dp, overriding the
		 // WRAP_CONTENT passed to the constructor.
		 if(isSingleLine){
			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			 layoutParams.leftMargin = Utils.dipToPixels(mContext, 10);
			 layoutParams.rightMargin = Utils.dipToPixels(mContext, 10);
			layoutParams.bottomMargin = Utils.dipToPixels(mContext, 10);
			layoutParams.height = Utils.dipToPixels(mContext, 30);
			final EditText editText = (EditText) mGroupView.findViewById(R.id.edt_transact);
			editText.setLayoutParams(layoutParams);
			// Each setData call inflates a new EditText, so only one watcher is attached to the
			// box that is shown.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Pasting 25 characters shows the toast, keeps the first 20 and moves the
					// cursor to 20. The setText call fires this method again with 20 characters,
					// which fails the check, so it does not loop.
					if (arg0.toString().length()>20){
						Toast.makeText(mContext,R.string.refuseInput,Toast.LENGTH_SHORT).show();
						editText.setText(arg0.toString().substring(0, 20));
		                // 设置新的光标所在位置   
		                editText.setSelection(20);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		 }

	}

	
	/**
	 * Reads the live EditText on each call, so edits made after setData are included.
	 */
	public String getText() {
		if(mGroupView == null) {
			return "";
		}
		return ((EditText) mGroupView.findViewById(R.id.edt_transact)).getText().toString();
	}

}
