/*
 * PopupWindow whose content is a NumberPicker loaded from a JSONArray of strings, with cancel and
 * confirm buttons. The array is copied once into mOptions, which backs both the wheel's displayed
 * values and the text passed to the listener, so picker value i always pairs with mOptions[i].
 * Dismissal by any route resets the activity window alpha to 1.
 */
package com.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zc.hsxy.R;

import org.json.JSONArray;

/**
 * Bottom popup with one wheel of the given strings. Confirming reports the chosen index and text
 * and leaves the popup open; cancel or a tap outside closes it. The activity is dimmed through
 * backgroundAlpha while it shows.
 */
public class OptionsPickerPopuWindow extends PopupWindow {
    private Activity mActivity;
    private NumberPicker mPicker;
    private String[] mOptions;
    private OnOptionsSelectListener mOnOptionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options, String optionsStr);
    }

    public OptionsPickerPopuWindow(Activity activity, JSONArray options) {
        super(View.inflate(activity, R.layout.popupwindow_options_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        View view = getContentView();
        mPicker = (NumberPicker) view.findViewById(R.id.numberpicker_options);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        // A null or empty array leaves the wheel unconfigured and makes confirm do nothing.
        int length = options == null ? 0 : options.length();
        mOptions = new String[length];
        for (int i = 0; i < length; i++) {
            mOptions[i] = options.optString(i);
        }
        if (length > 0) {
            mPicker.setMinValue(0);
            mPicker.setMaxValue(length - 1);
            mPicker.setDisplayedValues(mOptions);
        }
        view.findViewById(R.id.textview_options_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.textview_options_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionsSelectListener != null && mOptions.length > 0) {
                    int index = mPicker.getValue();
                    // For ["A","B","C"] the wheel spans 0 to 2, and choosing the middle entry
                    // reports (1, "B").
                    mOnOptionsSelectListener.onOptionsSelect(index, mOptions[index]);
                }
            }
        });
        // Focusable, outside touchable and a non-null transparent background together let a tap
        // outside or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    /**
     * Dims (below 1) or restores (1) the activity behind the popup.
     */
    public void backgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window's attributes; 1 is fully opaque.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
