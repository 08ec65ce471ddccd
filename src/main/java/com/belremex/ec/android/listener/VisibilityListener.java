package com.belremex.ec.android.listener;

/**
 * View可见性回调
 */
public interface VisibilityListener {

    /**
     * 显示的时候回调
     */
    void onShow();

    /**
     * 隐藏的时候回调
     */
    void onHide();
}
