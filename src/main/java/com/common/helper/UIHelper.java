/*
 * UI helpers shared by screens. A login check opens the login screen when nobody is signed in. A
 * measurement gives how much of the window the soft keyboard covers. An agreement text makes its
 * two titles open their texts in a web view, while a tap elsewhere on the text toggles a check
 * box.
 */
package com.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.WebViewActivity;
import com.module.user_module.xt_login.LoginActivity;
import com.zc.hsxy.R;

public class UIHelper {

    /**
     * Whether a user is signed in; if not, the login screen is opened.
     */
    public static boolean checkLogin(Context context) {
        // Reads DataLoader's stored login. A false result also means the login screen has just
        // been started, so callers only need to stop what they were doing.
        if (DataLoader.getInstance().isLogin()) {
            return true;
        }
        presentLoginActivity(context);
        return false;
    }

    public static void presentLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The height the soft keyboard covers at the bottom of the window, 0 when it is hidden.
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        // r receives the part of the window not covered by system bars or the keyboard, and its
        // bottom moves up when the keyboard shows.
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800, and minus a 100-pixel
        // navigation bar gives 700. With the keyboard hidden, the bottom sits at 1900, the
        // difference is the bar alone, and the result is 0.
        int softInputHeight = screenHeight - r.bottom;
        // the navigation bar also lies below the visible frame
        softInputHeight = softInputHeight - getSoftButtonsBarHeight(activity);
        return softInputHeight < 0 ? 0 : softInputHeight;
    }

    /**
     * getMetrics gives the height apps may use and getRealMetrics the whole display, so their
     * difference is the navigation bar, or 0 without one. For example, real 2000 and usable 1900
     * give 100.
     */
    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * "我已阅读并同意《用户协议》和《隐私政策》": tapping a title opens its text, tapping the
     * rest ticks the box.
     */
    public static void setUserAgreement(final Context context, TextView textView, final AppCompatCheckBox checkBox) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.util_agreement_prefix));
        appendLink(ssb, context, R.string.util_agreement_user_title, R.string.util_agreement_user_text);
        ssb.append(context.getString(R.string.util_agreement_and));
        appendLink(ssb, context, R.string.util_agreement_privacy_title, R.string.util_agreement_privacy_text);
        textView.setText(ssb);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the coloured background a tapped span would otherwise show.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap on a title leaves that title selected by the movement method
                if (((TextView) v).getSelectionStart() != -1) {
                    return;
                }
                // Only taps outside both titles reach this line, and each one flips the box.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    private static void appendLink(SpannableStringBuilder ssb, final Context context, final int titleRes, final int textRes) {
        // start is read before appending, so the span covers exactly the title added on the next
        // line.
        int start = ssb.length();
        ssb.append(context.getString(titleRes));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // WebViewActivity gets the title and, under the key result, the agreement text
                // itself rather than a url.
                intent.putExtra("title", context.getString(titleRes));
                intent.putExtra("result", context.getString(textRes));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in util_agreement_link without an underline, instead of the
                // default link look.
                ds.setColor(context.getResources().getColor(R.color.util_agreement_link));
                ds.setUnderlineText(false);
            }
        }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
