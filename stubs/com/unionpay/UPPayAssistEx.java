// Stand-in for the UnionPay payment plugin's UPPayAssistEx: there is no plugin here, so the caller's onActivityResult gets pay_result "cancel", never "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int REQUEST_CODE = 10;

    /**
     * Starts no payment here, unlike UnionPay's plugin; it reflectively hands a cancelled result
     * to the activity's onActivityResult.
     */
    public static int startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "cancel");
                try {
                    Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return PLUGIN_VALID;
    }
}
