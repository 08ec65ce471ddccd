/*
 * Lets Glide load a CacheKeyGenerator model. The string the generator builds for the target size
 * is handed to the base URL loader as the request URL. Whichever GlideUrl-to-InputStream loader
 * the registry provides then does the fetch, so that same string also keys Glide's caches.
 */
package com.belremex.ec.android.net.glide.cachekey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class ModelCacheKeyLoader extends BaseGlideUrlLoader<CacheKeyGenerator> {
    public ModelCacheKeyLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    /**
     * Called for each request with the target size, so two sizes give two distinct URLs and two
     * cache entries.
     */
    @Override
    protected String getUrl(CacheKeyGenerator model, int width, int height, Options options) {
        return model.getKey(width, height);
    }

    @Override
    public boolean handles(CacheKeyGenerator model) {
        // handles every CacheKeyGenerator
        return true;
    }

    public static class LoaderFactory implements ModelLoaderFactory<CacheKeyGenerator, InputStream> {
        /**
         * Looks up the registered GlideUrl loader and wraps it; nothing is held, so teardown has
         * nothing to release.
         */
        @Override
        public ModelLoader<CacheKeyGenerator, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // the GlideUrl loader that does the actual loading
            ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);

            // now build a ModelCacheKeyLoader using it
            return new ModelCacheKeyLoader(urlLoader);
        }

        @Override
        public void teardown() {
        }
    }
}
