package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equal-width tabs whose views come from a TabBarAdapter: getSeletedView for the selected
 * tab, getNOSeletedView for the others. Each is handed the view it gave before, so it can update
 * that view in place.
 */
public class TabBarView extends LinearLayout {

    public interface TabBarAdapter {
        int getCount();

        View getSeletedView(int position, View view);

        View getNOSeletedView(int position, View view);
    }

    /**
     * Tells a tab change: isPassive is false for a tap, and as selectItem was given otherwise.
     */
    public interface OnItemSelectedListeners {
        void onItemSelected(int position, boolean isPassive);
    }

    /**
     * Asked before a tapped tab is selected; true keeps the tap from selecting it.
     */
    public interface onItemSelectedBeforeListeners {
        boolean onItemSelectedBefore(int position);
    }

    private TabBarAdapter mAdapter;
    private OnItemSelectedListeners mOnItemSelectedListener;
    private onItemSelectedBeforeListeners mOnItemSelectedBeforeListener;

    public TabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addTabView(i, mAdapter.getNOSeletedView(i, null));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListeners listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnItemSelectedBeforeListeners(onItemSelectedBeforeListeners listener) {
        mOnItemSelectedBeforeListener = listener;
    }

    public void selectItem(int position, boolean isPassive) {
        if (mAdapter == null || position < 0 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View old = getChildAt(i);
            View view = (i == position) ? mAdapter.getSeletedView(i, old) : mAdapter.getNOSeletedView(i, old);
            if (view != old) {
                removeViewAt(i);
                addTabView(i, view);
            }
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position, isPassive);
        }
    }

    private void addTabView(final int position, View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedBeforeListener != null && mOnItemSelectedBeforeListener.onItemSelectedBefore(position)) {
                    return;
                }
                selectItem(position, false);
            }
        });
        addView(view, position, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
}
