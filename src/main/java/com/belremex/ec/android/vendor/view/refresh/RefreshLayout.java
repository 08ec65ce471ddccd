/*
 * Wraps one scrolling content view and adds pull-to-refresh by scrolling the whole group to a
 * negative scrollY, which reveals a header laid out above the top edge. A pull arrives either
 * through plain touch events (onInterceptTouchEvent, then onTouchEvent) or through nested
 * scrolling from a child (onNestedPreScroll, onNestedScroll). Both paths feed moveHeader and, on
 * release, settleHeader. settleHeader animates with a Scroller, and computeScroll applies each
 * step; when scrollY lands exactly on -headerHeight, it starts the header animation and calls the
 * refresh listener once. The refreshing flag stays set until an EventBus message with action
 * refresh_layout_refresh_complete, or disabling the layout, clears it and scrolls back to 0.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild {
    /**
     * Read with obtainStyledAttributes so that android:enabled on the layout tag sets the initial
     * enabled state.
     */
    private static final int[] ENABLED_ATTRS = {android.R.attr.enabled};
    private static final String TAG = RefreshLayout.class.getSimpleName();
    /**
     * Pointer whose movement drives the drag. It is INVALID_POINTER_ID between gestures.
     */
    private int activePointerId;
    private final NestedScrollingChildHelper childHelper;
    /**
     * Set once a gesture passes the touch slop vertically. onInterceptTouchEvent returns it, so
     * the child keeps receiving events until then.
     */
    private boolean dragging;
    /**
     * Scratch array that the outer parent fills in onNestedPreScroll with what it consumed.
     */
    private final int[] parentConsumed;
    private final NestedScrollingParentHelper parentHelper;
    /**
     * Filled by dispatchNestedScroll with how far this view moved in the window. onNestedScroll
     * adds that to the unconsumed delta.
     */
    private final int[] parentOffsetInWindow;

    private OnChildScrollUpCallback childScrollUpCallback;
    private RefreshHeader header;
    /**
     * Header size, and also the pull distance that triggers a refresh. It is 50 dp in pixels, for
     * example 150 px at density 3.
     */
    private int headerHeight;
    /**
     * Last pointer position. The touch path resets these after each move, so each ACTION_MOVE
     * applies only the step since the previous one.
     */
    private float initialX;
    private float initialY;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll. Both touch handlers return early
     * while it is set, so the two paths do not move the header at the same time.
     */
    private boolean nestedScrolling;
    private OnRefreshListener refreshListener;
    /**
     * Set the first time computeScroll reaches -headerHeight and cleared by resetRefreshState. It
     * blocks new touch pulls and makes settleHeader keep the header open.
     */
    private boolean refreshing;
    private Scroller scroller;
    /**
     * The content view, which is the first child that is not the header. It is found lazily
     * because children inflated from XML are added after the constructor runs.
     */
    private View targetView;
    private int touchSlop;

    public interface OnChildScrollUpCallback {
        boolean canScrollUp(RefreshLayout refreshLayout, View view);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.parentOffsetInWindow = new int[2];
        this.parentConsumed = new int[2];
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        this.parentHelper = new NestedScrollingParentHelper(this);
        this.childHelper = new NestedScrollingChildHelper(this);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        setNestedScrollingEnabled(true);
        this.scroller = new Scroller(getContext(), new DecelerateInterpolator());
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp converted to pixels. onMeasure also uses it as the header's exact width and
        // height.
        this.headerHeight = (int) (getResources().getDisplayMetrics().density * 50.0f);
        this.header = new RefreshHeader(getContext());
        // The header is added first, so inflated content follows it and ensureTargetView has to
        // skip the header to find the content.
        addView(this.header);
        // At construction time only the header is a child, so this leaves targetView null;
        // measure, layout or the first intercept call resolves it again.
        ensureTargetView();
        TypedArray a = context.obtainStyledAttributes(attributeSet, ENABLED_ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    private void ensureTargetView() {
        if (this.targetView == null) {
            // Takes the first child that is not the header and stops. Measure and layout ignore
            // any later children.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(this.header)) {
                    this.targetView = child;
                    // A RecyclerView target has overscroll turned off, so its own edge effect does
                    // not appear under the pulled header.
                    if (this.targetView instanceof RecyclerView) {
                        ((RecyclerView) this.targetView).setOverScrollMode(View.OVER_SCROLL_NEVER);
                        return;
                    }
                    return;
                }
            }
        }
    }

    private boolean isScrolledDown() {
        // onNestedPreFling treats a positive scrollY as a reason to consume the fling.
        return getScrollY() > 0;
    }

    /**
     * When the tracked pointer lifts, tracking moves to pointer 0, or to pointer 1 if pointer 0
     * was the one lifted, and the start coordinates are taken from that pointer.
     */
    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        int actionIndex = motionEvent.getActionIndex();
        if (motionEvent.getPointerId(actionIndex) == this.activePointerId) {
            int newIndex = actionIndex == 0 ? 1 : 0;
            this.activePointerId = motionEvent.getPointerId(newIndex);
            this.initialY = motionEvent.getY(newIndex);
            this.initialX = motionEvent.getX(newIndex);
        }
    }

    private void resetRefreshState() {
        this.refreshing = false;
        // Only an open header (negative scrollY) is animated back; at 0 nothing moves.
        if (getScrollY() < 0) {
            animateScrollTo(0);
        }
    }

    private void animateScrollTo(int y) {
        // Animates from the current scrollY to y over 400 ms, so going from -150 to 0 is a delta
        // of +150. The Scroller only computes positions; invalidate leads to computeScroll, which
        // applies them.
        this.scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 400);
        invalidate();
    }

    /**
     * On release, a pull beyond the header height snaps to -headerHeight, which starts the refresh
     * in computeScroll. A shorter pull slides back to 0 unless a refresh is running, in which case
     * the header returns to -headerHeight. With a 150 px header, scrollY -200
     * animates to -150 and scrollY -100 animates to 0.
     */
    private void settleHeader() {
        // Nothing was pulled open, so no animation is started.
        if (getScrollY() >= 0) {
            return;
        }
        if (Math.abs(getScrollY()) > this.headerHeight || this.refreshing) {
            animateScrollTo(-this.headerHeight);
        } else {
            animateScrollTo(0);
        }
    }

    private void moveHeader(int dy) {
        // A negative dy opens the header further. Progress is the open distance over headerHeight,
        // so scrollY -75 with a 150 px header gives 0.5.
        scrollBy(0, dy);
        this.header.setPullProgress(Math.abs(getScrollY()), this.headerHeight);
    }

    /**
     * The nested dispatch methods below pass this layout's own scrolling on to an outer nested
     * parent through the child helper. The onNested callbacks use them to hand on what the layout
     * does not use.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports the axes recorded by the parent helper in onNestedScrollAccepted.
        return this.parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    /**
     * Tells whether the content can still scroll toward its top. While it can, a downward drag
     * scrolls the content and no pull begins. A callback set with setOnChildScrollUpCallback
     * replaces the built-in check.
     */
    public boolean isChildScrollUp() {
        if (this.childScrollUpCallback != null) {
            return this.childScrollUpCallback.canScrollUp(this, this.targetView);
        }
        // canScrollVertically(-1) is true while the content is not yet at its top.
        return this.targetView instanceof ListView ? this.targetView.canScrollVertically(-1) : this.targetView.canScrollVertically(-1);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Resolves the content view before isChildScrollUp reads it.
        ensureTargetView();
        int actionMasked = motionEvent.getActionMasked();
        // While the content can scroll up, a refresh runs, or a nested scroll is in progress,
        // events pass to the child untouched and no pull can start.
        if (!isEnabled() || isChildScrollUp() || this.refreshing || this.nestedScrolling) {
            return false;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = motionEvent.getPointerId(0);
                this.dragging = false;
                int downPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (downPointerIndex < 0) {
                    return false;
                }
                this.initialY = motionEvent.getY(downPointerIndex);
                this.initialX = motionEvent.getX(downPointerIndex);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                int movePointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (movePointerIndex < 0) {
                    return false;
                }
                float y = motionEvent.getY(movePointerIndex);
                float x = motionEvent.getX(movePointerIndex);
                // Intercepts only a downward move larger than the slop that is more vertical than
                // horizontal. With slop 24, a move of 30 down and 10 sideways starts a drag; an
                // upward move never does here.
                if (y - this.initialY > this.touchSlop && Math.abs(y - this.initialY) > Math.abs(x - this.initialX) && !this.dragging) {
                    this.dragging = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                break;
        }
        // Once this returns true, the parent takes the gesture and later events go to
        // onTouchEvent.
        return this.dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (getChildCount() != 0) {
            if (this.targetView == null) {
                ensureTargetView();
            }
            if (this.targetView != null) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                // The content fills the area inside the padding. For example, width 1080 with 16
                // px padding on each side spans 16 to 1064.
                this.targetView.layout(paddingLeft, paddingTop, paddingLeft + (measuredWidth - getPaddingLeft()) + (-getPaddingRight()), paddingTop + (measuredHeight - getPaddingTop()) + (-getPaddingBottom()));
                int headerWidth = this.header.getMeasuredWidth();
                int headerMeasuredHeight = this.header.getMeasuredHeight();
                // The header is centered horizontally and placed from -height to 0, just above the
                // top edge, so it stays out of sight until scrollY goes negative.
                this.header.layout((measuredWidth / 2) - (headerWidth / 2), -headerMeasuredHeight, (measuredWidth / 2) + (headerWidth / 2), 0);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.targetView == null) {
            ensureTargetView();
        }
        // The header is measured only when there is content; with no content, neither child is
        // measured.
        if (this.targetView != null) {
            // The content gets an exact size equal to this view's size minus padding.
            this.targetView.measure(MeasureSpec.makeMeasureSpec((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom(), MeasureSpec.EXACTLY));
            // The header is measured as a headerHeight square, whatever its own layout params say.
            this.header.measure(MeasureSpec.makeMeasureSpec(this.headerHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.headerHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Delivered on the main thread. An action of refresh_layout_refresh_complete ends the refresh,
     * whoever posts it; every other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String action = messageEvent.getAction();
        switch (action) {
            case "refresh_layout_refresh_complete":
                resetRefreshState();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // The layout uses no flings itself and forwards them to its own nested parent.
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A positive scrollY makes the layout consume the pre-fling so the child does not fling.
        // Otherwise the outer parent decides.
        return isScrolledDown() || dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // An upward finger move (dy > 0) while the header is open closes the header before the
        // child scrolls. The child loses at most the open distance: scrollY -40 and dy 100 consume
        // 40 and move the header by (int)(40/1.8) = 22 px.
        if (dy > 0 && getScrollY() < 0) {
            if (dy > Math.abs(getScrollY())) {
                consumed[1] = Math.abs(getScrollY());
            } else {
                consumed[1] = dy;
            }
            moveHeader((int) (consumed[1] / 1.8f));
        }
        // The remainder is offered to the outer nested parent, and its consumption is added so the
        // child scrolls only by what is left.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], this.parentConsumed, null)) {
            consumed[0] = consumed[0] + this.parentConsumed[0];
            consumed[1] = consumed[1] + this.parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The outer parent gets the leftover scroll first, and any window offset it causes is
        // folded into dy.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, this.parentOffsetInWindow);
        int dy = dyUnconsumed + this.parentOffsetInWindow[1];
        // A leftover downward pull (dy < 0) with the content at its top opens the header, damped
        // by 1.8. For example, dy -90 moves it 50 px.
        if (dy < 0 && !isChildScrollUp()) {
            moveHeader((int) (dy / 1.8f));
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Cancels a running settle animation so that a new nested drag starts from the current
        // scrollY.
        if (!(this.scroller == null || this.scroller.isFinished())) {
            this.scroller.abortAnimation();
        }
        this.parentHelper.onNestedScrollAccepted(child, target, axes);
        // Only vertical nesting is passed up.
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
        // Blocks the touch path until onStopNestedScroll.
        this.nestedScrolling = true;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any vertical nested scroll while enabled, whatever the refreshing state.
        return (!isEnabled() || (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) == 0) ? false : true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        this.parentHelper.onStopNestedScroll(target);
        this.nestedScrolling = false;
        // Applies the same release handling as the touch path, after nestedScrolling has been
        // cleared.
        settleHeader();
        stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (!isEnabled() || isChildScrollUp() || this.refreshing || this.nestedScrolling) {
            return false;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // The start coordinates are kept from onInterceptTouchEvent, which has already
                // seen this down event.
                this.activePointerId = motionEvent.getPointerId(0);
                this.dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                int upPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (upPointerIndex < 0) {
                    return false;
                }
                // Settles only if this gesture actually dragged. Returning false then stops this
                // view from handling the event.
                if (this.dragging) {
                    this.dragging = false;
                    settleHeader();
                }
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            case MotionEvent.ACTION_MOVE:
                int movePointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (movePointerIndex < 0) {
                    return false;
                }
                float y = motionEvent.getY(movePointerIndex);
                float x = motionEvent.getX(movePointerIndex);
                // Unlike interception, a move in either direction past the slop starts dragging
                // here, which matters when no child took the down event.
                if (Math.abs(y - this.initialY) > this.touchSlop && Math.abs(y - this.initialY) > Math.abs(x - this.initialX) && !this.dragging) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    // Moves by the step since the last move divided by 1.8, capped so scrollY
                    // cannot rise above 0. A finger moving 90 px down gives -50; moving 90 px up
                    // at scrollY -20 gives min(50, 20) = 20, which closes the header exactly.
                    moveHeader(Math.min(-((int) ((y - this.initialY) / 1.8f)), -getScrollY()));
                    // Resets the start point so the next move applies only its own step.
                    this.initialY = motionEvent.getY(movePointerIndex);
                    this.initialX = motionEvent.getX(movePointerIndex);
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over tracking from where it touched down, so the pull
                // continues without a jump.
                int actionIndex = motionEvent.getActionIndex();
                if (actionIndex < 0) {
                    return false;
                }
                this.activePointerId = motionEvent.getPointerId(actionIndex);
                this.initialY = motionEvent.getY(actionIndex);
                this.initialX = motionEvent.getX(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // Ignore the request when the target cannot take part in nested scrolling.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // On devices older than Lollipop, an AbsListView target never forwards the request.
        // Otherwise the request is forwarded only when there is no target or the target has nested
        // scrolling enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || !(this.targetView instanceof AbsListView)) {
            if (this.targetView == null || ViewCompat.isNestedScrollingEnabled(this.targetView)) {
                super.requestDisallowInterceptTouchEvent(disallowIntercept);
                return;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also ends any refresh in progress and closes the header.
        if (!enabled) {
            resetRefreshState();
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback onChildScrollUpCallback) {
        this.childScrollUpCallback = onChildScrollUpCallback;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while a settle animation runs. Each frame moves to the
        // next position and asks for another frame.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY());
            postInvalidate();
            // Only an animation that ends exactly on -headerHeight triggers a refresh; a settle to
            // 0 does not. The refreshing check makes the listener fire once per refresh even
            // though this test can pass on later frames.
            if (getScrollY() == (-this.headerHeight)) {
                this.header.startRefreshAnimation();
                if (!this.refreshing) {
                    this.refreshListener.onRefresh();
                    this.refreshing = true;
                }
            }
        }
        super.computeScroll();
    }
}
