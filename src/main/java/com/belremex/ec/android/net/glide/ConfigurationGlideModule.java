package com.belremex.ec.android.net.glide;

import android.content.Context;

import b.a.a.e;
import b.a.a.f;
import b.a.a.k;

import com.bumptech.glide.load.DecodeFormat;
import com.belremex.ec.android.net.glide.cachekey.CacheKeyGenerator;
import com.belremex.ec.android.net.glide.cachekey.ModelCacheKeyLoader;

import java.io.InputStream;

/**
 * Sets the default decode format for all loads and adds a loader for CacheKeyGenerator models.
 */
public class ConfigurationGlideModule extends b.a.a.q.a_2 {

    @Override
    public void a(Context context, f builder) {
        //配置所有图片默认质量为RGB_565，更加节省内存
        builder.a(new b.a.a.s.f().a(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(Context context, e glide, k registry) {
        // The super call runs before the CacheKeyGenerator registration below, so base setup is in
        // place first.
        super.a(context, glide, registry);

        //这里正式替换缓存KEY生成器
        registry.a(CacheKeyGenerator.class,
                InputStream.class, new ModelCacheKeyLoader.LoaderFactory());
    }
}
