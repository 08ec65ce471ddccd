package com.belremex.ec.android.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.belremex.ec.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 资源类.
 * <p>
 * 用户平缓读取资源内容
 */
public class ResourceUtils {

    /**
     * 读取指定的资源颜色.
     *
     * @param id 资源 id
     *           int color = getResources().getColor(int); 该方法在SDK22后就被人遗弃了
     *           现在谷歌认为最合理的方式是以下方法：
     *           int ContextCompat.getColor(Context, int) in v4
     *           int Context.getColor(int) in SDK 23 and up
     * @return the color res
     */
    public static int getColorRes(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    /**
     * 读取指定名称的mipmap图标.
     *
     * @param name 资源名称，注意name不包含后缀，例如 icon_ts
     * @return the mipmap drawable
     */
    public static Drawable getMipmapDrawable(String name) {
        Drawable iconDrawable;

        try {
            // getIdentifier returns 0 for an unknown name. Loading id 0 throws, which falls back
            // to ykf_icon.
            int id = getMipmapId(name);

            iconDrawable = ContextCompat.getDrawable(Utils.getApp(), id);
        } catch (Exception e) {
            e.printStackTrace();

            iconDrawable = ResourceUtils.getDrawableRes(R.drawable.ykf_icon);
        }

        return iconDrawable;
    }

    /**
     * 返回 Mipmap Id.
     *
     * @param name 资源名称，注意name不包含后缀
     * @return mipmap id
     */
    private static int getMipmapId(String name) {
        Resources resources = Utils.getApp().getResources();
        String packageName = Utils.getApp().getPackageName();

        // Only the base name is matched, without extension, and only in this app's package.
        return resources.getIdentifier(name, "mipmap", packageName);
    }

    /**
     * 读取指定的资源 Drawable.
     *
     * @param id 图片资源 id
     *           用ResourceUtils.getDrawableRes(id) 代替getContext().getResources().getDrawable(id)
     *           由于后者已经废弃了
     * @return the drawable res
     */
    public static Drawable getDrawableRes(int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    /**
     * 获取string资源 string.xml.
     *
     * @param id 资源 id
     * @return the string res
     */
    public static String getStringRes(int id) {
        return Utils.getApp().getResources().getString(id);
    }

    /**
     * 安全的转换颜色（格式必须为#f0f0f0）.
     *
     * @param colorStr 颜色字符串
     * @return the int
     */
    public static int parseColorSafe(String colorStr) {
        int color;

        try {
            // A null or malformed string gives opaque black. Color.parseColor accepts #RRGGBB and
            // #AARRGGBB.
            color = Color.parseColor(colorStr.trim());
        } catch (Exception e) {
            color = Color.parseColor("#000000");
            e.printStackTrace();
        }

        return color;
    }

    /**
     * 返回指定的维度资源.
     *
     * @param id 资源 id
     * @return the dimension px
     */
    public static int getDimensionPx(int id) {
        // The pixel value is truncated, so 10.5 px becomes 10.
        return (int) Utils.getApp().getResources().getDimension(id);
    }

    /**
     * 返回颜色 list (color state).
     *
     * @param id 资源 id
     * @return the color state list
     */
    public static ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(Utils.getApp(), id);
    }

    /**
     * 格式化String.
     *
     * @param id       int
     * @param formatOf Object...
     * @return String
     */
    public static String getFormattedString(int id, Object... formatOf) {
        // The arguments follow String.format rules for the resource's format string.
        return Utils.getApp().getResources().getString(id, formatOf);
    }

    /**
     * 把 0-1 之间的值转换为黑-白色之间的值.
     *
     * @param ratio from 0.0 to 1.0
     * @return the int
     */
    public static int interpolateColor(float ratio) {
        int a = interpolate(Color.alpha(Color.WHITE), Color.alpha(Color.BLACK), ratio);
        // Alpha is 255 at both ends, so the result stays opaque. E.g. a ratio of 0.5 gives 255 +
        // 0.5*(0-255) = 127.5, truncated to 127 per channel.
        int r = interpolate(Color.red(Color.WHITE), Color.red(Color.BLACK), ratio);
        int g = interpolate(Color.green(Color.WHITE), Color.green(Color.BLACK), ratio);
        int b = interpolate(Color.blue(Color.WHITE), Color.blue(Color.BLACK), ratio);

        return Color.argb(a, r, g, b);
    }

    /**
     * 在两个值之间按比例线性插值.
     *
     * @param originValue  the origin value
     * @param targetValue  the target value
     * @param ratio from 0.0 to 1.0
     * @return the int
     */
    private static int interpolate(int originValue, int targetValue, float ratio) {
        // The ratio is not clamped, and the cast truncates toward zero.
        return (int) (originValue + (ratio * (targetValue - originValue)));
    }

    /**
     * Same as {@link #getStringRes(int)}.
     */
    public static String getString(int id) {
        return getStringRes(id);
    }

    /**
     * Same as {@link #getColorRes(int)}.
     */
    public static int getColor(int id) {
        return getColorRes(id);
    }

    /**
     * Same as {@link #getDrawableRes(int)}.
     */
    public static Drawable getDrawable(int id) {
        return getDrawableRes(id);
    }

    /**
     * Same as {@link #getFormattedString(int, Object...)}.
     */
    public static String formatString(int id, Object... formatOf) {
        return getFormattedString(id, formatOf);
    }

    /**
     * Same as {@link #getDimensionPx(int)}: the dimension in pixels, truncated.
     */
    public static int getDimension(int id) {
        return getDimensionPx(id);
    }

    /**
     * Same as {@link #getDimensionPx(int)}.
     */
    public static int getDimensionPixel(int id) {
        return getDimensionPx(id);
    }

    /**
     * 返回指定的维度资源, rounded to whole pixels (at least 1 for a non-zero size).
     *
     * @param id 资源 id
     * @return the dimension pixel size
     */
    public static int getDimensionPixelSize(int id) {
        return Utils.getApp().getResources().getDimensionPixelSize(id);
    }

    /**
     * Same as {@link #interpolateColor(float)}: white at 0, black at 1.
     */
    public static int getFadeColor(float ratio) {
        return interpolateColor(ratio);
    }

    /**
     * 深度复制list对象.
     *
     * @param <T>  the generic type
     * @param src  the src
     * @return the list
     */
    public static <T> List<T> deepCopyList(List<T> src) {
        // The copy uses Java serialization, so the list and every object it reaches must be
        // Serializable. Otherwise, or on any stream error, the result is null.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);

            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);

            @SuppressWarnings("unchecked")
            List<T> list = (List<T>) in.readObject();

            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

}
