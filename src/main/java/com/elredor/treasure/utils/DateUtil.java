package com.elredor.treasure.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for titles and file names.
 */
public class DateUtil {

    /**
     * The current year and month, e.g. "2024-05", shown after an ID photo's name.
     */
    public static String getCurrentYearAndMonth() {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
    }

    /**
     * The current time as a file name part, e.g. "20240501123059".
     */
    public static String getDateAsName() {
        // HH is the 24-hour clock, so names sort by time. Two names made within the same second
        // are equal.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
