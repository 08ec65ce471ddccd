/*
 * Extends NestedScrollView with three optional effects driven by its own touch and scroll
 * callbacks. It stretches a scale view when the content is pulled down at its top, reports a fade
 * progress from the total scrolled distance, and calls show or hide based on scroll direction.
 * onTouchEvent grows the scale view by a third of each downward finger move while the content is
 * at its top. Any other action starts a Scroller animation back to the resting height, and
 * computeScroll writes each step into the layout params. onScrollChanged feeds each scroll step to
 * both the direction and fade handling.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.listener.VisibilityListener;

public class XNestedScrollView extends NestedScrollView {
    protected Scroller scroller;
    private OnProgressListener fadeListener;
    private int fadeDistance;
    /**
     * -1 means no gesture is being tracked, and the next touch event starts tracking from its raw
     * Y.
     */
    private float lastY = -1.0f;
    private View scaleView;
    /**
     * Resting height that the scale view shrinks back to and is never set below.
     */
    private int scaleViewMinHeight;
    private VisibilityListener scrollDirectionListener;
    private int touchSlop;

    public XNestedScrollView(Context context) {
        this(context, null);
    }

    public XNestedScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public XNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initScroller();
    }

    private void setScaleViewHeight(int height) {
        if (height < this.scaleViewMinHeight) {
            height = this.scaleViewMinHeight;
        }
        // The height is written only when the parent is one of these three layouts, whose params
        // are MarginLayoutParams. Under any other parent the call changes nothing.
        if ((this.scaleView.getParent() instanceof FrameLayout) || (this.scaleView.getParent() instanceof LinearLayout) || (this.scaleView.getParent() instanceof RelativeLayout)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.scaleView.getLayoutParams();
            marginLayoutParams.height = height;
            this.scaleView.setLayoutParams(marginLayoutParams);
        }
    }

    private void pullScaleView(float dy) {
        if (dy > 0.0f) {
            // Adds only the whole-pixel part of dy, so 7.9 adds 7.
            setScaleViewHeight(this.scaleView.getHeight() + (int) dy);
        }
    }

    private void animateScaleBack() {
        if (this.scaleView.getHeight() <= this.scaleViewMinHeight) {
            return;
        }
        // The Scroller's y value carries a height, not a scroll offset. For example, going from
        // 400 to a resting 300 animates by -100 over 400 ms.
        this.scroller.startScroll(0, this.scaleView.getHeight(), 0, this.scaleViewMinHeight - this.scaleView.getHeight(), 400);
        invalidate();
    }

    public void setFadeDistance(int fadeDistance) {
        this.fadeDistance = fadeDistance;
    }

    // Reports a fade progress in [0, 1] that starts at half the fade distance.
    private void updateFade(int dy) {
        if (this.fadeListener == null) {
            return;
        }
        if (this.fadeDistance <= 0) {
            // With no fade distance set, 150 dp is used and stored.
            this.fadeDistance = SizeUtils.dp2px(150.0f);
        }
        // Sums every scroll step, up and down, so the value follows the net scrolled distance.
        this.accumulatedDy += dy;
        // Progress runs from 0 at half the distance to 1 at the full distance. With 300 px, a
        // total of 150 gives 0, 225 gives 0.5 and 300 gives 1.
        float progress = (this.accumulatedDy - (this.fadeDistance * 0.5f)) / (this.fadeDistance - (this.fadeDistance * 0.5f));
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        this.fadeListener.onProgress(progress < 0.0f ? 0.0f : progress);
    }

    int accumulatedDy = 0;

    private void dispatchScrollDirection(float dy) {
        // Steps no larger than the touch slop are ignored. Scrolling back toward the top (negative
        // dy) calls onShow, and scrolling further down calls onHide.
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.scaleView != null) {
            // Takes the scale view's measured height as its resting height whenever this view's
            // size changes.
            this.scaleViewMinHeight = this.scaleView.getMeasuredHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new scrollY, so dy is positive when the content scrolls further down.
        int dy = t - oldt;
        dispatchScrollDirection(dy);
        updateFade(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.lastY == -1.0f) {
            this.lastY = motionEvent.getRawY();
            // A new gesture starts here. Read the resting height while the scale view is at rest.
            if (this.scaleView != null && this.scroller.isFinished()) {
                this.scaleViewMinHeight = this.scaleView.getHeight();
            }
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
                // The scale view grows only when it exists, the content is at its top, and the
                // finger moved down. The movement is divided by 3, so 30 px of finger travel adds
                // 10 px.
                if (!(this.scaleView == null || ViewCompat.canScrollVertically(this, -1) || deltaY <= 0.0f)) {
                    pullScaleView(deltaY / 3.0f);
                }
                break;
            // getAction is not masked, so up, cancel and multi-touch actions all land here. Each
            // one ends tracking and starts the shrink animation.
            default:
                this.lastY = -1.0f;
                if (this.scaleView != null) {
                    animateScaleBack();
                    break;
                }
                break;
        }
        // Every event still reaches NestedScrollView, so the content also scrolls normally.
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

    public void setOnFadeListener(OnProgressListener onProgressListener) {
        this.fadeListener = onProgressListener;
    }

    public void setOnScrollDirectionListener(VisibilityListener visibilityListener) {
        this.scrollDirectionListener = visibilityListener;
    }

    /**
     * The resting height is read at the next size change or at the start of the next gesture.
     */
    public void setScaleView(View view) {
        this.scaleView = view;
    }
}
