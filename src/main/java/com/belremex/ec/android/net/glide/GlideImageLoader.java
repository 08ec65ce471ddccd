package com.belremex.ec.android.net.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.a.e;
import b.a.a.s.j.f;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Image loader given to the Unicorn SDK. Only asynchronous loading is supported.
 */
public class GlideImageLoader implements UnicornImageLoader {

    private Context appContext;

    public GlideImageLoader(Context context) {
        // The application context is kept so that a loader held by the SDK does not keep an
        // Activity alive.
        appContext = context.getApplicationContext();
    }

    @Override
    public Bitmap loadImageSync(String url, int width, int height) {
        // 不支持同步加载
        return null;
    }

    @Override
    public void loadImage(String url, int width, final int height, final ImageLoaderListener listener) {
        try {
            e.e(appContext).b().a(url).a(new f<Bitmap>() {
                @Override
                public void a(Bitmap bitmap, b.a.a.s.k.b_2<? super Bitmap> transition) {
                    if (listener != null) {
                        listener.onLoadComplete(bitmap);
                    }
                }

                @Override
                public void a(Drawable drawable) {
                    super.a(drawable);
                    if (listener != null) {
                        listener.onLoadFailed(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
