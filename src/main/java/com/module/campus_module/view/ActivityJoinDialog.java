/*
 * Builds the whole dialog in the constructor: it sets the activity name and wires both buttons to
 * one shared listener. The caller's callback runs after dismissal and can still read the checkbox
 * through getIsCheck, because the dialog object and its views remain.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 活动报名确认框：活动名、是否通知好友、确定/取消
 */
public class ActivityJoinDialog extends Dialog {

    private CheckBox mCheckBox;
    private View.OnClickListener mOnCheckListener;

    public ActivityJoinDialog(Context context, String name) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activity_join);
        ((TextView) findViewById(R.id.tv_activity_name)).setText(name);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_inform);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes even when no callback is set.
                dismiss();
                if (mOnCheckListener != null) {
                    mOnCheckListener.onClick(v);
                }
            }
        };
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

    /**
     * 确定与取消都会关闭对话框，再交给 listener（按 id 区分）
     */
    public void setOnCheckListener(View.OnClickListener listener) {
        mOnCheckListener = listener;
    }

    /**
     * 是否报名后通知好友
     */
    public boolean getIsCheck() {
        return mCheckBox.isChecked();
    }
}
