/*
 * Supplies one shared string constant through a static accessor.
 */
package com.belremex.ec.android.util;

            public class Placeholders
{
    public static String empty() {
        return "";
    }
}
