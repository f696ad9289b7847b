/*
 * Formats Unix time given in seconds as text.
 */
package com.example.wsq.library.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // seconds since the epoch -> text; "" for a bad number
    public static String onDateFormat(String seconds, String pattern) {
        try {
            // BigDecimal accepts forms like "1.5e3" or "12.9". longValue drops the fraction, so
            // "12.9" becomes 12 s, which is then multiplied by 1000 for milliseconds.
            long s = new BigDecimal(seconds.trim()).longValue();
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(s * 1000));
        } catch (Exception e) {
            return "";
        }
    }
}
