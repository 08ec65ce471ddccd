/*
 * Pins FormatUtils' file-size and duration text against fixed inputs.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sizes and durations that the settings (cache size) and video screens show. */
public class FormatUtilsTest {

    @Test
    public void fileSizePicksTheUnitAndRoundsToTwoPlaces() {
        // 1000 bytes, under 1024, shows as 0K without decimals; 1536 / 1024 gives 1.50K.
        assertEquals("0K", FormatUtils.formatFileSize(1000));
        assertEquals("1.50K", FormatUtils.formatFileSize(1536));
        assertEquals("2.00M", FormatUtils.formatFileSize(2 * 1024 * 1024));
        assertEquals("1.25GB", FormatUtils.formatFileSize(1.25 * 1024 * 1024 * 1024));
    }

    @Test
    public void durationOmitsZeroHoursAndPadsToTwoDigits() {
        // 3723000 ms is 3723 s, which is 1 h 2 min 3 s.
        assertEquals("01:02:03", FormatUtils.formatDuration(3723000));
        assertEquals("01:05", FormatUtils.formatDuration(65000));
        // 999 ms is under one second.
        assertEquals("00:00", FormatUtils.formatDuration(999));
    }
}
