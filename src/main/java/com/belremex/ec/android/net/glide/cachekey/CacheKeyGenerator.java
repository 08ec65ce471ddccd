package com.belremex.ec.android.net.glide.cachekey;

/**
 * 用于Glide的缓存Key
 */
public interface CacheKeyGenerator {

    /**
     * 生成缓存Key，需要跟宽高
     */
    String getKey(int width, int height);
}
