/*
 * The two button callbacks a dialog reports back to its caller.
 */
package com.common.interfaces;

public interface OnDialogClickListener {

    void confirm();

    void cancel();
}
