/*
 * Immutable description of a dialog, made through the nested Builder. The Builder collects the
 * context, message, button texts, two flags and the click listener. build copies them once into a
 * DialogEntity, whose getters expose them. Builder setters return the Builder so calls chain, and
 * changing a Builder after build does not affect an entity already built.
 */
package com.common.entity;

import android.content.Context;

import com.common.interfaces.OnDialogClickListener;

/**
 * What DialogUtils.show puts in an AlertDialog. Unless set, the dialog has both buttons and
 * closes on a touch outside.
 */
public class DialogEntity {

    private Context context;
    private String message;
    private boolean confirmOnly;
    private boolean outSideCancelable;
    private String confirmStr;
    private String cancelStr;
    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Private, so an entity is only made by Builder.build, which passes itself here. Every field
     * is copied, so the entity keeps the values the Builder had at that moment.
     */
    private DialogEntity(Builder builder) {
        context = builder.context;
        message = builder.message;
        confirmOnly = builder.confirmOnly;
        outSideCancelable = builder.outSideCancelable;
        confirmStr = builder.confirmStr;
        cancelStr = builder.cancelStr;
        mOnDialogClickListener = builder.mOnDialogClickListener;
    }

    public Context getContext() {
        return context;
    }

    public String getMessage() {
        return message;
    }

    public boolean isConfirmOnly() {
        return confirmOnly;
    }

    public boolean isOutSideCancelable() {
        return outSideCancelable;
    }

    public String getConfirmStr() {
        return confirmStr;
    }

    public String getCancelStr() {
        return cancelStr;
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return mOnDialogClickListener;
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Defaults when unset: two buttons, since confirmOnly is false, and closing on an outside
         * touch, since outSideCancelable is true. The button texts and the listener stay null
         * unless their setters are called.
         */
        private boolean confirmOnly = false;
        private boolean outSideCancelable = true;
        private String confirmStr;
        private String cancelStr;
        private OnDialogClickListener mOnDialogClickListener;

        /**
         * The context is the only value the constructor demands; every other value is optional and
         * left at its default.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder confirmOnly(boolean confirmOnly) {
            this.confirmOnly = confirmOnly;
            return this;
        }

        public Builder outSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder confirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder cancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        /**
         * The setter keeps the field's m-prefixed name, so chained calls read
         * .mOnDialogClickListener(listener).
         */
        public Builder mOnDialogClickListener(OnDialogClickListener listener) {
            this.mOnDialogClickListener = listener;
            return this;
        }

        public DialogEntity build() {
            return new DialogEntity(this);
        }
    }
}
