/*
 * Pins the output of FormatUtils2's price formatters, phone-number check and comma splitter
 * against literal inputs. The tests share no state.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prices as the item, cart and order screens show them, and the phone check of the log-in. */
@RunWith(RobolectricTestRunner.class)
public class FormatUtils2Test {

    @Test
    public void pricesShowTwoPlacesAndNullShowsZero() {
        assertEquals("12.50", FormatUtils2.formatPrice(new BigDecimal("12.5")));
        assertEquals("0.00", FormatUtils2.formatPrice(null));
        assertEquals("¥3.00", FormatUtils2.formatPriceWithSymbol(new BigDecimal("3")));
        assertEquals("¥0.00", FormatUtils2.formatPriceWithSymbol(null));
        // whole prices round half-even, one-place prices are cut down
        assertEquals("2", FormatUtils2.formatIntegerPrice(new BigDecimal("2.5")));
        // Ties round to the even neighbour: 2.5 gives 2, while 3.5 gives 4.
        assertEquals("4", FormatUtils2.formatIntegerPrice(new BigDecimal("3.5")));
        // Cutting keeps 12.3 from 12.39 rather than rounding to 12.4.
        assertEquals("12.3", FormatUtils2.formatOneDecimal(new BigDecimal("12.39")));
        // Cutting goes toward zero, so -1.25 becomes -1.2.
        assertEquals("-1.2", FormatUtils2.formatOneDecimal(new BigDecimal("-1.25")));
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingOneThreeToNine() {
        assertTrue(FormatUtils2.isPhoneNumber("13812345678"));
        // A second digit of 2 is outside 3 to 9.
        assertFalse(FormatUtils2.isPhoneNumber("12812345678"));
        // Ten digits, one short.
        assertFalse(FormatUtils2.isPhoneNumber("1381234567"));
        // The embedded space fails the check even though the digits are right.
        assertFalse(FormatUtils2.isPhoneNumber("138 12345678"));
        assertFalse(FormatUtils2.isPhoneNumber(""));
    }

    @Test
    public void firstImageIsTheTextBeforeTheFirstComma() {
        assertEquals("a.png", FormatUtils2.firstCommaPart("a.png,b.png"));
        assertEquals("a.png", FormatUtils2.firstCommaPart("a.png"));
        // Null yields an empty string rather than null.
        assertEquals("", FormatUtils2.firstCommaPart(null));
    }
}
