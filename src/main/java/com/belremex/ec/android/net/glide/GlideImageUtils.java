/*
 * Static helpers that load a URL into an ImageView through Glide; each public method picks
 * placeholders and a transform chain, then hands off to a private loader. Every public loading
 * path first calls isAlreadyLoaded, directly or through loadWithRadius; it skips null views, views
 * of finishing activities and views whose R.id.image_uri tag already equals the URL. The loaders
 * keep that tag as shared state. They set it to the URL on success and to an empty string on
 * failure, and switch the scale type between CENTER_CROP and CENTER_INSIDE to match.
 */
package com.belremex.ec.android.net.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belremex.ec.android.R;
import com.belremex.ec.android.net.glide.cachekey.SizedCacheKeyGenerator;
import com.belremex.ec.android.net.glide.transformation.BlurTransformation;
import com.belremex.ec.android.net.glide.transformation.GrayscaleTransformation;
import com.belremex.ec.android.util.EmptyUtils2;

import java.util.Random;

public class GlideImageUtils {

    /**
     * Radii in pixels, converted once at class load using the screen density in effect then: 5 dp
     * and 2 dp.
     */
    private static final int FIVE_DP_PX = SizeUtils.dp2px(5);
    private static final int TWO_DP_PX = SizeUtils.dp2px(2);

    /**
     * 常规加载
     */
    public static void loadImage(String url, ImageView view) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        // placeholder and error each call randomPlaceholder, so the two drawables can differ.
        options.placeholder(randomPlaceholder());
        options.error(randomPlaceholder());
        options.transform(new CenterCrop());
        loadWithListener(url, view, options);
    }

    /**
     * Returns true, meaning skip, for a null view or a view whose context is a finishing Activity;
     * a context that is not an Activity is never treated as finishing.
     */
    public static boolean isAlreadyLoaded(String url, ImageView view) {
        if (view == null) return true;
        if (view.getContext() instanceof Activity) {
            if (((Activity) view.getContext()).isFinishing()) {
                return true;
            }
        }
        // This runs before the tag comparison, so it applies even when the method then returns
        // true for a matching tag.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String tag = (String) view.getTag(R.id.image_uri);
        // For example, tag "a.jpg" with url "a.jpg" gives true; an empty tag after a failure, a
        // missing tag or url "b.jpg" gives false, so the load runs again.
        return EmptyUtils2.isNotEmpty(tag) && tag.equals(url);
    }

    /**
     * 加载模糊背景
     */
    public static void loadRoundedCorners(String url, ImageView view) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        options.placeholder(randomPlaceholder());
        options.error(randomPlaceholder());
        // Transforms run in array order: crop first, then blur on the cropped bitmap. view is
        // non-null here because isAlreadyLoaded returns true for null.
        options.transforms(new Transformation[]{new CenterCrop(), new BlurTransformation(view.getContext(), 20)});
        loadWithListener(url, view, options);
    }

    public static void loadCircleCrop(String url, ImageView view) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        // Uses the fixed default avatar for both placeholder and error instead of random
        // placeholders.
        options.placeholder(R.drawable.icon_avatar_default);
        options.error(R.drawable.icon_avatar_default);
        options.transforms(new Transformation[]{new CenterCrop(), new CircleCrop()});
        loadWithListener(url, view, options);
    }

    public static void loadWithTransform(String url, ImageView view) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        options.placeholder(randomPlaceholder());
        options.error(randomPlaceholder());
        options.transforms(new Transformation[]{new CenterCrop(), new GrayscaleTransformation(view.getContext())});
        loadWithListener(url, view, options);
    }

    /**
     * 直接按地址加载，不使用缓存key
     */
    public static void loadPlain(String url, ImageView view) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        options.placeholder(randomPlaceholder());
        options.error(randomPlaceholder());
        options.transform(new CenterCrop());
        // Same options as loadImage, but the raw url string is the model, so Glide's own string
        // loading and cache key apply instead of SizedCacheKeyGenerator.
        loadWithTag(url, view, options);
    }

    /**
     * 加载圆角小图
     */
    public static void loadRoundedSmall(String url, ImageView view) {
        // A resource id is positive, so loadWithRadius uses this single drawable for both
        // placeholder and error.
        loadWithRadius(url, view, FIVE_DP_PX, randomPlaceholder());
    }

    /**
     * 加载圆角很小的图
     */
    public static void loadRoundedTiny(String url, ImageView view) {
        loadWithRadius(url, view, TWO_DP_PX, randomPlaceholder());
    }

    /**
     * Both listener methods return false, so Glide still puts the placeholder, error or loaded
     * drawable on the view; the listeners only update the tag and the scale type.
     */
    private static void loadWithTag(String url, ImageView view, RequestOptions options) {
        try {
            Glide.with(view.getContext()).load(url).apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                    view.setTag(R.id.image_uri, "");
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    view.setTag(R.id.image_uri, url);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            }).into(view);
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request, such as from Glide.with on
            // a destroyed Activity, are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * A negative placeholderId picks separate random drawables for placeholder and error. Corners
     * are rounded after the center crop, so the radius applies to the cropped bitmap.
     */
    private static void loadWithRadius(String url, ImageView view, int radius, int placeholderId) {
        if (isAlreadyLoaded(url, view)) return;
        RequestOptions options = new RequestOptions();
        if (placeholderId < 0) {
            options.placeholder(randomPlaceholder());
            options.error(randomPlaceholder());
        } else {
            options.placeholder(placeholderId);
            options.error(placeholderId);
        }
        options.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(radius)});
        loadWithListener(url, view, options);
    }

    private static void loadWithListener(String url, ImageView view, RequestOptions options) {
        try {
            // The request model is this wrapper object, not the string, so it goes through the
            // loader registered for its type; the listeners still record the raw url.
            SizedCacheKeyGenerator cacheKey = new SizedCacheKeyGenerator(url);
            Glide.with(view.getContext()).load(cacheKey).apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                    // An empty tag makes isAlreadyLoaded return false, so the next call retries
                    // this url.
                    view.setTag(R.id.image_uri, "");
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    // Recording url lets later calls with the same url skip the request.
                    view.setTag(R.id.image_uri, url);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            }).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the eight-entry array on each call. nextInt(8) yields 0 to 7 and the switch returns
     * the entry at that index; for example, 3 gives placeholder_7noodle.
     */
    private static int randomPlaceholder() {
        int[] placeholders = new int[]{
                R.drawable.placeholder_7cold,
                R.drawable.placeholder_7egg,
                R.drawable.placeholder_7fruit,
                R.drawable.placeholder_7noodle,
                R.drawable.placeholder_7snack,
                R.drawable.placeholder_7toast,
                R.drawable.placeholder_7drinks,
                R.drawable.placeholder_7hotspot
        };

        int pos = new Random().nextInt(placeholders.length);
        switch (pos) {
            case 0:
                return placeholders[0];
            case 1:
                return placeholders[1];
            case 2:
                return placeholders[2];
            case 3:
                return placeholders[3];
            case 4:
                return placeholders[4];
            case 5:
                return placeholders[5];
            case 6:
                return placeholders[6];
            case 7:
                return placeholders[7];
        }
        return placeholders[0];
    }
}
