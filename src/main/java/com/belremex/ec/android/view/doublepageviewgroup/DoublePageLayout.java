/*
 * Stacks two scrolling pages vertically and moves between them by scrolling this layout. onLayout
 * puts each child one measured height below the one before it. The touch handlers take over a
 * vertical drag only when the first page is at its bottom or the second is at its top, and on
 * release they pick a target page by fling speed or drag distance. scrollToPage starts a Scroller
 * animation. computeScroll applies it each frame and, when it ends, commits currentPage and
 * currentPageIndex and reports the direction to the listener. The touch handlers dereference both
 * pages, so setPages has to run before any touch arrives.
 */
package com.belremex.ec.android.view.doublepageviewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belremex.ec.android.view.doublepage.BorderScrollView;
import com.blankj.utilcode.util.SizeUtils;

/**
 * Vertical container of two pages: a PullPushScrollView on top and a BorderScrollView below.
 * Dragging past the bottom of the first page or the top of the second page switches pages.
 */
public class DoublePageLayout extends ViewGroup {
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;

    /**
     * dragState is DRAG while this layout, not a child, owns the vertical drag, and NONE
     * otherwise.
     */
    private final static int DRAG = 1; // Same page drag
    private final static int NONE = 0;

    private int dragState = NONE;

    private Scroller scroller;

    /**
     * Set from the measured height of the last child laid out. Both children are measured with the
     * same specs, so it serves as the height of either page.
     */
    private int pageHeight;

    private int touchSlop;
    /**
     * Y of the last down event, or of the last move applied while dragging; move distances are
     * measured from it.
     */
    private float lastTouchY;

    private PullPushScrollView mAwesomePager;
    private BorderScrollView mAwesomePager02;

    /**
     * The direction the page is scrolling. -1: Backward (上), 0: None, 1: forward (下)
     */
    private int scrollDirection = 0;

    /**
     * currentPage is matched against child ids, which setPages sets to 0 and 1, so it normally
     * equals currentPageIndex. targetPage is the page the running scroll animation commits when it
     * finishes.
     */
    private int currentPage = 0; // Current switched page

    private int currentPageIndex = 0; // AwesomePager: 0, AwesomePager02: 1.
    private int targetPage = 0;

    public void setOnPageSwitchListener(final OnPageSwitchListener l) {
        this.pageSwitchListener = l;
    }

    private OnPageSwitchListener pageSwitchListener;

