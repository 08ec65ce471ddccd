/*
 * Lazily builds one shared Gson whose dates use the pattern yyyy-MM-dd HH:mm:ss:SSS.
 */
package com.belremex.ec.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 转换器.
 */
public final class GsonUtils {

    /**
     * The Constant builder.
     */
    private static final GsonBuilder builder = new GsonBuilder();

    /**
     * The gson.
     */
    private static volatile Gson gson = null;

    /**
     * 获取Gson 实例对象.
     *
     * @return gson
     */
    public static Gson getGson() {
        if (gson == null) {
            // The builder doubles as the lock, and the volatile field with a second null check
            // keeps it configured and built at most once.
            synchronized (builder) {
                if (gson == null) {
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    gson = builder.create();
                }
            }
        }

        return gson;
    }

}
