/*
 * Static helpers give the length and starting weekday of a Gregorian month. getLunarDate turns a
 * Gregorian day into a lunar label: it counts days from the first lunar day of 1900, then
 * subtracts whole lunar years and then months, using lengths read from the LUNAR_INFO bit table.
 * The label is the month name on the first day of a lunar month and the day name on every other
 * day.
 */
package com.belremex.ec.android.vendor.view.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Gregorian month facts and the Chinese lunar date of a Gregorian day, for the calendar grid.
 * Lunar dates are covered for 1900-2049; outside that range getLunarDate returns "".
 */
public class LunarCalendar {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2049;

    /**
     * One entry per lunar year from 1900: bits 15..4 mark the big (30-day) months 1..12, bits 3..0
     * give the leap month (0 for none) and bit 16 marks a 30-day leap month.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
    };

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * 某年某月的天数（公历，month从1开始）
     */
    public static int getDaysOfMonth(int year, int month) {
        // Calendar months are zero-based, hence month - 1; February of a leap year gives 29.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月第一天是星期几：0为星期日，6为星期六
     */
    public static int getWeekdayOfMonth(int year, int month) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 yields 0 to 6.
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 公历日期对应的农历：初一显示月份（如"正月"、"闰四月"），其他日子显示日（如"初二"、"廿三"）
     */
    public String getLunarDate(int year, int month, int day) {
        // Days since 1900-01-31, which is lunar 1900 month 1 day 1.
        long base = new GregorianCalendar(1900, 0, 31).getTimeInMillis();
        long target = new GregorianCalendar(year, month - 1, day).getTimeInMillis();
        // Both times are local midnight, so a daylight-saving shift can leave the gap an hour off
        // a whole number of days; rounding restores the day count.
        int offset = (int) Math.round((target - base) / 86400000.0);
        // Days before the 1900 base fall outside the table.
        if (offset < 0) {
            return "";
        }

        int lunarYear = MIN_YEAR;
        // Subtracts whole lunar years until the remainder fits in one. The bound is tested first,
        // so yearDays is never asked for a year past 2049; running past it means the day lies
        // beyond the table.
        while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        if (lunarYear > MAX_YEAR) {
            return "";
        }

        int leap = leapMonth(lunarYear);
        boolean isLeap = false;
        int lunarMonth = 1;
        while (lunarMonth <= 12) {
            int days = monthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            // The leap month follows the regular month of the same number.
            if (lunarMonth == leap) {
                int leapDays = leapDays(lunarYear);
                if (offset < leapDays) {
                    isLeap = true;
                    break;
                }
                offset -= leapDays;
            }
            lunarMonth++;
        }
        // offset is now zero-based within the month, so a remainder of 0 is day 1.
        int lunarDay = offset + 1;

        // Example: a remainder of 0 in leap month 4 gives "闰" + MONTH_NAMES[3] + "月"; month 12
        // uses the last entry of MONTH_NAMES.
        if (lunarDay == 1) {
            return (isLeap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
        }
        return dayName(lunarDay);
    }

    private static String dayName(int day) {
        // Days 10, 20 and 30 are special-cased because day % 10 - 1 would be -1. Days 2 to 29
        // otherwise combine a tens prefix with a digit: 23 gives DAY_TENS[2] plus DIGITS[2], "廿三",
        // and 5 gives "初五".
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    private static int yearDays(int year) {
        // Starts from twelve 29-day months (348 days) and adds one day for each big-month bit set,
        // testing twelve bits from 0x8000 down to 0x10. The leap month's length is added last, so
        // a year with seven big months and a 29-day leap month has 348 + 7 + 29 = 384 days.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    private static int leapMonth(int year) {
        // The low four bits; 0 means the year has no leap month.
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        // Bit 16 matters only when a leap month exists.
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        // Shifting 0x10000 right by month picks bit 15 for month 1, down to bit 4 for month 12,
        // matching the table layout.
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
