/*
 * Stores values as strings in the private preferences file "belremex_file_key", passing both key
 * and value through AesCipher.encrypt and reading back with AesCipher.decrypt. getPref first looks
 * for a string under the plain key and, if found, rewrites it encrypted and deletes the plain
 * entry. Typed reads parse the decrypted text back to the default's type.
 */
package com.belremex.ec.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.ec.android.App;

/**
 * 用来操作SharedPreference的工具，所有的key,value存储的时候都会被加密。
 */
public class SpUtils {

    /**
     * 用空字符串作为字符串的默认读取值.
     *
     * @param key 键
     * @return 数据 string
     */
    private static String getPrefString(String key) {
        SharedPreferences preferences = App.getInstance().getApplicationContext()
                                            .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);

        return preferences.getString(key, "");
    }

    /**
     * 保存数据.
     *
     * @param key   保存的数据key
     * @param value 保存的数据值
     */
    public static void putPref(String key, Object value) {
        SharedPreferences preferences = App.getInstance().getApplicationContext()
                                            .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // String.valueOf turns every value into text, so an Integer 5 is stored as the encrypted
        // "5"; apply writes in the background without reporting failure.
        editor.putString(AesCipher.encrypt(key), AesCipher.encrypt(String.valueOf(value)));
        editor.apply();
    }

    /**
     * 删除从前的数据.
     *
     * @param key 保存的数据key
     */
    private static boolean removePrefCommit(String key) {
        SharedPreferences preferences = App.getInstance().getApplicationContext()
                                            .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(key);

        return editor.commit();
    }

    /**
     * 获取保存的数据.
     *
     * @param key          保存的key
     * @param defaultValue 默认的值
     * @return the pref
     */
    public static Object getPref(String key, Object defaultValue) {
        // The default's simple class name picks the parse step, so defaultValue must not be null;
        // types other than String, Integer, Boolean, Float and Long fall through to return the
        // default.
        String type = defaultValue.getClass().getSimpleName();

        // 先读取未加密保存的数据，存在则迁移为加密数据
        if ("String".equals(type)) {
            String oldValue = getPrefString(key);

            // Migration runs only for String reads: the plain value is saved encrypted, the plain
            // entry is removed with commit, and the value is returned as read.
            if (EmptyUtils2.isNotEmpty(oldValue)) {
                // 加密保存数据，删除未加密的数据
                putPref(key, oldValue);
                removePrefCommit(key);

                return oldValue;
            }
        }

        SharedPreferences preferences = App.getInstance().getApplicationContext()
                                            .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);

        try {
            // A missing key makes the lookup return the encrypted default, so decrypting gives
            // back String.valueOf(defaultValue), which is then parsed.
            String savePref = AesCipher.decrypt(preferences.getString(AesCipher.encrypt(key),
                                                                      AesCipher.encrypt(String.valueOf(defaultValue))));

            if ("String".equals(type)) {
                return savePref;
            } else if ("Integer".equals(type)) {
                return Integer.parseInt(savePref);
            } else if ("Boolean".equals(type)) {
                return Boolean.parseBoolean(savePref);
            } else if ("Float".equals(type)) {
                return Float.parseFloat(savePref);
            } else if ("Long".equals(type)) {
                return Long.parseLong(savePref);
            }
        } catch (Exception e) {
            // A failed decrypt or parse, such as "abc" read for an Integer default, is printed and
            // the default is returned.
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 删除从前的数据.
     *
     * @param key 保存的数据key
     */
    public static boolean removePref(String key) {
        SharedPreferences preferences = App.getInstance().getApplicationContext()
                                            .getSharedPreferences("belremex_file_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Both the encrypted and the plain key are removed, so an entry not yet migrated goes too;
        // commit writes synchronously and reports success.
        editor.remove(AesCipher.encrypt(key));
        editor.remove(key);

        return editor.commit();
    }

}
