/*
 * Switches a MsgView between a fixed-size dot and a 16dp-tall count label by resetting its layout
 * size and padding, then making it visible; hiding only sets GONE.
 */
package com.belremex.ec.android.vendor.view.tablayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

/**
 * Shows or hides a MsgView: a count above 0 shows the count (99+ beyond 99), 0 or less shows a
 * plain dot.
 */
public class MsgViewUtils {

    private static final int DOT_SIZE_DP = 8;
    private static final int MAX_COUNT = 99;

    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        // Without layout params, e.g. before the view has a parent, text and padding still change
        // but the size does not.
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        float density = msgView.getResources().getDisplayMetrics().density;
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {
            // 圆点
            msgView.setText("");
            msgView.setPadding(0, 0, 0, 0);
            if (lp != null) {
                lp.width = (int) (DOT_SIZE_DP * density);
                lp.height = (int) (DOT_SIZE_DP * density);
                msgView.setLayoutParams(lp);
            }
            return;
        }
        int padding = (int) (4 * density);
        msgView.setPadding(padding, 0, padding, 0);
        if (lp != null) {
            lp.height = (int) (16 * density);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            msgView.setLayoutParams(lp);
        }
        // A 16dp minimum width keeps a single digit as round as the 16dp height; e.g. 150 shows as
        // 99+.
        msgView.setMinWidth((int) (16 * density));
        msgView.setText(num > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(num));
    }

    public static void hide(MsgView msgView) {
        if (msgView != null) {
            msgView.setVisibility(View.GONE);
        }
    }

    /**
     * These four methods are aliases of show and hide.
     */
    public static void showBadge(MsgView msgView, int num) {
        show(msgView, num);
    }

    public static void hideBadge(MsgView msgView) {
        hide(msgView);
    }

    public static void setMsgCount(MsgView msgView, int num) {
        show(msgView, num);
    }

    public static void hideMsg(MsgView msgView) {
        hide(msgView);
    }
}
