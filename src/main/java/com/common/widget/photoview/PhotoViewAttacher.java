/*
 * Adds pinch zoom, drag, double-tap zoom and tap callbacks to an ImageView by switching it to
 * MATRIX scale type and taking over its touch and layout listeners. The displayed matrix is
 * mBaseMatrix, which fits the image centered in the view, followed by mSuppMatrix, which holds the
 * user's zoom and pan. Gesture callbacks change only mSuppMatrix and then call
 * checkAndDisplayMatrix, which corrects the position and pushes the combined matrix to the view;
 * update resets both after an image or size change.
 */
package com.common.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、拖动、双击放大及单击回调，缩放用Matrix完成
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Scales are relative to the fitted image, read from mSuppMatrix alone: 1 is the centered fit,
     * 2 the double-tap level, 3 the pinch maximum.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // 缩放限制在最小与最大之间
                if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                } else if (scale * factor > MAX_SCALE) {
                    // Example: at scale 2.5 a factor of 1.5 would give 3.75, so the factor becomes
                    // 3 / 2.5 = 1.2 and the result lands exactly on 3.
                    factor = MAX_SCALE / scale;
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report the scrolls, taps and
                // double taps that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored while a pinch runs, so two-finger movement only scales.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Distances are the previous position minus the current one, so they are negated
                // to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 (e.g. 1 or 1.5) it zooms to 2 around the tap point; at 2 or above it
                // returns to 1.
                setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public float getScale() {
        // Only the x scale is read; every scale step here applies the same factor to both axes.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // The factor is relative to the current scale, e.g. going from 2 to 1 posts a factor of
        // 0.5 around the focus.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // 放大时拖动图片，未放大时交给ViewPager翻页
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Both detectors see every event, and returning true consumes the whole gesture for this
        // view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that keep the same bounds are ignored, so zoom survives them; a real size
        // change resets it.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /**
     * 图片或尺寸变化后重新计算，图片居中完整显示
     */
    public void update() {
        // Both matrices are reset, so any zoom or pan is lost on each call.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // With no drawable, a zero intrinsic size or an unmeasured view, the base stays identity
        // and the image draws at its own size from the top-left.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 图片小于控件时居中，大于控件时边缘不离开控件
     */
    private void checkMatrixBounds() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float deltaX = 0, deltaY = 0;
        if (rect.height() <= viewHeight) {
            // Example: view height 1920, image height 540 with top at 600 gives deltaY = (1920 -
            // 540) / 2 - 600 = 90, moving it back to the center at 690.
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }
}
