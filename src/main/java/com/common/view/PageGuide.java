/*
 * Horizontal, centered row of ImageViews, one per page, where setSelect swaps the drawables so
 * only the mark at the given index shows mSelectRes. setRes must come before setParams, whose
 * closing setSelect(0) applies the ids.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page marks under a banner; the selected page's mark uses the selected drawable.
 */
public class PageGuide extends LinearLayout {
    private int mSelectRes;
    private int mNormalRes;

    public PageGuide(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public PageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setRes(int selectRes, int normalRes) {
        mSelectRes = selectRes;
        mNormalRes = normalRes;
    }

    /**
     * One mark of width by height pixels per page. A single page shows no marks.
     */
    public void setParams(int count, int width, int height) {
        removeAllViews();
        // Old marks are removed first, so dropping to one page clears the row.
        if (count <= 1) {
            return;
        }
        // Three density-independent pixels on each side: at density 2 that is 6 px, so neighboring
        // marks sit 12 px apart.
        int margin = (int) (getResources().getDisplayMetrics().density * 3);
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(width, height);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(iv, lp);
        }
        setSelect(0);
    }

    public void setSelect(int index) {
        // An index outside the children leaves every mark normal.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectRes : mNormalRes);
        }
    }
}
