/*
 * Holds one padded tab per title in a horizontal container, with index-aligned lists of title and
 * red-mark views. The selected index lives in currentTab: updateSelection recolors the titles,
 * scrolls the tab to the middle and requests a redraw, and onDraw paints the underline from the
 * views' current positions. With a ViewPager attached, a page listener feeds swipes into
 * updateSelection and setCurrentTab moves the pager too; without one, addTab and setCurrentTab
 * work on the tabs alone. A tap on the current tab reports a reselect; any other tap selects it,
 * then reports onTabSelect.
 */
package com.belremex.ec.android.vendor.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * Scrollable row of text tabs with an underline below the current one. Tabs come from a ViewPager's
 * page titles (setViewPager) or are added one by one (addTab). Each tab can show a red point.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TEXT_SELECT_COLOR = 0xFF333333;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;
    private static final int INDICATOR_COLOR = 0xFFF15353;

    private final LinearLayout tabsContainer;
    private final ArrayList<TextView> titleViews = new ArrayList<TextView>();
    private final ArrayList<MsgView> msgViews = new ArrayList<MsgView>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private ViewPager viewPager;
    /**
     * Starts at 0, so a first tab added before any selection gets the selected color.
     */
    private int currentTab;
    private OnTabSelectListener listener;
    /**
     * Keeps the highlight in step when the user swipes the pager; it is attached to one pager at a
     * time.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // View groups skip onDraw by default; clearing that flag lets onDraw paint the underline.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * 关联ViewPager，标签取自适配器的页标题
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops its swipes from driving these tabs.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        tabsContainer.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A page without a title gets an empty tab, so tab i still matches page i.
                addTab(title == null ? "" : title.toString());
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is registered before the first selection so no later page change is missed;
        // the pager's current item sets the initial highlight.
        updateSelection(viewPager.getCurrentItem());
    }

    public void addTab(String title) {
        // The new tab's index is the number of tabs before it, captured for the click handler.
        final int position = titleViews.size();
        FrameLayout tab = new FrameLayout(getContext());
        // 12dp on each side, e.g. 36 px at density 3; onDraw picks up this offset through the
        // title's left.
        int padding = (int) (12 * density);
        tab.setPadding(padding, 0, padding, 0);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(position == currentTab ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        tab.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        MsgView msgView = new MsgView(getContext());
        msgView.setVisibility(View.GONE);
        FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // The mark sits in the tab's top end corner, 8dp down.
        msgLp.topMargin = (int) (8 * density);
        tab.addView(msgView, msgLp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab only reports a reselect and does not move the pager.
                if (currentTab == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                    return;
                }
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }
        });
        // Zero width with weight 1 splits the container's width evenly between the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        titleViews.add(titleView);
        msgViews.add(msgView);
    }

    public void setCurrentTab(int position) {
        // Moving the pager also fires onPageSelected, which calls updateSelection; the direct call
        // below covers no pager, no adapter or a position past the page count.
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
        updateSelection(position);
    }

    private void updateSelection(int position) {
        // Stored even when out of range; onDraw checks the range before using it.
        currentTab = position;
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(i == position ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centers the tab, e.g. a view 400 wide with a tab at 500 of width 120 scrolls to 500
            // - 140 = 360.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Requests a redraw so onDraw moves the underline to the new tab.
        invalidate();
    }

    public TextView getTitleView(int position) {
        return titleViews.get(position);
    }

    public void showRedPoint(int position) {
        if (position < msgViews.size()) {
            MsgViewUtils.show(msgViews.get(position), 0);
        }
    }

    public void hideRedPoint(int position) {
        if (position < msgViews.size()) {
            MsgViewUtils.hide(msgViews.get(position));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= titleViews.size()) {
            return;
        }
        // The underline spans the selected title's text width, at the bottom of the strip.
        TextView title = titleViews.get(currentTab);
        View tab = tabsContainer.getChildAt(currentTab);
        // Tab left plus the title's left inside the padded tab gives the text's start in container
        // coordinates, which the scrolled canvas shares; e.g. a tab at 200 with its title at 40
        // and width 90 gives 240 to 330.
        float left = tab.getLeft() + title.getLeft();
        float right = left + title.getWidth();
        // 2dp thick, e.g. 6 px at density 3, drawn along the view's bottom edge.
        float height = 2 * density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
