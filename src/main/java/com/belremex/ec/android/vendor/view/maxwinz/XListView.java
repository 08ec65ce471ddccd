/*
 * Extends ListView with a stretchable header above the rows and a footer below them, both sized by
 * the raw vertical finger movement in onTouchEvent. Each move grows the header height or the
 * footer bottom margin by the delta divided by OFFSET_RADIO. Lifting the finger decides whether to
 * start a refresh or a load and then animates the stretch back through mScroller, with
 * computeScroll applying each step to the part scrollBack names. The view is its own scroll
 * listener: it records totalItemCount for the end-of-list checks and forwards events to the
 * caller's listener. pullRefreshing and pullLoading keep an action from starting twice.
 */
package com.belremex.ec.android.vendor.view.maxwinz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header and a pull-up load-more footer. Pulling the header past
 * its full height and releasing calls IXListViewListener.onRefresh; reaching the end of the list
 * (or pulling the footer) with load enabled calls onLoadMore. Both report the id given to
 * setXListViewListener. A refresh ends at stopRefresh or when a new adapter is set.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Values for scrollBack, telling computeScroll which part the running animation resizes.
     */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    /** 上拉超过该距离(px)时松手加载更多 */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /** 拖动阻尼 */
    private final static float OFFSET_RADIO = 1.8f;
    /** 刷新头完全展开的高度(dp) */
    private final static int HEADER_HEIGHT_DP = 60;

    /**
     * -1 means no gesture is being tracked; the next event seeds lastY so the first move does not
     * jump.
     */
    private float lastY = -1;
    protected Scroller mScroller;
    /**
     * The caller's scroll listener, kept for forwarding because this view takes the list's own
     * listener slot.
     */
    private OnScrollListener scrollListener;

    private IXListViewListener listViewListener;
    /**
     * Passed back unchanged to onRefresh and onLoadMore, so one listener can tell several lists
     * apart.
     */
    private int listenerId;
    private LoadMuchMoreListener loadMuchMoreListener;
    private OnLoadMoreListener onLoadMoreListener;

    private XListViewHeader headerView;
    /**
     * Full header height in pixels, 180 at density 3; pulling past it arms a refresh.
     */
    private int headerViewHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private String refreshTime;

    private XListViewFooter mFooterView;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean isFooterReady = false;
    /**
     * Set by loadAllCompleted; it blocks startLoadMore and keeps stopLoadMore from replacing the
     * no-more hint.
     */
    private boolean allLoaded = false;

    /**
     * Item count last reported to onScroll, so totalItemCount - 1 is the position of the last row.
     */
    private int totalItemCount;
    private int scrollBack;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Uses the super method because the override below only stores the caller's listener and
        // never reaches the list.
        super.setOnScrollListener(this);

        headerView = new XListViewHeader(context);
        headerViewHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        // Added as not selectable, so the header cannot be picked as a row.
        addHeaderView(headerView, null, false);

        mFooterView = new XListViewFooter(context);
        // The footer starts collapsed until setPullLoadEnable(true) or loadAllCompleted shows it.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it always stays last.
        if (!isFooterReady) {
            isFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
        // New data ends any refresh or load that was waiting for it.
        stopRefresh();
        stopLoadMore();
    }

    /**
     * enable or disable pull down refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            pullRefreshing = false;
            // State 0 and zero height close the header at once, with no animation.
            headerView.setState(0);
            headerView.setVisiableHeight(0);
        }
    }

    /**
     * enable or disable pull up load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Turning load on clears the all-loaded mark, so paging can start again after
            // loadAllCompleted.
            allLoaded = false;
            pullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // A tap on the footer starts a load, as a pull does.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 全部数据已加载：不再加载更多，底部显示没有更多
     */
    public void loadAllCompleted() {
        allLoaded = true;
        pullLoading = false;
        // Load is switched off as well, so the end-of-list checks in onTouchEvent and
        // onScrollStateChanged stop starting loads.
        enablePullLoad = false;
        mFooterView.show();
        mFooterView.setOnClickListener(null);
        mFooterView.setState(XListViewFooter.STATE_NO_MORE);
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(0);
            // Animates the header shut; with pullRefreshing now false, resetHeaderHeight no longer
            // holds it open.
            resetHeaderHeight();
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // After loadAllCompleted the footer keeps its no-more hint.
            if (!allLoaded) {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
    }

    /**
     * 记录本次刷新时间
     */
    public void setRefreshTime() {
        refreshTime = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        listViewListener = listener;
        listenerId = id;
    }

    public void setOnLoadMuchMoreListener(LoadMuchMoreListener listener) {
        loadMuchMoreListener = listener;
    }

    /**
     * Same method name, other listener type; both listeners receive the same drag deltas.
     */
    public void setOnLoadMuchMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // A negative delta shrinks the header as the finger moves back up.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (enablePullRefresh && !pullRefreshing) {
            headerView.setPullProgress(headerView.getVisiableHeight(), headerViewHeight);
            // State 1 once the height passes the full header height, else 0; with a 180 px header,
            // 200 px shows state 1. Skipped during a refresh so its display stays.
            headerView.setState(headerView.getVisiableHeight() > headerViewHeight ? 1 : 0);
        }
        // Holds the list at its first row while the header stretches.
        setSelection(0); // scroll to top each time
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // A running refresh keeps the header fully open.
        if (pullRefreshing && height <= headerViewHeight) {
            return;
        }
        // The header ends fully closed unless a refresh is running, in which case it shrinks only
        // to the full header height. Example: refreshing at 250 px with a 180 px header scrolls by
        // -70 to 180.
        int finalHeight = 0;
        if (pullRefreshing && height > headerViewHeight) {
            finalHeight = headerViewHeight;
        }
        scrollBack = SCROLLBACK_HEADER;
        // Runs from the current height by the difference over SCROLL_DURATION ms; computeScroll
        // applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's stretch is kept as its content's bottom margin.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            // Past 50 px of stretch the footer reads ready, meaning a release now loads more.
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        // The footer ignores a negative height and keeps its previous margin.
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            // Animates the margin back to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // No second load while one runs, after everything has loaded, or with load switched off.
        if (pullLoading || allLoaded || !enablePullLoad) {
            return;
        }
        pullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore(listenerId);
        }
    }

    private void notifyLoadMuchMore(float deltaY) {
        if (loadMuchMoreListener != null) {
            loadMuchMoreListener.onLoad(deltaY);
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMuchMore(deltaY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a move comes without a preceding down, such as after the reset in the
        // default case.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down since the last event.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Raw drag deltas go to the much-more listeners whenever the last row shows,
                // whether or not load is enabled.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    notifyLoadMuchMore(deltaY);
                }
                // When both the first and last rows show, as in a short list, the header branch is
                // tried first and the footer stretches only if it does not apply.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up, cancel and any other action end the gesture, so the next event starts
                // tracking afresh.
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // A release with the header pulled past its full height starts the refresh;
                    // resetHeaderHeight then shrinks it back only to that height.
                    if (enablePullRefresh && !pullRefreshing
                            && headerView.getVisiableHeight() > headerViewHeight) {
                        pullRefreshing = true;
                        headerView.setState(2);
                        if (listViewListener != null) {
                            listViewListener.onRefresh(listenerId);
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // More than 50 px of footer stretch at release starts a load.
                    if (enablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event still goes to ListView so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while an animation from resetHeaderHeight or resetFooterHeight runs; postInvalidate
        // asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                headerView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Load more once the list comes to rest at its end.
        if (scrollState == SCROLL_STATE_IDLE && enablePullLoad
                && getLastVisiblePosition() == totalItemCount - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    /**
     * 列表滚到底部后继续拖动时回调拖动距离（正值向下，负值向上）
     */
    public interface LoadMuchMoreListener {
        void onLoad(float deltaY);
    }

    /**
     * 同LoadMuchMoreListener
     */
    public interface OnLoadMoreListener {
        void onLoadMuchMore(float deltaY);
    }
}
