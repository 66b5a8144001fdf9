/*
 * Shows a two-button confirm/cancel dialog with its own layout and style. The setters only store
 * values, and setupView copies them into the views once, during onCreate, so a setter called after
 * the dialog was first shown does not change it. Either button calls the optional
 * OnDialogClickListener and then dismisses the dialog.
 */
package com.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.interfaces.OnDialogClickListener;
import com.zc.hsxy.R;

public class AlertDialog extends Dialog {

    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Controls both touch-outside and back-key cancelling; it is false by default, so unless set
     * the dialog closes only through its buttons.
     */
    private boolean mOutSideCancelable;
    private Button btn_yes;
    private Button btn_no;
    private View v_line;

    private String titleStr;
    private TextView titleTv;
    private String messageStr;
    private TextView messageTv;
    private String cancelStr;
    private String confimStr;
    private boolean mConfirmOnly;

    public AlertDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public void setOnDialogClickListener(OnDialogClickListener onSelDialogClickListener) {
        this.mOnDialogClickListener = onSelDialogClickListener;
    }

    /**
     * Overloads Dialog.setTitle for String arguments and only stores the text for the layout's
     * title view, which setupView reads.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setCancelStr(String cancel) {
        this.cancelStr = cancel;
    }

    public void setConfimStr(String confim) {
        this.confimStr = confim;
    }

    public void setOutSideCancelable(boolean cancelable){
        this.mOutSideCancelable = cancelable;
    }

    public void setConfirmOnly(boolean value) {
        this.mConfirmOnly = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dlg_layout);
        setCanceledOnTouchOutside(mOutSideCancelable);
        setCancelable(mOutSideCancelable);
        setupView();
    }

    private void setupView() {
        btn_yes = findViewById(R.id.yes);
        btn_no = findViewById(R.id.no);
        v_line = findViewById(R.id.v_line);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        // A null string leaves the text the layout already defines.
        if(titleStr != null){
            titleTv.setText(titleStr);
        }
        if(messageStr != null){
            messageTv.setText(messageStr);
        }
        if(confimStr != null){
            btn_yes.setText(confimStr);
        }
        if(cancelStr != null){
            btn_no.setText(cancelStr);
        }
        // Confirm-only mode hides the cancel button and the v_line view next to it, so only the
        // confirm path is left.
        if (mConfirmOnly) {
            btn_no.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener runs before dismiss, while the dialog is still showing; with no
                // listener the button only closes the dialog.
                if(mOnDialogClickListener != null){
                    mOnDialogClickListener.confirm();
                }
                dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDialogClickListener != null){
                    mOnDialogClickListener.cancel();
                }
                dismiss();
            }
        });
    }

}
