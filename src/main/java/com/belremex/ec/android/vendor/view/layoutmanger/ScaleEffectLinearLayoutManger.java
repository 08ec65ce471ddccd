/*
 * Shrinks each visible RecyclerView child vertically by how far its middle sits from the middle of
 * the visible area. After every layout pass and every horizontal or vertical child offset (which
 * is how scrolling moves children), applyScaleEffect walks the attached children. It turns each
 * child's distance from the centre into a clamped ratio with getScaleFactor, built on
 * getChildOffsetFromCenter, and maps that ratio to a Y scale. Only setScaleY is touched in both
 * orientations, so width is never scaled.
 */
package com.belremex.ec.android.vendor.view.layoutmanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

public class ScaleEffectLinearLayoutManger extends LinearLayoutManager {

    public ScaleEffectLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScaleEffectLinearLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Distance of the child's middle from the middle of the visible area, along the orientation
    private int getChildOffsetFromCenter(View child, float offset) {
        OrientationHelper orientationHelper = OrientationHelper.createOrientationHelper(this, getOrientation());

        float childMiddle;
        if (getOrientation() == HORIZONTAL) {
            // Integer division happens before the float assignment, so a child 101 px wide gets a
            // half-width of 50, not 50.5.
            childMiddle = child.getWidth() / 2;
            childMiddle -= offset;
            childMiddle += child.getLeft();
        } else {
            childMiddle = child.getHeight() / 2;
            childMiddle -= offset;
            childMiddle += child.getTop();
        }

        // The middle is taken as halfway between the two helper values; with getStartAfterPadding() = 0 and getEnd() =
        // 1000 the middle is 500.
        return (int) (childMiddle - ((orientationHelper.getEnd() - orientationHelper.getStartAfterPadding()) / 2 + orientationHelper.getStartAfterPadding()));
    }

    /**
     * Expresses the distance in child lengths and clamps it to [-1, 1]; a child 300 px wide whose
     * middle is 150 px right of centre gives 0.5, and one 600 px off gives 2, clamped to 1.
     */
    private float getScaleFactor(View child, float scrollOffset) {
        return Math.max(-1.0f, Math.min(1.0f, getChildOffsetFromCenter(child, scrollOffset) * 1.0f / (getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight())));
    }

    private void applyScaleEffect(int scrollOffsets) {
        // With no adapter items there is nothing to scale.
        if (getItemCount() == 0) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Maps the ratio to a scale between 0.7 and 1.0: a child at the centre stays at 1.0, a
            // ratio of 0.5 gives 0.85, and any child one full length away or more stays at 0.7.
            float scale = 1.0f - Math.abs(getScaleFactor(child, (float) scrollOffsets)) * 0.3f;
            child.setScaleY(scale);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs after super so that the children already sit at their final positions when their
        // offsets are measured.
        applyScaleEffect(0);
    }

    @Override
    public void offsetChildrenHorizontal(int offset) {
        // Scales are recomputed after the children have moved, because the offsets change with
        // every scroll step.
        super.offsetChildrenHorizontal(offset);
        applyScaleEffect(0);
    }

    @Override
    public void offsetChildrenVertical(int offset) {
        super.offsetChildrenVertical(offset);
        applyScaleEffect(0);
    }

}