    public DoublePageLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoublePageLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    public void setPages(final PullPushScrollView awesomePager, final BorderScrollView awesomePager02) {
        mAwesomePager = awesomePager;
        mAwesomePager02 = awesomePager02;
        // getCurrentPage and getCurrentPageId match currentPage against these ids, and onLayout
        // stacks children by index, so id and position agree only when the pages are added in this
        // order.
        mAwesomePager.setId(0);
        mAwesomePager02.setId(1);

        addView(mAwesomePager);
        addView(mAwesomePager02);

        postInvalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Each child is measured with this layout's own specs, so both pages get the same
                // size limits.
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            pageHeight = childHeight;
            if (child.getVisibility() != View.GONE) {
                // Child i starts i page heights down, so the second page lies directly below the
                // first and is reached by scrolling this layout.
                final int childTop = i * childHeight;
                final int childBottom = childTop + childHeight;
                child.layout(0, childTop, childWidth, childBottom);
            }
        }
        if (childCount > 0) { // make sure we're at the current page on layout changes
            // Puts the scroll back at the current page's offset after each layout; scrollToPage
            // does nothing while an animation is still running.
            scrollToPage(currentPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        // Once a drag is claimed, every later move is intercepted without checking again.
        if ((action == MotionEvent.ACTION_MOVE) && (dragState == DRAG)) {
            // We're definitely dragging a page
            return true;
        }
        final float eventY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = eventY;
                // A down event during a running scroll animation claims the gesture, so
                // onTouchEvent can stop the animation.
                dragState = scroller.isFinished() ? NONE : DRAG;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A positive yDiff means the finger moved down. A drag is claimed only for an
                // upward move on page 0 when it is at its bottom, or a downward move on page 1
                // when it is at its top. All other moves stay with the child.
                final int yDiff = (int) (eventY - lastTouchY);
                if (Math.abs(yDiff) > touchSlop) {
                    if ((yDiff < 0) && (mAwesomePager.isAtBottom()) && currentPageIndex == 0) {
                        dragState = DRAG;
                    } else if ((yDiff > 0) && mAwesomePager02.isAtTop() && currentPageIndex == 1) {
                        dragState = DRAG;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragState = NONE;
                break;
            }
        }
        return dragState == DRAG;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While the scroller is animating, only a down event is taken, which stops the animation.
        final boolean consumed = scroller.isFinished();
        if (!consumed && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Runs the same claim test as onInterceptTouchEvent, for moves that arrive here
                // before a drag was claimed.
                if (dragState == NONE) {
                    final int yDiff = (int) (eventY - lastTouchY);
                    if (Math.abs(yDiff) > touchSlop) {
                        if ((yDiff < 0) && (mAwesomePager.isAtBottom()) && currentPageIndex == 0) {
                            dragState = DRAG;
                        } else if ((yDiff > 0) && mAwesomePager02.isAtTop() && currentPageIndex == 1) {
                            dragState = DRAG;
                        }
                    }
                }
                if (dragState == DRAG) {
                    // Here yDiff is positive for an upward finger move, which scrolls the layout
                    // forward.
                    final int yDiff = (int) (lastTouchY - eventY);
                    final int mScrollY = getScrollY();

                    if (currentPageIndex == 0) {
                        if (mAwesomePager != null) {
                            if (mAwesomePager.isAtBottom()) {
                                // On page 0 the step is clamped so the scroll offset cannot go
                                // above 0. Example: with scrollY 30 and a step of -50, max(-30,
                                // -50) scrolls by -30 and lands exactly on 0.
                                scrollBy(0, Math.max(mScrollY * -1, yDiff));
                            }
                        }
                    } else {
                        if (mAwesomePager02 != null) {
                            if (mAwesomePager02.isAtTop()) {
                                scrollBy(0, yDiff);
                            }
                        }
                    }
                    // lastTouchY moves only while dragging, so before a claim the distance keeps
                    // growing from the down point.
                    lastTouchY = eventY;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragState == DRAG) {
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity is in pixels per second and capped at the system's maximum fling
                    // velocity; a positive value means downward.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) tracker.getYVelocity();
                    // A fling faster than 1000 px/s moves one page in its direction when the
                    // matching page is at its edge, and otherwise returns to the current page. A
                    // slower release falls back to the distance test in snapToNearestPage.
                    if (Math.abs(initialVelocity) > 1000) {
                        if (initialVelocity > 0 && currentPageIndex == 1 && mAwesomePager02.isAtTop()) {
                            scrollToPage(currentPage - 1); // Scroll backward
                        } else if (initialVelocity < 0 && currentPageIndex == 0 && mAwesomePager.isAtBottom()) {
                            scrollToPage(currentPage + 1); // Scroll forward
                        } else {
                            scrollToPage(currentPage);
                        }
                    } else {
                        snapToNearestPage();
                    }
                    if (velocityTracker != null) {
                        // After a drag the tracker is released, so the next touch obtains a new
                        // one.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                dragState = NONE;
                break;
            }
        }
        return true;
    }

    private void snapToNearestPage() {
        // Switch pages once the drag passes the threshold, else bounce back to the current page
        final int maxSencondThreshold = getHeight() / 6;

        // Compares the current page's top with the scroll offset. On page 0, a scroll at least the
        // threshold below that top moves forward. On page 1, a scroll at least the threshold above
        // it moves back.
        final int currentViewTop = getCurrentPage().getTop();

        int scrollToPage = currentPage;

        if (currentViewTop < getScrollY() && (getScrollY() - currentViewTop >= maxSencondThreshold) && currentPageIndex == 0) {
            scrollToPage = currentPage + 1;
        } else if (currentViewTop > getScrollY() && (currentViewTop - getScrollY() >= maxSencondThreshold)
                && currentPageIndex == 1) {
            scrollToPage = currentPage - 1;
        }

        scrollToPage(scrollToPage);
    }

    private void scrollToPage(final int whichPage) {
        // A request made while an animation is running is dropped, so the running animation keeps
        // its targetPage.
        if (!scroller.isFinished()) {
            return;
        }
        targetPage = whichPage;
        final boolean changingPages = whichPage != currentPage;

        final View focusedChild = getFocusedChild();
        // Focus inside the layout is cleared only when the page actually changes.
        if (focusedChild != null && changingPages) {
            focusedChild.clearFocus();
        }

        int whereTo = 0;
        final int diff = (targetPage - currentPage);
        // diff picks the end offset. -1 goes to page 0's offset and +1 to page 1's. 0 returns to
        // the offset of the page in currentPageIndex. Any other difference leaves whereTo at 0.
        switch (diff) {
            case -1: {
                whereTo = getPageScrollY(0);
                break;
            }
            case 0: {
                // Returning
                if (currentPageIndex == 0) {
                    whereTo = getPageScrollY(0);
                } else {
                    whereTo = getPageScrollY(1);
                }
                break;
            }
            case 1: {
                whereTo = getPageScrollY(1);
            }
        }
        final int currentY = getScrollY();
        final int dv = whereTo - currentY;

        // The duration in milliseconds equals the distance in pixels, so a 300 px move lasts 300
        // ms. A zero distance still starts an animation, which lets computeScroll run the switch
        // callback.
        scroller.startScroll(0, currentY, 0, dv, Math.abs(dv));
        invalidate();
    }

    private int getPageScrollY(final int index) {
        if (index == 0) {
            return 0;
        } else {
            // Page 1's resting offset is 47 dp short of the full page height, so the last 47 dp of
            // page 0 stay visible above page 1.
            return pageHeight - SizeUtils.dp2px(47f);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset also returns true on the frame that ends the animation, so the
        // finished branch runs once per animation and commits targetPage before the final
        // scrollTo. An animation stopped by abortAnimation returns false here and commits nothing.
        if (scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                // Direction is 1 for forward, -1 for backward and 0 when the scroll returned to
                // the same page. The listener is called even when it is 0.
                if (targetPage > currentPage) {
                    scrollDirection = 1;
                    onPageForward(targetPage);
                } else if (targetPage < currentPage) {
                    scrollDirection = -1;
                    onPageBackward(targetPage);
                } else {
                    scrollDirection = 0;
                }
                // onPageSwitched
                if (pageSwitchListener != null) {
                    pageSwitchListener.onPageSwitched(scrollDirection);
                }
            }
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    // Start a zero-distance scroll, which runs computeScroll and the page switch callback again
    public void scrollBackToTop() {
        // After a completed switch targetPage equals currentPage, so this zero-length scroll
        // leaves the offset where it is and the listener receives direction 0.
        final int startX = 0;
        final int startY = getScrollY();
        final int dx = 0; // finalX - startX
        final int dy = 0; // finalY - startY
        scroller.startScroll(startX, startY, dx, dy, Math.abs(10));
        invalidate();
    }

    /**
     * Forward and backward handling are the same: both commit the page and recompute its child
     * index.
     */
    private void onPageForward(final int whichPage) {
        currentPage = whichPage;
        currentPageIndex = getCurrentPageId();
    }

    private void onPageBackward(final int whichPage) {
        currentPage = whichPage;
        currentPageIndex = getCurrentPageId();
    }

    public int getCurrentPageId() {
        // Falls back to the previous index when no child has currentPage as its id.
        int id = currentPageIndex;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == currentPage) {
                id = i;
                break;
            }
        }
        return id;
    }

    public View getCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == currentPage) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public interface OnPageSwitchListener {
        /**
         * Invoked when a page scroll has finished, with the scroll direction.
         */
        void onPageSwitched(int direction);
    }
}
