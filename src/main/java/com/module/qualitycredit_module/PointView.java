/*
 * Draws one filled circle inside a fixed square. selete stores whether the dot is finished and
 * current and then calls invalidate, and onDraw takes the colour from finished and the radius from
 * current.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.common.util.Utils;
import com.zc.hsxy.R;

/**
 * 步骤指示圆点：已完成为主色、未完成为灰色，当前页的圆点画大一些
 */
public class PointView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFinished = false;
    private boolean mCurrent = false;

    public PointView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored, so the view is always 14dp square
        // whatever room it is offered.
        int size = Utils.dipToPixels(getContext(), 14.0f);
        setMeasuredDimension(size, size);
    }

    public void selete(boolean finished, boolean current) {
        mFinished = finished;
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mFinished ? getResources().getColor(R.color.color_main_tone) : Color.parseColor("#cccccc"));
        float radius = getWidth() / 2.0f;
        // The radius is half the width, so the current dot fills the square and the others use 60
        // percent of it; at 14dp that is 7dp against 4.2dp.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, mCurrent ? radius : radius * 0.6f, mPaint);
    }
}
