/*
 * View that fills a bar from the left edge in proportion to a 0 to 100 progress, using the
 * main-tone color.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

/**
 * Thin page-load bar drawn in the main tone. It hides itself once the progress reaches 100.
 */
public class ColorProgressBar extends View {
    private Paint mPaint;
    private int mProgress = 0;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.color_main_tone));
    }

    public void setProgress(int progress) {
        // Clamps out-of-range input: 150 becomes 100 and hides the bar, and -5 becomes 0 and shows
        // it empty.
        mProgress = Math.max(0, Math.min(100, progress));
        setVisibility(mProgress >= 100 ? View.GONE : View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 720 at progress 40 gives a filled rect 288 px wide; the float division keeps
        // partial pixels.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
