package com.belremex.ec.android.util.other;

import com.belremex.ec.android.util.EmptyUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 空值处理工具类.
 * <p>
 * Turns null values from the server models into safe defaults for display and arithmetic.
 */
public class NullUtil {

    /**
     * 判断String,数组,集合,Map 是否为空(已考虑null值情况).
     */
    public static boolean isEmpty(Object obj) {
        return EmptyUtils2.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return EmptyUtils2.isNotEmpty(obj);
    }

    /**
     * null 转换为"".
     */
    public static String parse(String str) {
        return str == null ? "" : str;
    }

    /**
     * 价格文本 with the currency sign, e.g. 12.5 gives the sign plus "12.50"; null counts as 0.
     */
    public static String parse(BigDecimal price) {
        return StringUtil.getFormatedPrice(parseBigDecimal(price));
    }

    /**
     * null 转换为默认值.
     */
    public static int parse(Integer number, int defValue) {
        return number == null ? defValue : number;
    }

    /**
     * null 转换为空列表.
     */
    public static <T> List<T> parse(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * null 转换为 0.
     */
    public static BigDecimal parseBigDecimal(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * 字符串转换为 BigDecimal; empty or unparsable text gives the default.
     */
    public static BigDecimal parseBigDecimal(String value, BigDecimal defValue) {
        if (isEmpty(value)) {
            return defValue;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 价格文本 without the currency sign, two decimals, e.g. "12.50"; null counts as 0.
     */
    public static String parseNoSymbol(BigDecimal price) {
        return StringUtil.getFormatedPriceByNOSymbol(parseBigDecimal(price));
    }

    /**
     * 价格文本 without the currency sign and without a zero fraction, e.g. 12 gives "12" and 12.5
     * gives "12.5"; null counts as 0.
     */
    public static String parseNoSymFloat(BigDecimal price) {
        return StringUtil.double2String(parseBigDecimal(price).doubleValue());
    }

    /**
     * 去掉首尾空白; null gives "".
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }
}
