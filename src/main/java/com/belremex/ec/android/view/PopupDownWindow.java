/*
 * A PopupWindow whose content, size and dismiss handling are fixed at construction; the short
 * constructor sizes it to the full screen width and the screen height minus the status bar.
 * Overriding dismiss means outside touches and back presses only notify the supplied listener, and
 * the window actually closes only when realDismiss is called.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belremex.ec.android.util.restful.Env;

public class PopupDownWindow extends PopupWindow {

    private ViewGroup rootView;
    private int height;
    private int width;
    private OnDismissListener whenDismiss;

    public PopupDownWindow(Context context, ViewGroup rootView, int height, int width, OnDismissListener whenDismiss) {
        this.rootView = rootView;
        this.height = height;
        this.width = width;
        this.whenDismiss = whenDismiss;
        this.initWidgets();
    }

    public PopupDownWindow(Context context, ViewGroup rootView, OnDismissListener whenDismiss) {
        this.rootView = rootView;
        this.height = Env.screenHeight - Env.statusBarHeight;
        this.width = Env.screenWidth;
        this.whenDismiss = whenDismiss;
        this.initWidgets();
    }

    public void initWidgets() {
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background is what lets a PopupWindow react to outside touches and the back
        // key.
        setBackgroundDrawable(new ColorDrawable());
        setHeight(height);
        setWidth(width);
        setAnimationStyle(android.R.style.Animation_Activity);
        setContentView(rootView);
    }

    @SuppressLint("RtlHardcoded")
    public void show(View parent, int x, int y) {
        // x and y are offsets from the parent window's top-left corner.
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void dismiss() {
        // The window stays open here, so the listener must call realDismiss for it to close; with
        // a null listener nothing happens at all.
        if (whenDismiss != null) {
            whenDismiss.onDismiss();
        }
    }

    public void realDismiss() {
        super.dismiss();
    }

}
