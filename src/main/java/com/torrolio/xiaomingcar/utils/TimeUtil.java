/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone, reads the current
 * time, and finds local midnight of today.
 */
package com.torrolio.xiaomingcar.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * 按pattern格式化毫秒时间
     */
    public static String format(long millis, String pattern) {
        // SimpleDateFormat is not thread-safe; creating one per call keeps calls from different
        // threads independent.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 当前时间（毫秒）
     */
    public static long timeSince1970() {
        return System.currentTimeMillis();
    }

    /**
     * 今天零点（本地时间）的毫秒数
     */
    public static long daySince1970() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
