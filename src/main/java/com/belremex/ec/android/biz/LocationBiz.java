/*
 * Runs a single high-accuracy location fix through the AMap client and records the result in the
 * cached LocationModel. Each start goes through initLocation, which first tears down any client
 * held before, so one instance keeps at most one live client. A successful fix goes to the
 * listener, then checkLocation updates the cache and the change flag, and the client is released.
 * A failed fix only reports the error and leaves the client in place until stopLocation or the
 * next start.
 */
package com.belremex.ec.android.biz;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belremex.ec.android.model.account.LocationModel;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestHttpClient;

public class LocationBiz implements AMapLocationListener {
    private AMapLocationClient mlocationClient;
    private SLocationListener locationListener;
    private AMapLocationClientOption mLocationOption;

    /**
     * Keeps whatever listener an earlier two-argument call set, so that listener still receives
     * this fix.
     */
    public void startLocation(Activity activity) {
        initLocation(activity);
        mlocationClient.startLocation();
    }

    public void startLocation(Activity activity, SLocationListener locationListener) {
        this.locationListener = locationListener;
        // Each call builds a new client and option, after releasing the one held before.
        initLocation(activity);
        mlocationClient.startLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation(Activity activity) {
        // Releases any previous client before these fields are overwritten, so the old client is
        // stopped and destroyed rather than left running.
        stopLocation();
        //初始化client
        mlocationClient = new AMapLocationClient(activity);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 单次定位，设置定位模式为高精度模式
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 销毁定位
     */
    public void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Cleared whether or not a client existed, so calling stopLocation twice, or before any
        // start, does nothing further.
        mlocationClient = null;
        mLocationOption = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            if (locationListener != null) {
                locationListener.onSuccess(amapLocation);
            }
            // 检查更改
            checkLocation(amapLocation);
            stopLocation();
        } else {
            //定位失败时，amapLocation.getErrorCode()获取错误代码。提示错误详细信息: amapLocation.getErrorInfo()
            if (locationListener != null) {
                // A null location reaches the listener as a null message.
                locationListener.onError(amapLocation != null ? amapLocation.getErrorInfo() : null);
            }
        }
    }

    /**
     * 判断定位的城市和原先定位的城市是否一致
     *
     * @param amapLocation AMapLocation
     */
    private void checkLocation(AMapLocation amapLocation) {
        // The change flag is written on every call; a fix in any city other than the two listed
        // codes stores false and leaves the city model untouched.
        boolean isChange = false;
        // 成都和重庆的定位
        if ("028".equals(amapLocation.getCityCode()) || "023".equals(amapLocation.getCityCode())) {
            LocationModel oldLocationModel = (LocationModel)
                    Env.mACacheUtil.getAsObject("amap_location_city_key");
            // 如果之前没有数据
            if (oldLocationModel == null) {
                oldLocationModel = new LocationModel();
                oldLocationModel.setUseCityCode(amapLocation.getCityCode());
                oldLocationModel.setLocationCityCode(amapLocation.getCityCode());
                Env.mACacheUtil.put("amap_location_city_key", oldLocationModel);
                // 重置网络请求客户端
                RestHttpClient.resetAsyncHttpClient();
            } else {
                // Only the located code moves; the use code chosen earlier is kept, which is why
                // the comparison below can differ.
                oldLocationModel.setLocationCityCode(amapLocation.getCityCode());
                Env.mACacheUtil.put("amap_location_city_key", oldLocationModel);
            }

            // 切换城市了
            if (!oldLocationModel.getUseCityCode().equals(amapLocation.getCityCode())) {
                isChange = true;
            }
        }
        Env.mACacheUtil.put("amap_location_change_key", isChange);
    }

    public interface SLocationListener {
        void onError(String errorMsg);

        void onSuccess(AMapLocation aMapLocation);
    }
}
