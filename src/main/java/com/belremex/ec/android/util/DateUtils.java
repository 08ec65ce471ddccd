/*
 * Static date helpers that build a new SimpleDateFormat or Calendar on each call. They parse and
 * format with a pattern, split a millisecond duration into hours, minutes and seconds, and read
 * the weekday or year. On failure, parseDate returns null, and formatDate and weekdayOf return a
 * fallback string rather than throwing.
 */
package com.belremex.ec.android.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

            @SuppressLint({ "SimpleDateFormat" })
public class DateUtils
{
    public static Date parseDate(final String parsePattern, final String str) {
        // SimpleDateFormat keeps mutable state, so each call builds its own rather than sharing
        // one.
        final SimpleDateFormat sdf = new SimpleDateFormat(parsePattern);
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
    
    public static String formatDateTime(final Date date) {
        return formatDate("yyyy-MM-dd HH:mm:ss", date);
    }
    
    public static String[] splitDuration(final long duration) {
        final long secondsLong = duration / 1000L;
        // Example: 3,725,000 ms is 3725 s, giving 1 h, 2 min (3725 % 3600 = 125, then / 60) and 5
        // s, so ["1", "2", "5"]. Hours keep growing past 24, and leftover milliseconds are
        // dropped.
        final int hours = (int)(secondsLong / 3600L);
        final int minutes = (int)(secondsLong % 3600L / 60L);
        final int seconds = (int)(secondsLong % 60L);
        return new String[] { String.valueOf(hours), String.valueOf(minutes), String.valueOf(seconds) };
    }
    
    public static String formatDate(final String formatStr, final Date date) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat(formatStr);
            // An invalid pattern or null date is caught and yields the fallback literal.
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String formatDuration(final long duration) {
        final long secondsLong = duration / 1000L;
        final int hours = (int)(secondsLong / 3600L);
        final int minutes = (int)(secondsLong % 3600L / 60L);
        final int seconds = (int)(secondsLong % 60L);
        // Only nonzero leading parts are used: 45 s gives seconds alone, 125 s gives minutes and
        // seconds, 3725 s all three; zero or negative durations end here.
        if (hours <= 0 && minutes <= 0 && seconds <= 0) {
            return "";
        }
        if (hours <= 0 && minutes <= 0) {
            return seconds + "";
        }
        if (hours <= 0) {
            return minutes + "" + seconds + "";
        }
        return hours + "" + minutes + "" + seconds + "";
    }
    
    public static String weekdayOf(final Date date) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Field 7 is Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; a null date is
            // caught.
            final int year = calendar.get(7);
            return weekdayLabel(year);
        } catch (Exception e) {
            return "";
        }
    }
    
    public static int currentYear() {
        final Calendar calendar = Calendar.getInstance();
        // Field 1 is Calendar.YEAR in the default time zone.
        return calendar.get(1);
    }
    
    public static String weekdayLabel(final int dayOfWeek) {
        switch (dayOfWeek) {
            case 1: {
                return "";
            }
            case 2: {
                return "";
            }
            case 3: {
                return "";
            }
            case 4: {
                return "";
            }
            case 5: {
                return "";
            }
            case 6: {
                return "";
            }
            case 7: {
                return "";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Same as {@link #formatDate(String, Date)}.
     */
    public static String format(final String formatStr, final Date date) {
        return formatDate(formatStr, date);
    }
}
