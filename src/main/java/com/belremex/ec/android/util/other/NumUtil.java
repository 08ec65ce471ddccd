/*
 * Parses strings into int, long or double and falls back to the caller's default when the input is
 * null or not a number. It also splits a comma-separated coordinate pair into a latitude/longitude
 * array.
 */
package com.belremex.ec.android.util.other;

public class NumUtil {

	/**
	 * 将字符串转换为数字，如果转换失败则返回defaultV
	 * 
	 * @param d
	 * @param defaultV
	 * @return
	 */
	public static int parse(String d, int defaultV) {
		int result = defaultV;
		if (d == null) {
			return result;
		}
		try {
			// Integer.parseInt does not trim, so " 12" gives the default; Double.parseDouble below
			// does trim.
			result = Integer.parseInt(d);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 将字符串转换为数字，如果转换失败则返回defaultV
	 * 
	 * @param d
	 * @param defaultV
	 * @return
	 */
	public static long parse(String d, long defaultV) {
		long result = defaultV;
		if (d == null) {
			return result;
		}
		try {
			result = Long.parseLong(d);
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	/**
	 * 将字符串转换为数字，如果转换失败则返回defaultV
	 * @param d
	 * @param defaultV
	 * @return
	 */
	public static double parse(String d, double defaultV) {
		double result = defaultV;
		if (d == null) {
			return result;
		}
		try {
			result = Double.parseDouble(d);
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	/**
	 * 给定一个经纬度的字符串，例如（120.0,30.0）
	 * 返回一个浮点数组[latitude,longitude]
	 * 
	 * @param location
	 * @return
	 */
	public static double[] parseLocation(String location) {
		// The first part is read as longitude and the second as latitude, then returned swapped as
		// [latitude, longitude]. "120.0,30.0" gives [30.0, 120.0], "120.0" gives [0.0, 120.0], and
		// null gives [0.0, 0.0].
		double longitude = 0.00d;
		double latitude = 0.00d;
		try {
			String[] llss = location.trim().split(",");
			longitude = parse(llss[0], 0d);
			latitude = parse(llss[1], 0d);
		} catch(Exception e) {
			
		}
		return new double[] {latitude, longitude};
	}
}
