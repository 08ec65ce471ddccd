/*
 * Recognises scanned QR text that carries the login or the pay prefix and sends it to the
 * scan-login endpoint. qrType classifies the text. scanLogin then strips the matching prefix to
 * get the identifier and enqueues a request carrying sslAuthToken on the secondary API service,
 * and the result goes to the given callback.
 */
package com.belremex.ec.android.util;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.login.ScanLoginReqModel;
import com.belremex.ec.android.model.login.ScanLoginResultModel;

public class QrLoginHelper {


    /**
     * Returns 0 for the login prefix, 1 for the pay prefix, and -1 for any other text or null.
     * contains is used, so the prefix may appear anywhere, and text holding both prefixes counts
     * as login.
     */
    public static int qrType(String qrKey) {
        int type = -1;
        if (qrKey != null) {
            if (qrKey.contains("http://shop.example/qr_login/")) {
                type = 0;
            } else if (qrKey.contains("http://shop.example/qr_pay/")) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Gives the same answer as qrType(qrKey) != -1.
     */
    public static boolean isQrLoginOrPay(String qrKey) {
        boolean match = false;
        if (qrKey != null) {
            if (qrKey.contains("http://shop.example/qr_login/")
                    || qrKey.contains("http://shop.example/qr_pay/")) {
                match = true;
            }
        }
        return match;
    }

    /**
     * 使用帐号扫码登录
     *
     * @param qrKey    扫码Key
     * @param callback 回调
     */
    public static void scanLogin(String qrKey, String sslAuthToken, ApiCallback<ScanLoginResultModel> callback) {
        // Unrecognised text returns without touching the callback, so the caller gets neither a
        // success nor a failure notice.
        if (!isQrLoginOrPay(qrKey)) {
            return;
        }
        int qrType = qrType(qrKey);
        if (qrType == -1) {
            return;
        }
        String uuid = "";
        if (qrType == 0) {
            // replace removes every occurrence of the prefix, not only a leading one, and whatever
            // remains, possibly empty, is sent as the identifier. Pay codes go to the same
            // scanLogin call as login codes.
            uuid = qrKey.replace("http://shop.example/qr_login/", "");
        } else if (qrType == 1) {
            uuid = qrKey.replace("http://shop.example/qr_pay/", "");
        }

        ScanLoginReqModel reqModel = new ScanLoginReqModel();
        reqModel.setSslAuthToken(sslAuthToken);

        ApiUrls.createSecondaryApiService().scanLogin(reqModel, uuid).enqueue(callback);
    }

}
