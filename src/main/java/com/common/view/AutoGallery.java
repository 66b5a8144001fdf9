/*
 * Banner that advances itself by feeding a DPAD_RIGHT key press to the Gallery on a repeating
 * Handler timer, and turns every fling into a single left or right key press. One runnable reposts
 * itself each mDuration ms. setAutoScroll, touch release and window attach each drop any pending
 * copy before posting, so only one chain is queued, while touch down and detach cancel it.
 * mAutoScroll decides whether release and reattach restart the chain.
 */
package com.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery that moves one page every mDuration ms while it holds more than one page, and
 * moves at most one page per fling. Auto scrolling pauses while a finger is down.
 */
public class AutoGallery extends Gallery {
    /**
     * Page count set by the caller; together with the adapter's count it must exceed 1 before the
     * timer moves anything.
     */
    private int mLength = 0;
    private int mDuration = 4000;
    private boolean mAutoScroll = false;
    private Handler mHandler = new Handler();

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself even when it does not move, so the timer keeps running
            // and starts paging once enough pages exist.
            if (mLength > 1 && getCount() > 1) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            mHandler.postDelayed(this, mDuration);
        }
    };

    public AutoGallery(Context context) {
        super(context);
    }

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLength(int length) {
        mLength = length;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Starts the timer; calling it again restarts it rather than adding a second one.
     */
    public void setAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, mDuration);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (e2 to the right of e1) shows the previous page, and a missing
        // event falls through to the next page. Returning true keeps Gallery's own fling momentum
        // from running.
        if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAutoScroll) {
                    mHandler.removeCallbacks(mScrollRunnable);
                    mHandler.postDelayed(mScrollRunnable, mDuration);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.postDelayed(mScrollRunnable, mDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollRunnable);
    }
}
