/*
 * Converts between JSON and objects through one lazily created Gson that uses the date format
 * "yyyy-MM-dd HH:mm:ss:SSS". Every method returns null for null input instead of calling Gson. The
 * list helpers are fixed to CartReqItemModel.
 */
package com.belremex.ec.android.util.other;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.model.cart.CartReqItemModel;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtil {

	private JsonUtil() {
	}

	private static GsonBuilder s_gsonBuilder = new GsonBuilder();

	/**
	 * Double-checked locking on the builder creates the instance once. volatile makes other
	 * threads see a fully built Gson.
	 */
	private static volatile Gson gson = null;

	public static Gson getGson() {
		if (gson == null) {
			synchronized (s_gsonBuilder) {
				if (gson == null) {
					s_gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
					gson = s_gsonBuilder.create();
				}
			}
		}

		return gson;
	}

	public static String objectToJson(Object obj) {
		if (obj == null) {
			return null;
		}

		return getGson().toJson(obj);
	}

	/**
	 * 将json字符串解析为对象
	 *
	 * @param jsonString
	 * @param type       目标类型
	 * @return
	 */
	public static Object jsonToObject(String jsonString, Type type) {
		if (jsonString == null) {
			return null;
		}

		return getGson().fromJson(jsonString, type);
	}

	/**
	 * 将json字符串解析为对象
	 * @param jsonString
	 * @return
	 */
	public static List<CartReqItemModel> jsonToList(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		// The anonymous TypeToken subclass keeps the generic List<CartReqItemModel> type, which a
		// plain class literal would lose.
		return getGson().fromJson(jsonString, new TypeToken<List<CartReqItemModel>>() {}.getType());
	}
	
	/**
	 * 将列表转换为json字符串
	 * @param list
	 * @return
	 */
	public static String listToJson(List<CartReqItemModel> list) {
		if (list == null) {
			return null;
		}
		return getGson().toJson(list);
	}
}
