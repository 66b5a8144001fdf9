/*
 * Builds and shows alert dialogs from a DialogEntity, with shortcuts for a plain message, a login
 * prompt and a message that closes the screen. Every shortcut ends in show, which copies the
 * entity's settings onto a new AlertDialog, shows it and returns it so the caller can still
 * dismiss it.
 */
package com.common.util;

import android.app.Activity;
import android.content.Context;

import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.interfaces.OnDialogClickListener;
import com.common.view.AlertDialog;
import com.zc.hsxy.R;

public class DialogUtils {

    public static AlertDialog show(DialogEntity entity) {
        AlertDialog dialog = new AlertDialog(entity.getContext());
        dialog.setMessage(entity.getMessage());
        dialog.setConfirmOnly(entity.isConfirmOnly());
        dialog.setOutSideCancelable(entity.isOutSideCancelable());
        // Button texts are set only when given, so a null leaves the dialog's own label.
        if (entity.getConfirmStr() != null) {
            dialog.setConfimStr(entity.getConfirmStr());
        }
        if (entity.getCancelStr() != null) {
            dialog.setCancelStr(entity.getCancelStr());
        }
        dialog.setOnDialogClickListener(entity.getOnDialogClickListener());
        dialog.show();
        return dialog;
    }

    /**
     * Every setting but the message and the listener keeps the Builder default.
     */
    public static AlertDialog showCommonDialog(Context context, String message, OnDialogClickListener listener) {
        return show(new DialogEntity.Builder(context)
                .message(message)
                .mOnDialogClickListener(listener)
                .build());
    }

    /**
     * Confirm opens the login screen.
     */
    public static AlertDialog showLoginDialog(final Context context) {
        // Only the message and the confirm label are set; the cancel label keeps its default.
        return show(new DialogEntity.Builder(context)
                .message(context.getString(R.string.util_login_dialog_message))
                .confirmStr(context.getString(R.string.util_login_dialog_confirm))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        UIHelper.presentLoginActivity(context);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    /**
     * A message with one button that closes the screen.
     */
    public static AlertDialog showFinishDialog(final Activity activity, String message) {
        // Touches outside do not close it and only the confirm button is offered, which finishes
        // the activity.
        return show(new DialogEntity.Builder(activity)
                .message(message)
                .confirmOnly(true)
                .outSideCancelable(false)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    /**
     * Behaves like showFinishDialog, with the empty-data message from resources.
     */
    public static AlertDialog showEmptyDataDialog(Activity activity) {
        return showFinishDialog(activity, activity.getString(R.string.util_empty_data));
    }
}
