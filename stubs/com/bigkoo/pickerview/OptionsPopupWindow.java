// Stand-in for the pickerview library's OptionsPopupWindow: a bottom popup with one wheel of options (Android's NumberPicker) and cancel/confirm buttons.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.DensityUtil;

import java.util.List;

public class OptionsPopupWindow extends PopupWindow {

    private NumberPicker mPicker;
    private OnOptionsSelectListener mOnOptionsSelectListener;
    private OnOptionsCancelListener mOnOptionsCancelListener;
    private boolean mIsSelected;

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        LinearLayout barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView cancelView = createButton(context, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView submitView = createButton(context, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        barView.addView(cancelView, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 44), 1));
        barView.addView(submitView, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 44), 1));
        rootView.addView(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPicker = new NumberPicker(context);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        rootView.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionsSelectListener != null && mPicker.getDisplayedValues() != null) {
                    mIsSelected = true;
                    // Only one wheel exists here, so the second and third option indexes are
                    // always 0. The library's popup can show up to three linked wheels.
                    mOnOptionsSelectListener.onOptionsSelect(mPicker.getValue(), 0, 0);
                }
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mIsSelected && mOnOptionsCancelListener != null) {
                    mOnOptionsCancelListener.onOptionsCancel();
                }
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView createButton(Context context, String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#2A7FE0"));
        textView.setGravity(gravity);
        int padding = DensityUtil.dip2px(context, 15);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public void setPicker(List<String> options) {
        mPicker.setDisplayedValues(null);
        if (options == null || options.size() == 0) {
            mPicker.setMinValue(0);
            mPicker.setMaxValue(0);
            return;
        }
        mPicker.setMinValue(0);
        mPicker.setMaxValue(options.size() - 1);
        mPicker.setDisplayedValues(options.toArray(new String[options.size()]));
    }

    public void setSelectOptions(int option1) {
        if (option1 >= mPicker.getMinValue() && option1 <= mPicker.getMaxValue()) {
            mPicker.setValue(option1);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mIsSelected = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        mOnOptionsCancelListener = listener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnOptionsCancelListener {
        void onOptionsCancel();
    }
}
