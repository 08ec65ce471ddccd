package com.belremex.ec.android.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果.
 * <p>
 * Parses the text PayTask.pay returns, which has the form
 * {@code resultStatus={9000};memo={...};result={...}}. 9000 means paid, 8000 means the payment is
 * still being confirmed, anything else means it failed.
 */
public class PayResult {

    public String resultStatus;

    public String result;

    public String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Returns the text between the braces of {@code key={value}}.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return part.substring(start + prefix.length(), end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
