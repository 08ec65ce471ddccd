/*
 * Stores app data in a single private SharedPreferences file, reached through App's application
 * context. setParam/getParam handle primitive wrappers, chosen by the value's runtime class.
 * set/get handle raw strings or objects converted to and from JSON by JsonUtil. addToList/getList
 * keep a JSON list of cart items under one key. Every write uses commit(), which writes
 * synchronously and returns whether the write succeeded.
 */
package com.belremex.ec.android.util.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.ec.android.App;
import com.belremex.ec.android.model.cart.CartReqItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiskStorageUtil {
	private static final String BELREMEX_FILE_KEY = "belremex_file_key";
	public static final String AUTH_TOKEN_KEY = "auth_token_key";
	public static final String USER_NAME = "user_name";
	public static final String AUTH_TOKEN_SSL_KEY = "auth_token_ssl_key";
	public static final String LAUNCH_FLAG_KEY = "launch_key";

	public static final String LAUNCH_ADVERT_DATA_KEY = "launch_advert_data_key";
	public static final String HOME_DATA_KEY = "home_data_key";
	public static final String RECOMMEND_ITEM_DATA_KEY = "recommend_item_data_key";
	public static final String SYS_CONFIG_DATA_KEY = "sys_config_data_key";
	public static final String HOME_WEATHER_DATA_KEY = "home_weather_data_key";
	public static final String ADD_TO_CART_DATA_KEY = "add_to_cart_data_key";
	public static final String MEMBER_DATA_KEY = "member_data_key";
	public static final String RED_NOTICE_DATA_KEY = "red_notice_data_key";
	public static final String BILL_DETAIL_DATA_KEY = "bill_detail_data_key";
	public static final String ITEM_DATA_KEY = "item_data_key";
	public static final String COMBO_DATA_KEY = "combo_data_key";
	
	
	private DiskStorageUtil() {
	}
    
	public static void setParam(String key, Object object) {  
        Context context = App.getInstance().getApplicationContext();  
        // The simple class name picks the putter, so setParam(k, 3) autoboxes to Integer and calls
        // putInt. A value of any other type is not written, though commit still runs, and a null
        // object fails at getClass.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sp.edit();  
        
        if ("String".equals(type)) {  
            editor.putString(key, (String) object);  
        } else if ("Integer".equals(type)) {  
            editor.putInt(key, (Integer) object);  
        } else if ("Boolean".equals(type)) {  
            editor.putBoolean(key, (Boolean) object);  
        } else if ("Float".equals(type)) {  
            editor.putFloat(key, (Float) object);  
        } else if ("Long".equals(type)) {  
            editor.putLong(key, (Long) object);  
        }  
        editor.commit();  
    }  
	
	public static Object getParam(String key, Object defaultObject){  
        Context context = App.getInstance().getApplicationContext();
        // The default value's type picks the getter, so the caller gets back the type it passed,
        // e.g. getParam(k, 0L) returns a Long. Any other type returns null, and SharedPreferences
        // throws ClassCastException if the stored value has another type.
        String type = defaultObject.getClass().getSimpleName();  
        SharedPreferences sp = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);  
        if ("String".equals(type)) {  
            return sp.getString(key, (String) defaultObject);  
        } else if ("Integer".equals(type)) {  
            return sp.getInt(key, (Integer) defaultObject);  
        } else if ("Boolean".equals(type)) {  
            return sp.getBoolean(key, (Boolean) defaultObject);  
        } else if ("Float".equals(type)) {  
            return sp.getFloat(key, (Float) defaultObject);  
        } else if ("Long".equals(type)) {  
            return sp.getLong(key, (Long) defaultObject);  
        }  
        return null;  
    }  

	/**
	 * 读取保存的字符串
	 * 
	 * @return 不存在时返回 null
	 */
	public static String get(String key) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences spf = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		String result = spf.getString(key, null);
		return result;
	}
	
	/**
	 * 读取json数据并转换为对象
	 * 
	 * @param key
	 *            键
	 * @param callBackDataType
	 *            目标对象的类型
	 * @return 转换后的对象
	 */
	@SuppressWarnings("unchecked")
	public static Object get(String key, Type callBackDataType) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences spf = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		// If the key is missing, null goes to JsonUtil.jsonToObject, and the result depends on
		// that method.
		String dataString = spf.getString(key, null);
		return (Object) JsonUtil.jsonToObject(dataString, callBackDataType);
	}

	/**
	 * Overload choice is static: an argument typed as String lands here and is stored as raw text,
	 * while other types go to set(String, Object) and are JSON-encoded.
	 */
	public static boolean set(String key, String text) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, text);
		return editor.commit();
	}

	public static boolean addToList(String key, CartReqItemModel data) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Read-modify-write: the whole stored list is loaded, one item is appended, and the full
		// list is written back as JSON. A null result (no list yet) starts a new one.
		List<CartReqItemModel> list = getList(key);
		if (list == null) {
			list = new ArrayList<CartReqItemModel>();
		}
		list.add(data);
		editor.putString(key, JsonUtil.listToJson(list));
		return editor.commit();
	}

	public static List<CartReqItemModel> getList(String key) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences spf = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		String result = spf.getString(key, null);
		List<CartReqItemModel> data = JsonUtil.jsonToList(result);
		return data;
	}

	public static boolean set(String key, Object data) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		String jsonstring = JsonUtil.objectToJson(data);

		editor.putString(key, jsonstring);

		return editor.commit();
	}
	
	public static boolean remove(String key) {
		Context context = App.getInstance().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(BELREMEX_FILE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		return editor.commit();
	}

}
