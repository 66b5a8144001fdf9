/*
 * Clickable span for a user name: updateDrawState colours it from the pressed flag, and onClick
 * opens the named user's page. The flag set through setPressed picks the colours, and the id set
 * through setPressUserId picks the page.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;

/**
 * A user's name in a comment line. It is drawn without underline in its own colours, shows a
 * background while pressed, and opens that user's page (the own account page for oneself).
 */
public class TouchableSpan extends ClickableSpan {
    private Context mContext;
    private boolean mIsPressed;
    private int mNormalTextColor;
    private int mPressedTextColor;
    private int mPressedBackgroundColor;
    private String mPressString;
    private String mPressUserId;

    public TouchableSpan(Context context, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mContext = context;
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    /**
     * Only changes the flag; the new colours appear when the text is next drawn.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    public void setPressString(String pressString) {
        mPressString = pressString;
    }

    public void setPressUserId(String userId) {
        mPressUserId = userId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // When not pressed, the background is fully transparent.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : 0x00000000;
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Without a user id the click does nothing.
        if (mPressUserId == null || mPressUserId.length() == 0) {
            return;
        }
        // Stops here when the login check fails.
        if (!UIHelper.checkLogin(mContext)) {
            return;
        }
        Intent intent;
        // The id is compared, ignoring case, with the loaded user's id. A match opens the own
        // account page with no extras; any other id goes to the person page as the "id" extra.
        if (mPressUserId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
            intent = new Intent(mContext, MyAccountActivity.class);
        } else {
            intent = new Intent(mContext, PersonPageActivity.class);
            intent.putExtra("id", mPressUserId);
        }
        mContext.startActivity(intent);
    }
}
