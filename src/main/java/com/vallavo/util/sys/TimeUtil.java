package com.vallavo.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the chat lists.
 */
public class TimeUtil {

    /** Milliseconds to whole seconds, rounded half up. */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (milliseconds + 500) / 1000;
    }

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year, "yyyy年M月d日" before;
     * abbreviate drops the clock time from dates before today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        String clock = format("HH:mm", milliseconds);
        if (milliseconds >= dayStart) {
            return clock;
        }
        String date;
        if (milliseconds >= dayStart - 24 * 3600 * 1000L) {
            date = "昨天";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            date = format("M月d日", milliseconds);
        } else {
            return format("yyyy年M月d日", milliseconds);
        }
        return abbreviate ? date : date + " " + clock;
    }

    private static String format(String pattern, long milliseconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }
}
