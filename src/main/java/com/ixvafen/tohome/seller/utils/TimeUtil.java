package com.ixvafen.tohome.seller.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server and the lists write them: yyyy-MM-dd and yyyy-MM-dd HH:mm:ss. */
public class TimeUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getTime_yymmdd(long time) {
        return new SimpleDateFormat(DAY, Locale.getDefault()).format(new Date(time));
    }

    public static String getTime_hhmmss(long time) {
        return new SimpleDateFormat(DAY_TIME, Locale.getDefault()).format(new Date(time));
    }

    /** dateTime (yyyy-MM-dd HH:mm:ss) plus the hours, in the same format; unreadable text comes back as it is. */
    public static String DateAfterHour(String dateTime, int hours) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_TIME, Locale.getDefault());
        try {
            Date date = format.parse(dateTime);
            return format.format(new Date(date.getTime() + hours * 3600000L));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /** Remaining seconds as "mm分ss秒". */
    public static String backdate(int seconds) {
        return String.format(Locale.US, "%02d分%02d秒", seconds / 60, seconds % 60);
    }
}
