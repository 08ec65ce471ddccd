/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Image loader the app supplies to the chat service.
 */
public interface UnicornImageLoader {

    /** @return the image, or null when synchronous loading is not supported */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
