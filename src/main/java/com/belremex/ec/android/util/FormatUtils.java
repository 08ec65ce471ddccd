/*
 * Turns millisecond durations into clock text and byte counts into sizes with a binary unit, and
 * forwards image URL, phone number and price formatting unchanged to FormatUtils2.
 */
package com.belremex.ec.android.util;

import java.math.BigDecimal;

/**
 * 数据格式化.
 */
public class FormatUtils {

    /**
     * 格式化音频时长.
     *
     * @param duration 音频时长 (毫秒)
     * @return 00:00:00
     */
    public static String formatDuration(int duration) {
        // Integer division truncates at each step: 3,725,000 ms gives 3725 s, 62 min and 1 h,
        // leaving 2 min and 5 s, so the result is "01:02:05".
        int second = duration / 1000;
        int minute = second / 60;
        int hour = minute / 60;

        int leftMinute = minute % 60;
        int leftSecond = second % 60;

        String timeStr = "";

        // Hours appear only when at least one is counted, so 65,000 ms gives "01:05"; ten or more
        // hours are written unpadded, so 100 h starts with "100:".
        if (hour > 9) {
            timeStr += hour + ":";
        } else if (hour > 0) {
            timeStr += "0" + hour + ":";
        }

        if (leftMinute > 9) {
            timeStr += leftMinute + ":";
        } else if (leftMinute > 0) {
            timeStr += "0" + leftMinute + ":";
        } else {
            timeStr += "00:";
        }

        if (leftSecond > 9) {
            timeStr += leftSecond;
        } else if (leftSecond > 0) {
            timeStr += "0" + leftSecond;
        } else {
            timeStr += "00";
        }

        return timeStr;
    }

    /**
     * 文件大小,自适应单位.
     *
     * @param byteSize the byte size
     * @return file size
     */
    public static String formatFileSize(double byteSize) {
        // 1 KB = 1024 Bytes (1 KB = 1024 B，1KB 即1 千字节)
        // 1 MB = 1024 KB (1 MB = 1024 KB，1MB 即1 兆字节)
        // 1 GB = 1024 MB (1 GB = 1024 MB，1GB 即1 吉字节)
        // 1 TB = 1024 GB (1 TB = 1024 GB，1TB 即1 太字节)
        double bufferKb = byteSize / 1024;

        // Anything under 1024 bytes, zero included, is shown as "0K".
        if (bufferKb < 1) {
            return "0K";
        }

        double bufferMb = bufferKb / 1024;

        if (bufferMb < 1) {
            // Each tier divides by 1024 again and rounds half up to two places on the decimal text
            // of the double; 1536 bytes is 1.5 KB and gives "1.50K", 5,242,880 bytes gives
            // "5.00M". The suffixes are K and M for the lower tiers but GB and TB for the upper
            // ones.
            BigDecimal bd = new BigDecimal(Double.toString(bufferKb)).setScale(2, BigDecimal.ROUND_HALF_UP);

            return bd.toPlainString() + "K";
        }

        double bufferGb = bufferMb / 1024;

        if (bufferGb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(bufferMb)).setScale(2, BigDecimal.ROUND_HALF_UP);

            return bd.toPlainString() + "M";
        }

        double bufferTb = bufferGb / 1024;

        if (bufferTb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(bufferGb)).setScale(2, BigDecimal.ROUND_HALF_UP);

            return bd.toPlainString() + "GB";
        }

        BigDecimal bd = new BigDecimal(bufferTb).setScale(2, BigDecimal.ROUND_HALF_UP);

        return bd.toPlainString() + "TB";
    }

    /**
     * Same as {@link FormatUtils2#imageUrl(String, boolean)}.
     */
    public static String imageUrl(String baseUrl, boolean isBig) {
        return FormatUtils2.imageUrl(baseUrl, isBig);
    }

    /**
     * Same as {@link FormatUtils2#isPhoneNumber(String)}.
     */
    public static boolean isPhoneNumber(String phone) {
        return FormatUtils2.isPhoneNumber(phone);
    }

    /**
     * Same as {@link FormatUtils2#formatPriceWithSymbol(BigDecimal)}.
     */
    public static String formatPriceWithSymbol(BigDecimal value) {
        return FormatUtils2.formatPriceWithSymbol(value);
    }
}
