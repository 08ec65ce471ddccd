/*
 * Small view helpers: setting one text, background drawable and enabled state on several TextViews
 * at once, animating a view's height open or closed, clipping a view to a rounded outline, and
 * setting a background. Each height animation runs a 400 ms ObjectAnimator over the int property
 * "height" on a new HeightHolder for the view.
 */
package com.belremex.ec.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.belremex.ec.android.dialog.HeightHolder;

public final class ViewUtils {

    /**
     * 替换文本和可用状态
     *
     * @param text  文本内容
     * @param state 可用状态
     * @param views 视图
     */
    public static void setTextWithColor(String text, boolean state, int backgroundRes, TextView... views) {
        // Applies the same drawable background, text and enabled state to each view in order. With
        // no views passed, nothing happens.
        for (TextView view : views) {
            BitmapUtils.setBackgroundCompat(view, ResourceUtils.getDrawableRes(backgroundRes));
            view.setText(text);
            view.setEnabled(state);
        }
    }

    /**
     * 替换文本和可用状态
     *
     * @param textRes 文本内容
     * @param state   可用状态
     * @param views   视图
     */
    public static void setTextResource(int textRes, boolean state, int backgroundRes, TextView... views) {
        // Same as setTextWithColor, but takes a string resource id for the text.
        for (TextView view : views) {
            BitmapUtils.setBackgroundCompat(view, ResourceUtils.getDrawableRes(backgroundRes));
            view.setText(textRes);
            view.setEnabled(state);
        }
    }

    /**
     * 展开视图的高度
     */
    public static void expandHeight(View view, int maxHeight) {
        // The view is made visible before the animation runs from 0 up to maxHeight.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(new HeightHolder(view), "height", 0, maxHeight);
        animator.setDuration(400).start();
    }

    /**
     * 收缩视图的高度
     */
    public static void collapseHeight(final View view, int maxHeight) {
        // Runs from maxHeight down to 0 and sets GONE only in onAnimationEnd, so the view stays
        // laid out while it shrinks. A cancelled animator also reaches onAnimationEnd, so the view
        // is still hidden.
        ObjectAnimator animator = ObjectAnimator.ofInt(new HeightHolder(view), "height", maxHeight, 0);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * 设置圆角
     *
     * @param view   视图
     * @param radius 圆角半径
     */
    public static void setRoundCorners(View view, final int radius) {
        // Below Lollipop the call does nothing, since outline providers and outline clipping need
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置轮廓提供者，getOutline方法推动轮廓的显示
            view.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    //最后一个参数是圆角半径
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The outline is rebuilt from the view's current width and height each
                        // time the provider is asked, so it follows later size changes. radius is
                        // in pixels.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                }
            });
            view.setClipToOutline(true); //开启裁剪
        }

    }

    /**
     * 设置背景图.
     *
     * @param view       视图
     * @param background 背景, or null to clear it
     */
    public static void setBackground(View view, Drawable background) {
        // Calls View.setBackground directly, which exists from API 16.
        view.setBackground(background);
    }

}
