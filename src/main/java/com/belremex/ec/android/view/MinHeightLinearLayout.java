package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that never measures shorter than its minimum height (android:minHeight), even when
 * the parent offers less room or the content is shorter. Content rows added in code therefore do
 * not shrink the popup they sit in below that height.
 */
public class MinHeightLinearLayout extends LinearLayout {

    public MinHeightLinearLayout(Context context) {
        super(context);
    }

    public MinHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight = getMinimumHeight();
        if (getMeasuredHeight() < minHeight) {
            // Measured again with the minimum as an exact height, so the children are laid out in
            // the taller box.
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY));
        }
    }
}
