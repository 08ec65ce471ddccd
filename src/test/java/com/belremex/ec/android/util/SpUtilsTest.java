/*
 * Checks SpUtils against the SharedPreferences file it writes. Values of int, boolean, long and
 * String come back in the type of the default passed to getPref. A missing key gives that default,
 * and removal clears a key. An entry stored plainly under its own key is read once and then moved
 * out of that key.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored settings come back in the type of their default; old plain entries move over. */
@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void storedValuesComeBackInTheDefaultsType() {
        SpUtils.putPref("count", 5);
        SpUtils.putPref("shown", true);
        SpUtils.putPref("time", 1234567890123L);
        SpUtils.putPref("name", "abc");
        assertEquals(5, SpUtils.getPref("count", 0));
        assertEquals(true, SpUtils.getPref("shown", false));
        assertEquals(1234567890123L, SpUtils.getPref("time", 0L));
        assertEquals("abc", SpUtils.getPref("name", ""));
        assertEquals(9, SpUtils.getPref("missing", 9));
        // neither key nor value is kept as plain text
        assertFalse(prefs().getAll().containsKey("name"));
        assertFalse(prefs().getAll().containsValue("abc"));

        SpUtils.removePref("name");
        // After removal the given default comes back, not the old value.
        assertEquals("none", SpUtils.getPref("name", "none"));
    }

    @Test
    public void plainValueOfAnOlderVersionIsReadAndMovedOver() {
        prefs().edit().putString("city", "Hangzhou").commit();
        assertEquals("Hangzhou", SpUtils.getPref("city", ""));
        // After the first read the plain key is gone. The second read still finds the value, so it
        // was stored again in SpUtils' own form.
        assertFalse(prefs().contains("city"));
        assertEquals("Hangzhou", SpUtils.getPref("city", ""));
    }

    /**
     * Opens the file SpUtils is expected to write, by name and in private mode, directly through
     * the application context.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);
    }
}
