/*
 * Collects device and app facts as strings and joins them in getDeviceInfo into one bracketed,
 * semicolon-separated summary: phone model, an identifier labelled IMEI, Android release, app
 * version name, screen resolution, density dpi and the current city code from CityConfig. The
 * identifier is ANDROID_ID, or a random UUID kept in SPUtils when that is null. Two view helpers
 * stand apart from the summary: one hides WebView zoom buttons, the other sets the window
 * brightness and keeps the screen on.
 */
package com.belremex.ec.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.cart.CityConfig;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 设备信息.
 */
public class DeviceUtils {

    /**
     * 手机APP版本号.
     *
     * @return 手机app版本号
     */
    public static String getVersionName() {
        String versionName = "";

        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.getInstance().getPackageName(), 0);

            // Appending to the empty string turns a null versionName into the text "null"; a
            // NameNotFoundException leaves the empty string.
            versionName = versionName + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return versionName;
    }

    /**
     * 生成一个随机UUID.
     *
     * @return 随机UUID字符串
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();

        return uuid.toString();
    }

    /**
     * 手机IMEI.
     * <p>
     * 使用Android ID，取不到时使用随机生成的UUID，然后保存到本地，除非重装app或者清缓存，
     * 不然相同一个手机每次取到的值都是一样的，
     *
     * @return 手机IMEI
     */
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Only a null ANDROID_ID triggers the fallback; the UUID saved under "getAndroidID" is
        // reused on later calls, so the value stays the same until the app's stored data is
        // cleared, and a blank stored value is replaced by a new UUID.
        if (androidId == null) {
            androidId = SPUtils.getInstance().getString("getAndroidID");

            if (EmptyUtils2.isEmpty(androidId)) {
                androidId = generateUuid();

                SPUtils.getInstance().put("getAndroidID", androidId);
            }
        }

        return androidId;
    }

    /**
     * 获取密度dpi.
     *
     * @return 密度dpi
     */
    public static String getDpi() {
        DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        return String.valueOf(dpi);
    }

    /**
     * 获取设备信息.
     * <p>
     * 供android端后台统计使用
     * 格式："(Phone Model:...; IMEI:...; Android Version:...; App Version:...;
     * Resolution:...; Dpi:...; CC:...)"
     * </p>
     *
     * @return 设备信息 string
     */
    public static String getDeviceInfo() {
        // Fields are appended in a fixed order with "; " between them and none after CC, giving
        // text shaped like "(Phone Model:a-b-c; IMEI:x; ...; CC:y)".
        StringBuilder infoBuilder = new StringBuilder();

        infoBuilder.append("(");

        infoBuilder.append("Phone Model:");
        infoBuilder.append(DeviceUtils.getPhoneModel());
        infoBuilder.append("; ");

        infoBuilder.append("IMEI:");
        infoBuilder.append(DeviceUtils.getAndroidId());
        infoBuilder.append("; ");

        infoBuilder.append("Android Version:");
        infoBuilder.append(DeviceUtils.getAndroidVersion());
        infoBuilder.append("; ");

        infoBuilder.append("App Version:");
        infoBuilder.append(DeviceUtils.getVersionName());
        infoBuilder.append("; ");

        infoBuilder.append("Resolution:");
        infoBuilder.append(DeviceUtils.getScreenResolution());
        infoBuilder.append("; ");

        infoBuilder.append("Dpi:");
        infoBuilder.append(DeviceUtils.getDpi());
        infoBuilder.append("; ");

        infoBuilder.append("CC:");
        infoBuilder.append(CityConfig.getCurrentCityCode());

        infoBuilder.append(")");

        return infoBuilder.toString();
    }

    /**
     * 手机屏幕分辨率.
     *
     * @return 手机屏幕分辨率
     */
    public static String getScreenResolution() {
        // Width and height joined by an asterisk, for example 1080*2340.
        return ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();
    }

    /**
     * 手机型号.
     *
     * @return 手机型号 phone model
     */
    private static String getPhoneModel() {
        String phoneModel;

        // Build.SERIAL is appended only when READ_PHONE_STATE is granted; otherwise the result is
        // manufacturer, device and model joined by hyphens.
        int result = ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_PHONE_STATE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            phoneModel = Build.MANUFACTURER + "-" + Build.DEVICE + "-" + Build.MODEL + "-" + Build.SERIAL;
        } else {
            phoneModel = Build.MANUFACTURER + "-" + Build.DEVICE + "-" + Build.MODEL;
        }

        return phoneModel;
    }

    /**
     * 获取手机Android 版本.
     *
     * @return 手机Android版本
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 判断系统是否为蜂窝状或更好.
     *
     * @return 是否为蜂窝状或更好
     */
    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 隐藏WebView上的缩放控制.
     *
     * @param webView the web view
     */
    @SuppressLint("NewApi")
    public static void disableZoomControls(WebView webView) {
        // From API 11 the settings flag hides the on-screen zoom buttons directly; older versions
        // have no such setting.
        if (isHoneycombOrLater()) {
            WebSettings settings = webView.getSettings();

            settings.setDisplayZoomControls(false);
        } else {
            // Hack for pre-Honeycomb
            Field field;

            try {
                // Before API 11 the WebView's private mZoomButtonsController field is replaced by
                // reflection with a controller whose zoom controls are already GONE; if the field
                // is missing or inaccessible, the error is printed and the WebView is left as it
                // was.
                field = WebView.class.getDeclaredField("mZoomButtonsController");

                field.setAccessible(true);

                ZoomButtonsController zoomController = new ZoomButtonsController(webView);

                zoomController.getZoomControls().setVisibility(View.GONE);

                field.set(webView, zoomController);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置屏幕亮度.
     *
     * @param brightness the brightness
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Maps a 0–255 brightness onto the 0–1 range the window uses, so 255 gives 1.0 and 128
        // about 0.502; the changed attributes only take effect once written back with
        // setAttributes, and the keep-screen-on flag is added as well.
        final float downscale = 1f / 255f;
        // Get the current window attributes
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        // Set the brightness of this window
        layoutParams.screenBrightness = brightness * downscale;

        // Apply attribute changes to this window
        activity.getWindow().setAttributes(layoutParams);

        // Set the flag to keep the screen on
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
