package com.belremex.ec.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Dates of the bill, tracking and profile screens, and the count-down of a rush item. */
public class DateUtilsTest {

    @Test
    public void datesParseAndFormatByPattern() {
        Date birthday = DateUtils.parseDate("yyyy-MM-dd", "1990-07-05");
        assertEquals("1990-07-05", DateUtils.formatDate("yyyy-MM-dd", birthday));
        assertEquals("1990-07-05 00:00:00", DateUtils.formatDateTime(birthday));
        assertEquals("07/05", DateUtils.format("MM/dd", birthday));
        // text that doesn't fit the pattern gives no date; a bad pattern gives ""
        assertNull(DateUtils.parseDate("yyyy-MM-dd", "July 5"));
        assertEquals("", DateUtils.formatDate("qq", birthday));
    }

    @Test
    public void durationSplitsIntoHoursMinutesSeconds() {
        assertArrayEquals(new String[]{"26", "3", "9"},
                DateUtils.splitDuration(((26 * 60 + 3) * 60 + 9) * 1000L + 999));
        assertArrayEquals(new String[]{"0", "0", "0"}, DateUtils.splitDuration(999));
    }

    @Test
    public void currentYearIsTheCalendarsYear() {
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), DateUtils.currentYear());
    }
}
