package com.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of com.elmevia.view.TabBarView with a one-argument selection listener: every
 * selection, tapped or by selectItem, is told the same way.
 */
public class TabBarView extends com.elmevia.view.TabBarView {

    public interface OnItemSelectedListeners {
        void onItemSelected(int position);
    }

    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListeners listener) {
        super.setOnItemSelectedListener(listener == null ? null : new com.elmevia.view.TabBarView.OnItemSelectedListeners() {
            @Override
            public void onItemSelected(int position, boolean isPassive) {
                listener.onItemSelected(position);
            }
        });
    }

    public void selectItem(int position) {
        selectItem(position, true);
    }
}
