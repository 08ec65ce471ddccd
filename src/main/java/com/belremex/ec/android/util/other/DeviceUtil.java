/*
 * Builds device and app description strings and adjusts a few platform views. getPhoneInfo joins
 * the model, device id, OS release, app version, screen size, dpi and current city code into one
 * "(key:value; ...)" string. Screen size and dpi come from Env's static fields, so they show
 * whatever Env held at call time. There is also a helper that hides WebView zoom buttons, with a
 * branch for each API level.
 */
package com.belremex.ec.android.util.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.belremex.ec.android.App;
import com.belremex.ec.android.biz.CityCodeBiz;
import com.belremex.ec.android.util.restful.Env;

import java.lang.reflect.Field;

public class DeviceUtil {

	public static String getPhoneInfo() {
		String phoneInfo = "(Phone Model:" + getPhoneType();
		phoneInfo += "; IMEI:" + getDeviceNumber();
		phoneInfo += "; Android Version:" + getPhoneRELEASEType();
		phoneInfo += "; App Version:" + AppVersionName();
		phoneInfo += "; Resolution:" + getPhoneResolution();
		phoneInfo += "; Dpi:" + getPhoneDpi();
		phoneInfo += "; CC:" + CityCodeBiz.getCurrentUseCityCode();
		phoneInfo += ")";
		return phoneInfo;
	}

	/**
	 * manufacturer + device + model + serial 手机型号信息
	 * 
	 * @return
	 */
	public static String getPhoneType() {
		// Builds the form manufacturer-device-model-serial; a null field is written as the text
		// "null".
		return new StringBuilder(String.valueOf(Build.MANUFACTURER)).append("-").append(Build.DEVICE).append("-")
				.append(Build.MODEL).append("-").append(Build.SERIAL).toString();
	}

	/**
	 * 唯一的设备ID
	 */
	public static String getDeviceNumber() {
		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device id needs the phone-state permission; a null id is reported as "-".
		String deviceId = tm.getDeviceId();
		return deviceId == null ? "-" : deviceId;
	}

	/**
	 * 目前操作系统的版本
	 */
	public static String getPhoneRELEASEType() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 手机屏幕的dpi
	 */
	public static String getPhoneDpi() {
		return String.valueOf(Env.densityDpi);
	}
	
	/**
	 * 手机屏幕的分辨率
	 */
	public static String getPhoneResolution() {
		return new StringBuilder(String.valueOf(Env.screenWidth)).append("*").append(Env.screenHeight).toString();
	}

	/**
	 * app 的版本号
	 */
	public static String AppVersionName() {
		// Starts empty so that a NameNotFoundException returns ""; a null versionName would be
		// added as the text "null".
		String VersionName = "";
		try {
			VersionName += App.getInstance().getPackageManager()
					.getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return VersionName;
	}

	/**
	 * 判断当前android 版本是否为 API 11 及以上
	 * 
	 * @return
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 隐藏webview的缩放按钮
	 * @param mWebView
	 * @see android.webkit.WebView
	 */
	@SuppressLint("NewApi")
	public static void HideWebViewZoomButtons(WebView mWebView) {
		if (hasHoneycomb()) { // api level 11以上
			// From API 11 on, the public setting is enough.
			mWebView.getSettings().setDisplayZoomControls(false);
		} else {
			try {
				// 利用java反射，隐藏webview的zoom按钮
				Field field = WebView.class.getDeclaredField("mZoomButtonsController");
				field.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
				mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				field.set(mWebView, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取默认显示屏
	 */
	@SuppressWarnings("deprecation")
	public static Display getCellDisplay(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		return display;
	}
}
