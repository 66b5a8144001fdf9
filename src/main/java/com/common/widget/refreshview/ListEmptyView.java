/*
 * Vertical, centered LinearLayout that inflates view_list_empty into itself and exposes its
 * message TextView through setMsg, for use as a list's placeholder when there is no data.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

/**
 * 列表无数据时显示的图片与提示
 */
public class ListEmptyView extends LinearLayout {
    private TextView mMsgView;

    public ListEmptyView(Context context) {
        this(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 60 dp of top and bottom padding, converted to pixels by Utils.dipPx.
        int padding = Utils.dipPx(context, 60);
        setPadding(0, padding, 0, padding);
        LayoutInflater.from(context).inflate(R.layout.view_list_empty, this);
        mMsgView = (TextView) findViewById(R.id.tv_list_empty_msg);
    }

    public void setMsg(String msg) {
        mMsgView.setText(msg);
    }
}
