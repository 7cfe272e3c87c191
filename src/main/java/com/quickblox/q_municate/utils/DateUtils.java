/*
 * Turns server timestamps in seconds into display text. Each entry point multiplies by
 * MILLIS_PER_SECOND and formats with a new SimpleDateFormat in the device locale. The day-label
 * method first compares calendar days with the present.
 */
package com.quickblox.q_municate.utils;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the app's dates, which are kept in seconds since the epoch (as the server sends them).
 */
public class DateUtils {

    private static final long MILLIS_PER_SECOND = 1000;

    public static String formatDateSimpleTime(long seconds) {
        return format("HH:mm", seconds);
    }

    public static String formatTimeWith12Hour(long seconds) {
        return format("hh:mm a", seconds);
    }

    /**
     * "Today", "Yesterday", or the day and short month, e.g. "05 Mar".
     */
    public static String toTodayYesterdayShortDateWithoutYear2(long seconds) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(seconds * MILLIS_PER_SECOND);
        // Starts as now, then is moved back one day to test for yesterday.
        Calendar day = Calendar.getInstance();
        if (isSameDay(date, day)) {
            return App.getInstance().getString(R.string.date_today);
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(date, day)) {
            return App.getInstance().getString(R.string.date_yesterday);
        }
        return format("dd MMM", seconds);
    }

    /**
     * Compares year and day of year, not elapsed time, so 23:59 and 00:01 of the next day count as
     * different days.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long seconds) {
        // A fresh formatter is made on each call, so no SimpleDateFormat instance (which is not
        // thread-safe) is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * MILLIS_PER_SECOND));
    }
}
