/*
 * A row of five star images built in code. setStar lights the first stars and sets whether taps
 * may change the score. Each star's click handler calls setStar with that star's own rank while
 * clicks are allowed.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.zc.hsxy.R;

/**
 * 五颗星的评分条，每颗星是一个子 View
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int mStarCount;
    private boolean mClickable = true;

    public RatingBarView(Context context) {
        super(context);
        initView(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        // Each star is 14 dp square with a 2 dp gap on its right, turned into pixels for the
        // screen.
        int size = Utils.dipToPixels(context, 14);
        int margin = Utils.dipToPixels(context, 2);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.store_icon_star_n);
            // Copied into a final local so each listener keeps its own rank, 1 to 5.
            final int star = i + 1;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // A tap keeps the bar clickable, so the user can change the score again.
                        setStar(star, true);
                    }
                }
            });
            addView(imageView);
        }
    }

    /**
     * @param starCount 点亮的星数，超过五颗按五颗
     * @param clickable 之后能否点选星星改评分
     */
    public void setStar(int starCount, boolean clickable) {
        // Clamped to 0..5, so 7 lights all five stars and -1 lights none.
        mStarCount = Math.max(0, Math.min(STAR_COUNT, starCount));
        mClickable = clickable;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < mStarCount ? R.drawable.store_icon_star_p : R.drawable.store_icon_star_n);
        }
    }
}
