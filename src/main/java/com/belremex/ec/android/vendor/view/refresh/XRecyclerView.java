/*
 * Extends RecyclerView with the same three optional effects as the scroll view in this package: a
 * scale view stretched by pulling down at the top, a fade progress from the total scrolled
 * distance, and show or hide calls based on scroll direction. onTouchEvent grows the scale view by
 * a third of each downward finger move while the list is at its top. Any other action starts a
 * Scroller animation back to the resting height, and computeScroll applies it frame by frame.
 * onScrolled feeds each scroll step to the direction and fade handling, with a 222 dp default fade
 * distance. The resting height is taken once, after the layout that follows setScaleView.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class XRecyclerView extends RecyclerView {
    protected Scroller scroller;
    private com.belremex.ec.android.listener.OnProgressListener fadeListener;
    private int fadeDistance;
    /**
     * -1 means no gesture is being tracked, and the next touch event starts tracking from its raw
     * Y.
     */
    private float lastY = -1.0f;
    private View scaleView;
    /**
     * Resting height that setScaleViewHeight will not go below and that the shrink animation
     * returns to.
     */
    private int scaleViewMinHeight;
    private com.belremex.ec.android.listener.VisibilityListener scrollDirectionListener;
    private int touchSlop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScroller();
    }

    private void setScaleViewHeight(int height) {
        if (height < this.scaleViewMinHeight) {
            height = this.scaleViewMinHeight;
        }
        // Only these three parent types get their MarginLayoutParams height changed; under any
        // other parent nothing happens.
        if ((this.scaleView.getParent() instanceof FrameLayout) || (this.scaleView.getParent() instanceof LinearLayout) || (this.scaleView.getParent() instanceof RelativeLayout)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.scaleView.getLayoutParams();
            marginLayoutParams.height = height;
            this.scaleView.setLayoutParams(marginLayoutParams);
        }
    }

    private void pullScaleView(float dy) {
        if (dy > 0.0f) {
            // Adds only the whole-pixel part of dy, so 4.6 adds 4.
            setScaleViewHeight(this.scaleView.getHeight() + (int) dy);
        }
    }

    // Reports a fade progress in [0, 1] that starts at half the fade distance.
    private void updateFade(int dy) {
        if (this.fadeListener == null) {
            return;
        }
        if (this.fadeDistance <= 0) {
            // With no fade distance set, 222 dp is used and stored.
            this.fadeDistance = SizeUtils.dp2px(222.0f);
        }
        this.accumulatedDy += dy;
        // Progress runs from 0 at half the distance to 1 at the full distance. With 400 px, a
        // total of 200 gives 0, 300 gives 0.5, and 500 is clamped to 1.
        float progress = (this.accumulatedDy - (this.fadeDistance * 0.5f)) / (this.fadeDistance - (this.fadeDistance * 0.5f));
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        this.fadeListener.onProgress(progress < 0.0f ? 0.0f : progress);
    }

    int accumulatedDy = 0;

    private void dispatchScrollDirection(float dy) {
        // Steps no larger than the touch slop are ignored. A negative dy (toward the first items)
        // calls onShow, and a positive dy calls onHide.
        if (this.scrollDirectionListener != null && Math.abs(dy) > this.touchSlop) {
            if (dy < 0.0f) {
                this.scrollDirectionListener.onShow();
            } else if (dy > 0.0f) {
                this.scrollDirectionListener.onHide();
            }
        }
    }

    private void initScroller() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    private void animateScaleBack() {
        if (this.scaleView.getHeight() <= this.scaleViewMinHeight) {
            return;
        }
        // Animates the height, carried as the Scroller's y value, back to the resting height over
        // 400 ms.
        this.scroller.startScroll(0, this.scaleView.getHeight(), 0, this.scaleViewMinHeight - this.scaleView.getHeight(), 400);
        invalidate();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // dy is the step of this scroll, positive toward later items, and is used by both the
        // direction and fade handling.
        super.onScrolled(dx, dy);
        dispatchScrollDirection(dy);
        updateFade(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The resting height is not read here; setScaleView sets it once.
        if (this.lastY == -1.0f) {
            this.lastY = motionEvent.getRawY();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = motionEvent.getRawY() - this.lastY;
                this.lastY = motionEvent.getRawY();
                // The scale view grows only when it exists, the list is at its top, and the finger
                // moved down, by a third of the movement.
                if (!(this.scaleView == null || ViewCompat.canScrollVertically(this, -1) || deltaY <= 0.0f)) {
                    pullScaleView(deltaY / 3.0f);
                }
                break;
            // getAction is not masked, so up, cancel and multi-touch actions all end tracking and
            // start the shrink animation.
            default:
                this.lastY = -1.0f;
                if (this.scaleView != null) {
                    animateScaleBack();
                    break;
                }
                break;
        }
        // Every event still reaches RecyclerView, so the list also scrolls normally.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Each animation frame writes the Scroller's current value as the new height.
            setScaleViewHeight(this.scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setFadeDistance(int fadeDistance) {
        this.fadeDistance = fadeDistance;
    }

    public void setOnFadeListener(com.belremex.ec.android.listener.OnProgressListener onProgressListener) {
        this.fadeListener = onProgressListener;
    }

    public void setOnScrollDirectionListener(com.belremex.ec.android.listener.VisibilityListener visibilityListener) {
        this.scrollDirectionListener = visibilityListener;
    }

    public void setScaleView(final View view) {
        this.scaleView = view;
        // Reads the measured height after the next layout pass as the resting height. The listener
        // then removes itself, so later stretching cannot change that value.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XRecyclerView.this.scaleViewMinHeight = view.getMeasuredHeight();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
