/*
 * A one-button message dialog, assembled by its Builder from a layout the caller supplies. The
 * Builder holds the message, the button label, the click listener and the content view. create()
 * makes the dialog once and binds those values into the view. getDialog lets the button listener
 * reach the dialog to dismiss it. On each start the dialog width is set to 70% of the display
 * width.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zc.hsxy.R;

public class RegisterSuccessDialog extends Dialog {
    private Context mContext;

    /**
     * Package-private, so dialogs are made through the Builder or from within this package.
     */
    RegisterSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * The context must be an Activity, because it is cast to reach the window manager. Width is
     * recomputed on each start; for example, a 1080px-wide display gives a 756px dialog.
     */
    @Override protected void onStart() {
        super.onStart();
        Window window = getWindow();
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.7);
        window.setAttributes(layoutParams);
    }

    public static class Builder {
        private Context mContext;
        private View mContentView;
        private String mContent;
        private String mBtnStr;
        private View.OnClickListener mViewClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setBtn(String btnStr, View.OnClickListener listener) {
            this.mBtnStr = btnStr;
            this.mViewClickListener = listener;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        /**
         * Returns null until create() has run.
         */
        public RegisterSuccessDialog getDialog(){
            return mDialog;
        }
        private RegisterSuccessDialog mDialog;

        /**
         * Repeated calls reuse the same dialog and rebind it. setContentView must be called first,
         * and that view must contain tv_content and btn_login.
         */
        public RegisterSuccessDialog create() {
            if (mDialog == null) {
              mDialog = new RegisterSuccessDialog(mContext, R.style.Dialog);
            }
            //设置点击其他区域不消失
            mDialog.setContentView(mContentView);
           mDialog.setCanceledOnTouchOutside(false);
            // 设置具体内容
            TextView tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
            tv_content.setText(mContent);
            Button btn_login = (Button) mContentView.findViewById(R.id.btn_login);
            btn_login.setText(mBtnStr);
            // The button does not dismiss the dialog itself; the listener has to call
            // getDialog().dismiss().
            mContentView.findViewById(R.id.btn_login).setOnClickListener(mViewClickListener);

            return mDialog;
        }
    }
}
