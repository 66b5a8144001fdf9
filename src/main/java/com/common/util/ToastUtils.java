package com.common.util;

import android.widget.Toast;

/**
 * Toasts on the application context that PlatformApp hands to Utils.init.
 */
public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(Utils.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
