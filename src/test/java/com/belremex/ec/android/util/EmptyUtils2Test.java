/*
 * Checks EmptyUtils2.isEmpty and isNotEmpty against two fixed sets of values, asserting each value
 * both ways so the two methods must always disagree. String.valueOf(value) labels any failure with
 * the offending value. The Robolectric runner supplies the Android SparseArray used in both sets.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emptiness check the screens make before showing a value, a list or a price. */
@RunWith(RobolectricTestRunner.class)
public class EmptyUtils2Test {

    @Test
    public void nullBlankAndEmptyContainersAreEmpty() {
        // Null, blank and whitespace-only text, and zero-length arrays, lists, maps and
        // SparseArrays all count as empty.
        Object[] empty = {null, "", "  ", new int[0], Collections.emptyList(),
                Collections.emptyMap(), new SparseArray<String>()};
        for (Object value : empty) {
            assertTrue(String.valueOf(value), EmptyUtils2.isEmpty(value));
            assertFalse(String.valueOf(value), EmptyUtils2.isNotEmpty(value));
        }
    }

    @Test
    public void textNumbersAndFilledContainersAreNotEmpty() {
        SparseArray<String> sparse = new SparseArray<>();
        sparse.put(1, "a");
        // Zero numbers and containers that hold only empty values still count as filled, as does
        // an empty StringBuilder.
        Object[] filled = {" a ", BigDecimal.ZERO, 0, new String[]{""},
                Collections.singletonList(""), Collections.singletonMap("k", ""), sparse,
                new StringBuilder()};
        for (Object value : filled) {
            assertFalse(String.valueOf(value), EmptyUtils2.isEmpty(value));
            assertTrue(String.valueOf(value), EmptyUtils2.isNotEmpty(value));
        }
    }
}
