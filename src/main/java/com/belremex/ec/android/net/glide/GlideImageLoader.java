/*
 * Adapts Glide to the UnicornImageLoader interface. Asynchronous loads go through Glide as bitmaps
 * and report to the given listener; synchronous loading is not offered.
 */
package com.belremex.ec.android.net.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {

    /**
     * Holds the application context, so loads are not tied to the lifecycle of an Activity passed
     * in, and holding it does not keep that Activity alive.
     */
    private Context appContext;

    public GlideImageLoader(Context context) {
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
            Glide.with(appContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    if (listener != null) {
                        listener.onLoadComplete(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    if (listener != null) {
                        // The failure drawable is not passed on; the listener receives null.
                        listener.onLoadFailed(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
