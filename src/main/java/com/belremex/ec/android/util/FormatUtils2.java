/*
 * Stateless string helpers: BigDecimal amounts to text, splitting and joining comma-separated
 * lists, phone-number matching, MD5 hex digests, level labels from string resources, and URLs
 * ending in the app version name. The amount formatters replace values that EmptyUtils2 reports
 * empty with zero and format through doubleValue. The two URL helpers add the same "?version="
 * query built from DeviceUtils.getVersionName.
 */
package com.belremex.ec.android.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormatUtils2 {

    /**
     * Keeps at most one decimal and truncates instead of rounding, with the default locale's
     * grouping. For example, 12.39 gives "12.3" and 5 gives "5"; in an English locale, 1234.56
     * gives "1,234.5".
     */
    public static String formatOneDecimal(BigDecimal value) {
        if (EmptyUtils2.isEmpty(value)) {
            value = BigDecimal.ZERO;
        }
        NumberFormat format = DecimalFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);
        format.setRoundingMode(RoundingMode.DOWN);
        String result = format.format(value.doubleValue());
        return result;
    }

    /**
     * Always two decimals, no grouping, with the currency_symbol resource in front, so 3 gives the
     * symbol followed by "3.00". DecimalFormat rounds half-even by default.
     */
    public static String formatPriceWithSymbol(BigDecimal value) {
        DecimalFormat formater;
        if (EmptyUtils2.isEmpty(value)) {
            value = BigDecimal.ZERO;
        }
        formater = new DecimalFormat("#0.00");
        String result = formater.format(value.doubleValue());
        return Utils.getApp().getString(R.string.currency_symbol) + result;
    }

    /**
     * No decimals, with half-even rounding: 12.7 gives "13", 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatIntegerPrice(BigDecimal value) {
        DecimalFormat formater;
        if (EmptyUtils2.isEmpty(value)) {
            value = BigDecimal.ZERO;
        }
        formater = new DecimalFormat("#0");
        return formater.format(value.doubleValue());
    }

    /**
     * Same two-decimal pattern as formatPriceWithSymbol but without the symbol, so 0.5 gives
     * "0.50".
     */
    public static String formatPrice(BigDecimal value) {
        DecimalFormat formater;
        if (EmptyUtils2.isEmpty(value)) {
            value = BigDecimal.ZERO;
        }
        formater = new DecimalFormat("#0.00");
        return formater.format(value.doubleValue());
    }

    /**
     * String.split drops trailing empty parts, so "a,b,," gives [a, b], while "a,,b" keeps the
     * empty middle part. An empty input gives a one-element list holding "". The result is a new
     * ArrayList the caller may modify.
     */
    public static List<String> splitCommaList(String str) {
        String[] array = ParseUtils.toTrimmedString(str).split(",");
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(array));
        return list;
    }

    /**
     * matches must cover the whole string: a 1, then a digit from 3 to 9, then nine more digits,
     * 11 in all. Any extra or missing digit fails, and null or empty input returns false.
     */
    public static boolean isPhoneNumber(String phone) {
        //匹配11位手机号码
        return !TextUtils.isEmpty(phone) && phone.matches("[1][3456789]\\d{9}");
    }
    /**
     * 为URL加上版本号
     */
    public static String appendVersion(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?version=").append(DeviceUtils.getVersionName());
        return sb.toString();
    }

    /**
     * MD5方法一
     */
    public static String md5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Each byte is
        // masked with 0xFF to get 0..255, and single-digit values are padded, so byte 0x0A becomes
        // "0a" rather than "a".
        MessageDigest diegest = MessageDigest.getInstance("MD5");
        diegest.reset();
        diegest.update(str.getBytes("UTF-8"));
        byte[] result = diegest.digest();
        StringBuffer sb = new StringBuffer();
        int i;
        for (int n = 0; n < result.length; n++) {
            i = result[n] & 0xFF;
            if (Integer.toHexString(i).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text before the first comma, or the whole string when there is no comma. For
     * example, "a,b" gives "a", ",b" gives "", and null or empty input gives "".
     */
    public static String firstCommaPart(String strComma) {
        String image = "";
        if (!TextUtils.isEmpty(strComma)) {
            if (strComma.contains(",")) {
                int index = strComma.indexOf(",");
                image = strComma.substring(0, index);
            } else {
                image = strComma;
            }
        }
        return image;
    }

    public static String levelText(float f) {
        // The cast truncates toward zero, so 2.9 maps to level 2 and -0.5 maps to 0. Levels 0 and
        // 1, and any value outside 0..5, all use level_init.
        int level = (int) f;
        String levelText = "";
        switch (level) {
            case 0:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_init);
                break;
            case 1:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_init);
                break;
            case 2:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_lower_primary);
                break;
            case 3:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_primary);
                break;
            case 4:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_middle);
                break;
            case 5:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_high);
                break;
            default:
                levelText = App.getAppContext().getResources().getString
                        (R.string.level_init);
                break;

        }
        return levelText;
    }


    /**
     * Joins with commas and no trailing separator, so [a, b, c] gives "a,b,c" and an empty list
     * gives "". A null list throws on size().
     */
    public static String joinComma(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        int size = parts.size();
        int i;
        for (i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append(parts.get(i));
            } else {
                sb.append(parts.get(i) + ",");
            }
        }
        return sb.toString();
    }

    public static String joinArray(String[] parts,String split){
        // Unlike joinComma, a null or empty array returns null rather than "".
        if (parts == null || parts.length <= 0){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int length = parts.length;
        for (int i = 0;i < length;i++){
            sb.append(parts[i]);
            if (i != length - 1){
                sb.append(split);
            }
        }
        return sb.toString();
    }

    /**
     * 根据基础路径获取图片路径
     *
     * @param baseUrl 基础路径
     * @param isBig   是否大图
     * @return 图片路径
     */
    public static String imageUrl(String baseUrl, boolean isBig) {
        // Appends a size suffix and the version query. For example, base "img/1" with isBig true
        // gives "img/1_big.png?version=" followed by the version name. An empty base yields only
        // the suffix and query.
        if (EmptyUtils2.isEmpty(baseUrl)) {
            baseUrl = "";
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        if (isBig) {
            sb.append("_big.png");
        } else {
            sb.append("_small.png");
        }

        sb.append("?version=").append(DeviceUtils.getVersionName());
        return sb.toString();
    }

}
