/*
 * Registers and unregisters the JPush registration id with the secondary API service. Each request
 * sends the id with a key made by hashing it twice with MD5. The last id the server accepted is
 * kept in preferences under REG_ID: a successful register writes it, a successful unregister
 * removes it, and registerPushIfChanged compares against it to skip repeat registrations.
 */
package com.belremex.ec.android.cart;

import android.text.TextUtils;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.JPushRequestModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.SpUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Jpush registration helper
 */
public class PushRegistration {

    /**
     * Register push registration id to server
     *
     * @param registrationId push registration id
     */
    public static void registerPush(String registrationId) {
        JPushRequestModel requestModel = new JPushRequestModel();
        requestModel.setRegistrationId(registrationId);
        // If hashing throws, the request is still sent, with an empty key.
        requestModel.setKey(hashKey(registrationId));

        ApiUrls.createSecondaryApiService().registerJPush(requestModel).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                if (result != null && result.getResult()) {
                    // registerPush succeed, save registrationId
                    SpUtils.putPref("REG_ID", registrationId);
                }
            }
        });
    }

    /**
     * RegisterPush only when registrationId changes
     *
     * @param registrationId push registration id
     */
    public static void registerPushIfChanged(String registrationId) {
        String registeredId = (String) SpUtils.getPref("REG_ID", "");
        // registrationId must be non-null once an id is stored, since equals is called on it; an
        // empty stored id always leads to registration.
        if (TextUtils.isEmpty(registeredId) || !registrationId.equals(registeredId)) {
            registerPush(registrationId);
        }
    }


    public interface OnFinishCallback {
        void onFinish();
    }


    /**
     * Un-register push registration id
     *
     * @param registrationId push registration id
     */
    public static void unregisterPush(String registrationId, OnFinishCallback callback) {
        JPushRequestModel requestModel = new JPushRequestModel();
        requestModel.setRegistrationId(registrationId);
        requestModel.setKey(hashKey(registrationId));

        ApiUrls.createSecondaryApiService().unregisterJPush(requestModel).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void showToast(String reason) {
                super.showToast(reason);
                // callback must be non-null. It is invoked from showToast and from onSuccess, and
                // on success whether or not the server's result was true.
                callback.onFinish();
            }

            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                if (result != null && result.getResult()) {
                    // unregister succeed, clear saved registrationId
                    SpUtils.removePref("REG_ID");
                }
                callback.onFinish();
            }
        });
    }

    /**
     * hashes the value twice
     *
     * @return hashed key, or empty if hashing fails
     */
    private static String hashKey(String value) {
        String result = "";
        try {
            // The outer md5 hashes the string the inner call returns; either call can throw the
            // two checked exceptions caught below.
            result = FormatUtils2.md5(FormatUtils2.md5(value));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

}
