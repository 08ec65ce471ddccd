/*
 * A PopupWindow that covers the full screen width and the screen height minus the status bar, with
 * all of its settings applied once from the constructor. Its dismiss() override does not close the
 * window: it only forwards to the supplied listener. The window is actually closed through
 * dismissSafely(), which calls the base dismiss. showAtTopLeft() shows the popup anchored top-left
 * and then reports the same call to VdsAgent.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;

public class FullScreenPopup extends PopupWindow {

    private ViewGroup contentView;
    private int screenHeight;
    private int screenWidth;
    private OnDismissListener dismissListener;

    public FullScreenPopup(Context context, ViewGroup contentView, OnDismissListener dismissListener) {
        this.contentView = contentView;
        // Height leaves out the status bar, e.g. a 2340 px screen with a 72 px status bar gives a
        // 2268 px popup.
        this.screenHeight = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight();
        this.screenWidth = ScreenUtils.getScreenWidth();
        this.dismissListener = dismissListener;
        configure();
    }

    /**
     * 统一参数配置
     */
    public void configure() {
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setHeight(screenHeight);
        setWidth(screenWidth);
        setAnimationStyle(android.R.style.Animation_Activity);
        setContentView(contentView);
    }

    /**
     * This is the only method here that really closes the window, because dismiss() below does not
     * call super; an exception from the base dismiss is printed and swallowed.
     */
    public void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (dismissListener!=null){
            try {
                dismissListener.onDismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    public void showAtTopLeft(View parent, int offsetX, int offsetY) {
        try {
            super.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
            // The report runs only after the base show returns normally, with identical gravity
            // and offsets.
            VdsAgent.showAtLocation(this, parent, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
