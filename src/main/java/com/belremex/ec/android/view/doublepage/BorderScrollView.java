/*
 * A nested scroll view that reports whether its content is at either vertical edge, which
 * DoublePageLayout checks to decide when a drag should move it between pages.
 */
package com.belremex.ec.android.view.doublepage;

import android.content.Context;
import android.util.AttributeSet;

import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;

public class BorderScrollView extends XNestedScrollView implements ScrollEdgeAware {

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the content is no taller than the view, it cannot scroll in either direction, so
     * isAtBottom() and isAtTop() are both true.
     */
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }
}
