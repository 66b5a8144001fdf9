/*
 * Compound view that inflates one layout into itself and exposes setters for its picture, text
 * lines, fifth-line visibility and left button. Both constructors inflate before returning, so
 * every setter can look its child up by id in mConvertView. Each call searches the tree again
 * rather than keeping the child.
 */
package com.module.enter_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

/**
 * 新生信息块：头像、五行文字和左侧按钮
 */
public class NewcomersInformation extends LinearLayout {

    private View mConvertView;

    public NewcomersInformation(Context context) {
        super(context);
        initView(context);
    }

    public NewcomersInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, then added here with explicit LayoutParams: full width,
        // height of its content.
        mConvertView = View.inflate(context, R.layout.view_newcomers_information, null);
        addView(mConvertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFirstText(String text) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_first)).setText(text);
    }

    public void setSecondText(String text) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_second)).setText(text);
    }

    public void setThirdText(String text) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_third)).setText(text);
    }

    public void setFourthText(String text) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_fourth)).setText(text);
    }

    public void setFifthTextVisibility(int visibility) {
        mConvertView.findViewById(R.id.newcomers_fifth).setVisibility(visibility);
    }

    public void setPicture(String url) {
        // The picture is fetched from url by ImageLoad with the Normal type rather than set
        // directly.
        ImageLoad.displayImage(getContext(), url, (ImageView) mConvertView.findViewById(R.id.newcomers_picture), ImageLoad.Type.Normal);
    }

    public void setLeftButtonVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE, as setFifthTextVisibility does.
        mConvertView.findViewById(R.id.newcomers_left_button).setVisibility(visibility);
    }

    public void setLeftButtonText(String text) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_left_button)).setText(text);
    }

    public void setLeftButtonTextColour(int color) {
        ((TextView) mConvertView.findViewById(R.id.newcomers_left_button)).setTextColor(color);
    }

    public void setLeftButtonBackground(int resId) {
        // resId is a drawable resource; it replaces the button's whole background.
        mConvertView.findViewById(R.id.newcomers_left_button).setBackgroundResource(resId);
    }
}
