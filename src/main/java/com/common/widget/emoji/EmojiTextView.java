/*
 * A TextView for text holding [e]hex[/e] emoji tags: setEmojiText runs the string through
 * EmojiUtils.getEmojiCharSequence, so tags become enlarged emoji characters, while the inherited
 * setText shows text unchanged.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情标签的文本
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiText(String text) {
        setText(EmojiUtils.getEmojiCharSequence(text));
    }
}
