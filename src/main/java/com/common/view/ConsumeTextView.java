/*
 * TextView and a link movement method that together decide whether a touch is kept. onTouchEvent
 * clears mLinkHit, lets the TextView run its movement method, and returns the flag that
 * LocalLinkMovementMethod sets only when the touch lands on a ClickableSpan. Returning false
 * otherwise lets the touch pass on to the enclosing view. The movement method also presses and
 * selects the span on down and clicks it on up.
 */
package com.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose clickable spans take the tap, while a tap anywhere else in the text goes on to
 * the parent (for example the comment row's own click).
 */
public class ConsumeTextView extends TextView {
    /**
     * Set per touch event by LocalLinkMovementMethod; it only means something right after
     * super.onTouchEvent in this class.
     */
    boolean mLinkHit;

    public ConsumeTextView(Context context) {
        super(context);
    }

    public ConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        super.onTouchEvent(event);
        return mLinkHit;
    }

    @Override
    public boolean hasFocusable() {
        // Reporting no focusable content keeps a list row that holds this view able to take its
        // own item clicks.
        return false;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_CANCEL) {
                // Converts the touch point to layout coordinates by removing padding and adding
                // the scroll offset, then maps it to a character offset to look up the spans
                // there.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // A cancel, or a touch on plain text, clears the pressed state and selection and
                // lets Touch handle scrolling. It then reports not handled, so the view returns
                // false.
                if (action == MotionEvent.ACTION_CANCEL || link.length == 0) {
                    releasePressed(widget, buffer);
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
                if (action == MotionEvent.ACTION_UP) {
                    releasePressed(widget, buffer);
                    link[0].onClick(widget);
                } else {
                    // Down only marks the span pressed and highlights its range; the click fires
                    // on the matching up.
                    if (link[0] instanceof TouchableSpan) {
                        ((TouchableSpan) link[0]).setPressed(true);
                    }
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    widget.invalidate();
                }
                if (widget instanceof ConsumeTextView) {
                    ((ConsumeTextView) widget).mLinkHit = true;
                }
                return true;
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

        private void releasePressed(TextView widget, Spannable buffer) {
            TouchableSpan[] spans = buffer.getSpans(0, buffer.length(), TouchableSpan.class);
            for (TouchableSpan span : spans) {
                span.setPressed(false);
            }
            widget.invalidate();
        }
    }
}
