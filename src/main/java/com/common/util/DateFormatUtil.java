/*
 * Formats a millisecond time as year-month-day hours:minutes in the default time zone.
 */
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    public static String getDateTimeToyMdHm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
