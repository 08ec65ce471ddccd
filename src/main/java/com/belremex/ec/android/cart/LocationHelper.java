/*
 * Wraps an AMap location client for one location fix at a time. requestLocation stores the
 * callback, and startLocation builds a fresh once-only, high-accuracy client. onLocationChanged
 * hands the result to the callback and then releases the client. Each instance holds at most one
 * client, because startLocation releases any earlier one before building a new one.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * AMap location helper
 *
 */
public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private LocationCallback callback;

    /**
     * init location client
     *
     * @param context context
     */
    private void initClient(final Activity context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);

        clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        clientOption.setOnceLocation(true);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationClient.setLocationOption(clientOption);
    }

    /**
     * request location and get result in callback
     *
     * @param context  activity context
     * @param callback location callback
     */
    public void requestLocation(final Activity context, LocationCallback callback) {
        this.callback = callback;
        startLocation(context);
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation aMapLocation) {
        VdsAgent.onLocationChanged(this, aMapLocation);
        // 定位结果回调
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            // A null location reaches no callback at all, while a non-zero error code reports null
            // to the callback; the client is released in both cases.
            if (callback != null && aMapLocation != null) {
                callback.onLocation(null);
            }
        } else {
            if (callback != null) {
                callback.onLocation(aMapLocation);
            }
        }

        release();
    }

    /**
     * init default location client and start it
     */
    public void startLocation(final Activity context) {
        // Releasing first stops and destroys a client left from an earlier request, so repeated
        // calls don't leave a running client behind.
        release();
        initClient(context);
        locationClient.startLocation();
    }

    /**
     * release client
     */
    public void release() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // The fields are cleared even when no client existed, so a second release call does
        // nothing.
        locationClient = null;
        clientOption = null;
    }

    public interface LocationCallback {
        void onLocation(AMapLocation aMapLocation);
    }
}
