/*
 * Stacks two BorderScrollView pages and moves its own scroll position between them. A drag is
 * taken over only when the current page's scroll view is already at the edge being dragged past.
 * While the finger moves, the layout scrolls with it; on release, it snaps with a Scroller
 * animation to 0 or to bottomOffset. computeScroll() advances that animation frame by frame.
 * currentPageId, set by the snap methods, chooses which edge rule applies to the next drag.
 */
package com.belremex.ec.android.view.doublepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Layout containing two vertically oriented {@link BorderScrollView} pages, which scrolls into one
 * another when the user reaches the edge.
 */
public class DoublePageLayout extends LinearLayout {
    private float lastRawY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private PageChangeListener pageChangeListener;

    private Scroller scroller;
    private BorderScrollView topPage;
    private BorderScrollView bottomPage;
    private int currentPageId = 0;
    private int pageHeight;
    private int bottomOffset;
    private int maxFlingVelocity;

    public DoublePageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoublePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // vertical mode
        setOrientation(VERTICAL);
        // for the pixel scrolling
        scroller = new Scroller(getContext());
        // fling velocity
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Each frame moves to the Scroller's next position, and postInvalidate() triggers another
        // computeScroll() until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void animateScrollTo(int y) {
        animateScrollBy(y - getScrollY());
    }

    public void animateScrollBy(int dy) {
        // Duration in milliseconds is the larger of 400 and the distance, so 200 px takes 400 ms
        // and 1500 px takes 1500 ms.
        scroller.startScroll(0, getScrollY(), 0, dy, Math.max(400, Math.abs(dy)));
        invalidate();
    }

    public void snapToTop() {
        // The page id is switched before the animation starts, so edge checks act on the target
        // page at once.
        currentPageId = topPage.getId();
        animateScrollTo(0);
        if (pageChangeListener != null) {
            pageChangeListener.onTopReached();
        }
    }

    public void snapToBottom() {
        currentPageId = bottomPage.getId();
        animateScrollTo(bottomOffset);
        if (pageChangeListener != null) {
            pageChangeListener.onBottomReached();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any child count other than two leaves topPage and bottomPage null.
        if (getChildCount() == 2) {
            topPage = (BorderScrollView) getChildAt(0);
            bottomPage = (BorderScrollView) getChildAt(1);
            currentPageId = topPage.getId();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured with this layout's own specs, so every page gets the same height
        // limit as the layout itself; a child that throws is printed and skipped.
        for (int i = 0, ii = getChildCount(); i < ii; ++i) {
            try {
                View v = getChildAt(i);
                v.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        pageHeight = LinearLayout.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        // Scrolling to bottomOffset stops 73 dp short of a full page, e.g. 2000 px minus 219 px at
        // density 3 gives 1781.
        bottomOffset = pageHeight - SizeUtils.dp2px(73);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the inner scroll view, and the check is
        // repeated on every move.
        float rawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = rawY - lastRawY;
                lastRawY = ev.getRawY();

                // 判断当前背后的View是否可以滚动
                dragging = isScrollAllowed(deltaY);
                // A running snap is stopped so that the finger takes over from the current
                // position.
                if (dragging && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                lastRawY = -1;
                break;
        }
        return dragging;
    }

    private boolean isScrollAllowed(float deltaY) {
        // A negative deltaY means the finger moved up: that is allowed on the top page once it is
        // at its bottom, and a downward move is allowed on the bottom page once it is at its top.
        return (deltaY < 0 && topPage.isAtBottom() && currentPageId == topPage.getId()) || ((deltaY > 0 && bottomPage.isAtTop() && currentPageId == bottomPage.getId()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily and recycled only when a drag is released.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // stop any residual scrolling overshoot
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - lastRawY;
                lastRawY = event.getRawY();
                if (!dragging) {
                    // 判断当前背后的View是否可以滚动
                    dragging = isScrollAllowed(deltaY);
                }
                if (dragging) {
                    // The scroll runs against the finger, so moving up 30 px (deltaY -30) scrolls
                    // the layout 30 px down.
                    scrollBy(0, -(int) deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    VelocityTracker tracker = velocityTracker;
                    // Velocity is measured in pixels per second and capped at the system's maximum
                    // fling velocity.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) tracker.getYVelocity();
                    if (currentPageId == topPage.getId()) {
                        // An upward fling faster than 1000 px/s, or a drag past a sixth of the
                        // page, switches pages; for example, with pageHeight 1800 the threshold is
                        // 300, so scrollY 350 snaps to the bottom page.
                        if ((Math.abs(velocityY) > 1000 && velocityY < 0) || getScrollY() > (pageHeight / 6)) {
                            snapToBottom();
                        } else {
                            animateScrollTo(0); // 回弹效果
                        }
                    } else {
                        // This mirrors the top-page rule, with the distance measured back from
                        // bottomOffset and a downward fling required.
                        if ((Math.abs(velocityY) > 1000 && velocityY > 0) || (bottomOffset - getScrollY()) > (pageHeight / 6)) {
                            snapToTop();
                        } else {
                            animateScrollTo(bottomOffset); // 回弹效果
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                dragging = false;
                lastRawY = -1;
                break;
        }
        // Every event is consumed, so events are never passed back to the parent.
        return true;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface PageChangeListener {
        void onTopReached();

        void onBottomReached();
    }
}
