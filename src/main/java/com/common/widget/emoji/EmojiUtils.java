/*
 * Converts between emoji characters and the [e]hex[/e] tag form used in text sent to the server.
 * Outgoing text goes through convertToUnicode, which tags every code point isEmoji accepts.
 * Incoming strings, alone or as string fields of JSON objects, go back through convertToEmoji, and
 * getEmojiCharSequence also adds size spans for display. getEmojiList reads from the context
 * stored by setContext, so setContext must run first.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：发给服务器的文本中表情写作 [e]1f604[/e]（表情的unicode码），显示时换回表情字符
 */
public class EmojiUtils {
    /**
     * Group 1 captures one to six hex digits; tags with longer or non-hex contents are not matched
     * and stay as literal text.
     */
    private static final Pattern EMOJI_TAG = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");
    private static final float EMOJI_SIZE = 1.2f;

    /**
     * Holds the application context rather than the one passed in; it is null until setContext
     * runs, and getEmojiList then throws a NullPointerException.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 表情选择框里的表情
     */
    public static List<String> getEmojiList() {
        List<String> list = new ArrayList<>();
        String[] codes = mContext.getResources().getStringArray(R.array.widget_emoji_codes);
        for (String code : codes) {
            // Each array entry is parsed as hex, e.g. "1f604" becomes 0x1F604 and then its
            // two-char surrogate pair; a non-hex entry throws NumberFormatException.
            list.add(new String(Character.toChars(Integer.parseInt(code, 16))));
        }
        return list;
    }

    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    /**
     * 表情字符转为 [e]unicode[/e]，提交给服务器前调用
     */
    public static String convertToUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // Walking by code point keeps a surrogate pair together, so U+1F604 is written once as
            // "[e]1f604[/e]" in lowercase hex and i advances by 2.
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                builder.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * 文本中的表情统一为 [e]unicode[/e] 标签，交给EmojiTextView显示
     */
    public static String convertToTag(String text) {
        return convertToUnicode(text);
    }

    /**
     * [e]unicode[/e] 标签换回表情字符
     */
    public static String convertToEmoji(String text) {
        if (text == null || !text.contains("[e]")) {
            return text;
        }
        Matcher matcher = EMOJI_TAG.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            // Six hex digits can exceed 0x10FFFF (e.g. "ffffff"), and such a tag is kept verbatim;
            // quoteReplacement stops appendReplacement from reading $ or \ in the text as group
            // references or escapes.
            String emoji = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : matcher.group();
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(emoji));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 把对象中文本里的表情标签换成表情字符
     */
    public static void replaceEmoji(JSONObject obj) {
        if (obj == null) {
            return;
        }
        Iterator<String> keys = obj.keys();
        // Keys are copied first so put does not change the object while its key iterator is in
        // use; only top-level string values are converted, and nested objects or arrays are left
        // as they are.
        List<String> keyList = new ArrayList<>();
        while (keys.hasNext()) {
            keyList.add(keys.next());
        }
        for (String key : keyList) {
            Object value = obj.opt(key);
            if (value instanceof String && ((String) value).contains("[e]")) {
                try {
                    obj.put(key, convertToEmoji((String) value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void replaceEmoji(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects give null from optJSONObject and are skipped by the
            // object overload's null check.
            replaceEmoji(array.optJSONObject(i));
        }
    }

    /**
     * 标签换成表情字符，每个表情加上放大的span
     */
    public static CharSequence getEmojiCharSequence(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : convertToEmoji(text));
        String str = builder.toString();
        int i = 0;
        while (i < str.length()) {
            int codePoint = str.codePointAt(i);
            int count = Character.charCount(codePoint);
            // Spans cover whole code points, so a surrogate pair gets one 1.2x span over both
            // chars; FE0F and 200D also count as emoji here and are enlarged too.
            if (isEmoji(codePoint)) {
                builder.setSpan(new RelativeSizeSpan(EMOJI_SIZE), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return builder;
    }
}
