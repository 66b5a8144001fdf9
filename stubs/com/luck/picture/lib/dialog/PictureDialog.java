// Stand-in for the picture picker library's PictureDialog: a small loading dialog (a spinner on a dark rounded box).
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PictureDialog extends Dialog {

    public PictureDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (80 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(8 * density);

        FrameLayout contentView = new FrameLayout(context);
        contentView.setBackground(background);
        ProgressBar progressBar = new ProgressBar(context);
        contentView.addView(progressBar, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        setContentView(contentView, new FrameLayout.LayoutParams(size, size));

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public void setCanceleble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
