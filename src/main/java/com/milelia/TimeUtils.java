package com.milelia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Day and week arithmetic on the device's time zone. */
public class TimeUtils {

    /** Midnight of this week's Monday, in epoch milliseconds. */
    public static long getWeekStart() {
        Calendar calendar = startOfToday();
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole days from the given day (yyyy-MM-dd) to today; Integer.MAX_VALUE when the day is null
     * or unreadable, so a missing day counts as long past.
     */
    public static int getDayDiff(String day) {
        if (day == null) {
            return Integer.MAX_VALUE;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            long diff = startOfToday().getTimeInMillis() - then.getTimeInMillis();
            return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Milliseconds since the given moment; an unset moment (0) counts as no time elapsed. */
    public static long elapsedSince(long time) {
        return time == 0 ? 0 : System.currentTimeMillis() - time;
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
