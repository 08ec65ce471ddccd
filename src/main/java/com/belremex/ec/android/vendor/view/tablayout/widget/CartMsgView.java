/*
 * Count label that manages its own visibility: shown with the count for a positive value, GONE for
 * null, zero or negative.
 */
package com.belremex.ec.android.vendor.view.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Count mark on a cart or order icon: hidden for a null or non-positive count, otherwise the count
 * (99+ beyond 99).
 */
public class CartMsgView extends MsgView {

    private static final int MAX_COUNT = 99;

    public CartMsgView(Context context) {
        this(context, null);
    }

    public CartMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // dp2px rounds to the nearest pixel, e.g. 4dp at density 2.625 is 10.5, which becomes 11.
        int padding = dp2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp2px(16));
        setMinHeight(dp2px(16));
        setVisibility(View.GONE);
    }

    public void showCount(Integer count) {
        // The null check comes before the comparison, which unboxes the Integer.
        if (count == null || count <= 0) {
            setVisibility(View.GONE);
            return;
        }
        // E.g. 100 shows 99+, 7 shows 7.
        setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
        setVisibility(View.VISIBLE);
    }

    /**
     * These setters all delegate to showCount; the int form is boxed and never null.
     */
    public void setCount(Integer count) {
        showCount(count);
    }

    public void setMsgCount(Integer count) {
        showCount(count);
    }

    public void setTextCount(Integer count) {
        showCount(count);
    }

    public void setBadgeCount(int count) {
        showCount(count);
    }
}
