package com.module.store_module;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Number, date and size helpers of the store screens.
 */
public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A price with two decimals, e.g. 12.5 as "12.50".
     */
    public static String doubleFormatOne(Context context, double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * A price without trailing zeros, e.g. 12.50 as "12.5" and 12.00 as "12".
     */
    public static String doubleTransOne(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String getDatePatternTwo(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
