/*
 * Builds keys as prefix/WIDTHxHEIGHT; for example, prefix "img" at 200 by 100 gives "img/200x100".
 */
package com.belremex.ec.android.net.glide.cachekey;

import java.util.Locale;

public class SizedCacheKeyGenerator implements CacheKeyGenerator {
    private String prefix;

    public SizedCacheKeyGenerator(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String getKey(int width, int height) {
        return String.format(Locale.CHINA, "%s/%dx%d", prefix, width, height);
    }
}
