package com.belremex.ec.android.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串相关工具类.
 */
public class ParseUtils {

    /**
     * 去掉double末尾的.0.
     *
     * @param doubleNum 原字符串
     * @return 去掉.0后的字符串
     */
    public static String doubleToString(double doubleNum) {
        // Whole values print without the fraction, e.g. 3.0 gives "3" and 2.5 gives "2.5".
        double diff = Math.round(doubleNum) - doubleNum;

        if (diff == 0.0) {
            return String.valueOf((long) doubleNum);
        } else {
            return String.valueOf(doubleNum);
        }
    }

    /**
     * BigDecimal改为0.
     *
     * @param str the mystring
     * @return the big decimal
     */
    public static BigDecimal nullToZero(BigDecimal str) {
        // isEmpty is true for a BigDecimal only when it is null, so zero-valued inputs come back
        // unchanged.
        return defaultIfEmpty(str, BigDecimal.ZERO);
    }

    /**
     * BigDecimal 为空的检查.
     *
     * @param str      the str
     * @param defValue the def value
     * @return the big decimal
     */
    public static BigDecimal defaultIfEmpty(BigDecimal str, BigDecimal defValue) {
        return EmptyUtils2.isEmpty(str) ? defValue : str;
    }

    /**
     * 空字符串转换为"".
     *
     * @param text the text
     * @return string
     */
    public static String toTrimmedString(CharSequence text) {
        // null or a whitespace-only String gives "". Any other CharSequence is converted with
        // toString and then trimmed.
        return EmptyUtils2.isEmpty(text) ? "" : text.toString().trim();
    }

    /**
     * 默认文本值.
     *
     * @param str      the str
     * @param defValue the def value
     * @return the string
     */
    public static String trimOrDefault(String str, String defValue) {
        // A whitespace-only string gives the default, not an empty string.
        return EmptyUtils2.isEmpty(str) ? defValue : str.trim();
    }

    /**
     * 检测list，为空返回空list.
     *
     * @param <T> the generic type
     * @param obj the obj
     * @return list
     */
    public static <T> List<T> nullToEmptyList(List<T> obj) {
        // An empty list is replaced by a new ArrayList, so the caller does not get back the same
        // instance. Non-empty lists are returned as is.
        return EmptyUtils2.isEmpty(obj) ? new ArrayList<T>() : obj;
    }

    /**
     * Integer 值的默认值.
     *
     * @param number   the number
     * @param defValue the def value
     * @return the int
     */
    public static int intValueOrDefault(Integer number, int defValue) {
        // Only null yields the default; any Integer value, including 0, is unboxed.
        return EmptyUtils2.isEmpty(number) ? defValue : number;
    }

    /**
     * 字符串转换为Integer，如果为空，或转换失败则返回默认值.
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the int
     */
    public static int parseIntOrDefault(String obj, int defValue) {
        if (EmptyUtils2.isEmpty(obj)) {
            return defValue;
        }

        try {
            // The string is not trimmed first, so " 12" fails to parse and returns the default.
            return Integer.parseInt(obj);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 字符串转换为Long，如果为空，或转换失败则返回默认值.
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the long
     */
    public static long parseLongOrDefault(String obj, long defValue) {
        if (EmptyUtils2.isEmpty(obj)) {
            return defValue;
        }

        try {
            return Long.parseLong(obj);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 字符串转换为 Double，如果为空，或转换失败则返回默认值.
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the double
     */
    public static double parseDoubleOrDefault(String obj, double defValue) {
        if (EmptyUtils2.isEmpty(obj)) {
            return defValue;
        }

        try {
            // Unlike the integer parsers, Double.parseDouble ignores surrounding whitespace
            // itself.
            return Double.parseDouble(obj);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 逗号分隔的字符串转换为两个double值，返回时两个值的顺序对调.
     *
     * @param str the str
     * @return the double[]
     */
    public static double[] parseDoublePair(String str) {
        // Input is "first,second" and the output swaps them; e.g. "31.2,121.5" gives {121.5,
        // 31.2}. A missing part stays 0.0, so "31.2" gives {0.0, 31.2}, and null gives {0.0, 0.0}.
        double latitude = 0.0;
        double longitude = 0.0;

        try {
            String[] pair = str.trim().split(",");

            latitude = parseDoubleOrDefault(pair[0], 0.0);
            longitude = parseDoubleOrDefault(pair[1], 0.0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new double[]{longitude, latitude};
    }

    /**
     * null 转换为"", any other text as it is (not trimmed).
     *
     * @param text the text
     * @return string
     */
    public static String emptyIfNull(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /**
     * 字符串转换为 BigDecimal，如果为空，或转换失败则返回默认值.
     *
     * @param str      the str
     * @param defValue the def value
     * @return the big decimal
     */
    public static BigDecimal toBigDecimal(String str, BigDecimal defValue) {
        if (EmptyUtils2.isEmpty(str)) {
            return defValue;
        }
        try {
            return new BigDecimal(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
