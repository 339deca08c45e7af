/*
 * Formats millisecond times as yyyy-MM-dd strings with a single formatter that is created lazily
 * and shared; formatTime returns null for zero or negative times.
 */
package com.ixvira.js.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static SimpleDateFormat dateFormat;

    public static String formatTime(long time){
        if(time <= 0)return null;
        return formatDate(new Date(time));
    }

    public static String formatDate(Date date){
        if(dateFormat == null){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        return dateFormat.format(date);
    }
}
