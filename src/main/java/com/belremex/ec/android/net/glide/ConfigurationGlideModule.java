/*
 * Glide application module. The annotation lets Glide find it; it sets a default decode format for
 * every request and registers a loader that turns CacheKeyGenerator models into InputStream data
 * through ModelCacheKeyLoader's factory.
 */
package com.belremex.ec.android.net.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.load.DecodeFormat;
import com.belremex.ec.android.net.glide.cachekey.CacheKeyGenerator;
import com.belremex.ec.android.net.glide.cachekey.ModelCacheKeyLoader;

import java.io.InputStream;

@GlideModule
public class ConfigurationGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //配置所有图片默认质量为RGB_565，更加节省内存
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also scanning the AndroidManifest for older-style
        // modules.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The base registration runs first and the loader is then appended, so Glide's built-in
        // components stay registered alongside it.
        super.registerComponents(context, glide, registry);

        //这里正式替换缓存KEY生成器
        registry.append(CacheKeyGenerator.class,
                InputStream.class, new ModelCacheKeyLoader.LoaderFactory());
    }
}
