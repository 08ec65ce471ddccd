/*
 * Classifies a scanned string as a login or payment QR code by which URL prefix it contains, and
 * posts an authorization request for it. scanAuth uses isLoginOrPayCode and checkPurpose to pick
 * the prefix. It strips that prefix to get an id, sends the auth token to a validate endpoint
 * built from that id, and hands the response to the caller's callback.
 */
package com.belremex.ec.android.util.other;

import com.belremex.ec.android.model.login.ScanLoginReqModel;
import com.belremex.ec.android.model.login.ScanLoginResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

public class ScanAuthorize {
    private static final String PRE_LOGIN = "http://shop.example/qr_login/";
    private static final String PRE_PAY = "http://shop.example/qr_pay/";

    public final static int PURPOSE_LOGIN = 0;
    public final static int PURPOSE_PAY = 1;

    /**
     * Returns -1 for null or unrecognized codes. The login prefix is tested first, so a string
     * holding both prefixes counts as login.
     */
    public static int checkPurpose(String code) {
        int purpose = -1;
        if (null != code) {
            if (code.contains(PRE_LOGIN)) {
                purpose = PURPOSE_LOGIN;
            } else if (code.contains(PRE_PAY)) {
                purpose = PURPOSE_PAY;
            }
        }
        return purpose;
    }

    public static boolean isLoginOrPayCode(String code) {
        return null != code && (code.contains(PRE_LOGIN) || code.contains(PRE_PAY));
    }
    
    /**
     * A null code, or any code lacking the substring "belremex", counts as not one of ours.
     */
    public static boolean isNotBelremexCode(String code) {
        return null == code || !code.contains("belremex");
    }

    public static void scanAuth(String code, String authToken, RestCallback callback) {
        // Codes with neither prefix return silently: no request is made and the callback is never
        // invoked.
        if (isLoginOrPayCode(code)) {
            String id = "";
            String url = "";
            int purpose = checkPurpose(code);
            if (purpose != -1) {
                if (purpose == PURPOSE_LOGIN) {
                    url = "v0/my_account/my_account/scan_login/validate/%s";
                    // replace removes every occurrence of the prefix and keeps any text before it
                    // in the id. For example, the login prefix followed by abc gives id abc, and
                    // the path ends in validate/abc.
                    id = code.replace(PRE_LOGIN, "");
                } else if (purpose == PURPOSE_PAY) {
                    // The pay branch formats the same validate path as login; only the stripped
                    // prefix differs.
                    url = "v0/my_account/my_account/scan_login/validate/%s";
                    id = code.replace(PRE_PAY, "");
                }
                ScanLoginReqModel req = new ScanLoginReqModel();
                req.setSslAuthToken(authToken);
                RestHttpClient.post(true, String.format(url, id), req,
                        ScanLoginResultModel.class, callback, false);
            }
        }
    }
}
