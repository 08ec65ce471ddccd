/*
 * Checks the lenient conversions in ParseUtils. Number parsing falls back to a given default on
 * blank or malformed text, and null boxed or decimal values become a default. Trimming turns blank
 * or null text into empty or a default. Doubles and comma-separated pairs are formatted.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Defaults and trimming the screens apply to server values and typed text. Robolectric: the
 * emptiness check under them reads Build.VERSION, which plain JUnit can't load.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {

    @Test
    public void emptyOrBadTextGivesTheDefault() {
        assertEquals(12, ParseUtils.parseIntOrDefault("12", -1));
        // The leading space is not trimmed before parsing, so " 12" counts as malformed and yields
        // the default.
        assertEquals(-1, ParseUtils.parseIntOrDefault(" 12", -1));
        assertEquals(-1, ParseUtils.parseIntOrDefault("  ", -1));
        assertEquals(7L, ParseUtils.parseLongOrDefault("x", 7L));
        // Zero counts as a real value; only null falls back to the default.
        assertEquals(0, ParseUtils.intValueOrDefault(0, 5));
        assertEquals(5, ParseUtils.intValueOrDefault(null, 5));
        assertEquals(BigDecimal.ZERO, ParseUtils.nullToZero(null));
        // Decimal parsing does trim, and it keeps the scale. The result must be 2.50 and not 2.5,
        // because BigDecimal.equals compares scale too.
        assertEquals(new BigDecimal("2.50"), ParseUtils.toBigDecimal(" 2.50 ", BigDecimal.ONE));
        // A comma as decimal separator is malformed here, so the default comes back.
        assertEquals(BigDecimal.ONE, ParseUtils.toBigDecimal("2,5", BigDecimal.ONE));
    }

    @Test
    public void textIsTrimmedAndBlankBecomesEmptyOrDefault() {
        assertEquals("abc", ParseUtils.toTrimmedString("  abc "));
        assertEquals("", ParseUtils.toTrimmedString("   "));
        assertEquals("", ParseUtils.toTrimmedString(null));
        assertEquals("def", ParseUtils.trimOrDefault(" ", "def"));
        assertEquals(" a ", ParseUtils.emptyIfNull(" a "));
        assertEquals("", ParseUtils.emptyIfNull(null));
    }

    @Test
    public void wholeNumbersLoseTheirFractionAndPairsSwap() {
        assertEquals("3", ParseUtils.doubleToString(3.0));
        assertEquals("2.5", ParseUtils.doubleToString(2.5));
        // The pair comes back reversed: "31.2,121.5" gives {121.5, 31.2}. A single value fills the
        // second slot and leaves the first at 0.0. The tolerance of 0 demands exact values.
        assertArrayEquals(new double[]{121.5, 31.2}, ParseUtils.parseDoublePair("31.2,121.5"), 0);
        assertArrayEquals(new double[]{0.0, 31.2}, ParseUtils.parseDoublePair("31.2"), 0);
    }
}
