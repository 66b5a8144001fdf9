/*
 * Builds one full-width Dialog at construction from the delete layout and places it at the bottom
 * of the screen with the menu animation. Both items report their view id to the listener. Only
 * dialog_item1 also closes the dialog first; dialog_item2 leaves it open unless the listener calls
 * cancel.
 */
package com.module.user_module.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zc.hsxy.R;

/**
 * 底部弹出的删除对话框：删除、取消
 */
public class DeleteDialog {
    private Context mContext;
    private Dialog mDialog;
    private OnItemSelectListener mOnItemSelectListener;

    public interface OnItemSelectListener {
        void onItemClick(int id);
    }

    public void setItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * The context must be an Activity, because initView reads the Activity's window manager for
     * the screen height.
     */
    public DeleteDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null);
        mDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full display height so the window sits at the bottom edge,
        // and the width fills the screen.
        wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the window so the position and size take effect.
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_item1) cancel();
                if (mOnItemSelectListener != null) mOnItemSelectListener.onItemClick(v.getId());
            }
        };
        view.findViewById(R.id.dialog_item1).setOnClickListener(listener);
        view.findViewById(R.id.dialog_item2).setOnClickListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    public void cancel() {
        // Does nothing when the dialog is not showing, so calling cancel twice is harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }
}
