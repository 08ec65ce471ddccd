/*
 * Treats null and several container types as empty, and isNotEmpty is just its negation; any other
 * object, such as an Integer or BigDecimal, counts as empty only when null.
 */
package com.belremex.ec.android.util;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空扩展.
 */
public class EmptyUtils2 {
    /**
     * 以Object为参数的判空的扩展.
     * <p>
     * 判断String,数组,集合,Map,SparseArray 是否为空(已考虑null值情况)
     *
     * @param obj the obj
     * @return is empty
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        // Strings are trimmed first, so "  " counts as empty while " a " does not.
        if ((obj instanceof String) && (obj.toString().trim().length() == 0)) {
            return true;
        }

        // Array length is read through reflection, so arrays of any component type, primitives
        // included, are covered.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }

        if ((obj instanceof Collection) && ((Collection) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof Map) && ((Map) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof SparseArray) && ((SparseArray) obj).size() == 0) {
            return true;
        }

        if ((obj instanceof SparseBooleanArray) && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }

        if ((obj instanceof SparseIntArray) && ((SparseIntArray) obj).size() == 0) {
            return true;
        }

        // SparseLongArray is checked only on API 18 and above, where that class exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if ((obj instanceof SparseLongArray) && ((SparseLongArray) obj).size() == 0) {
                return true;
            }
        }

        // Anything not matched above, including a non-empty value of a listed type, falls through
        // to false.
        return false;
    }

    /**
     * 以Object为参数的判空的扩展
     * <p>
     * 判断String,数组,集合,Map,SparseArray 是否不空(已考虑null值情况).
     *
     * @param obj the obj
     * @return is not empty
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
