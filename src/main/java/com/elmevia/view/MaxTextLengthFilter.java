/*
 * Length-capping InputFilter. It works out how much of the incoming text still fits, then accepts
 * it whole, truncates it or drops it.
 */
package com.elmevia.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Keeps an input at most mMaxLength characters and shows the hint (formatted with the limit) when
 * input is cut.
 */
public class MaxTextLengthFilter implements InputFilter {

    private Context mContext;
    private int mHintId;
    private int mMaxLength;

    public MaxTextLengthFilter(Context context, int hintId, int maxLength) {
        mContext = context;
        mHintId = hintId;
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed. With a limit of 10, 8 existing characters
        // and nothing selected, typing 3 characters gives keep 2, so only the first 2 are
        // inserted.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Returning null tells the framework to accept the input unchanged.
            return null;
        }
        Toast.makeText(mContext, String.format(mContext.getString(mHintId), mMaxLength), Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}
