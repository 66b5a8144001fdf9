// Stand-in for the picture picker library's SelectDialog: a bottom sheet listing choices (e.g. 拍照 / 相册) with a cancel button.
package com.luck.picture.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelectDialog extends Dialog {

    private SelectDialogListener mListener;
    private SelectDialogCancelListener mCancelListener;
    private TextView mCancelView;

    public SelectDialog(Activity activity, SelectDialogListener listener, SelectDialogCancelListener cancelListener, List<String> names) {
        super(activity);
        mListener = listener;
        mCancelListener = cancelListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            TextView itemView = createItem(activity, names.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            params.bottomMargin = 1;
            contentView.addView(itemView, params);
        }
        mCancelView = createItem(activity, "取消");
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        params.topMargin = (int) (8 * density);
        contentView.addView(mCancelView, params);
        setContentView(contentView);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelClick(mCancelView);
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createItem(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    public interface SelectDialogListener {
        void onItemClick(int position);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }
}
