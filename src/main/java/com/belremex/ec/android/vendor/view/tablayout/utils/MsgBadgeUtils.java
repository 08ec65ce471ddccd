/*
 * Forwards badge calls unchanged to MsgViewUtils: showBadge shows the given count, hideBadge hides
 * the mark.
 */
package com.belremex.ec.android.vendor.view.tablayout.utils;

import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

/**
 * Badge form of MsgViewUtils.
 */
public class MsgBadgeUtils {

    public static void showBadge(MsgView msgView, int num) {
        MsgViewUtils.show(msgView, num);
    }

    public static void hideBadge(MsgView msgView) {
        MsgViewUtils.hide(msgView);
    }
}
