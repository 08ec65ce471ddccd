/*
 * Builds one tab view per ViewPager page and keeps them in a horizontal container, where child
 * index equals page position. setViewPager reads the page count once per call, then marks the
 * pager's current item through selectTab. A click only hands its index to the listener and changes
 * no selection, so the caller must call selectTab when the page changes. The listener field is
 * read at click time, so it may be set before or after the tabs are built.
 */
package com.belremex.ec.android.vendor.view.scrolltabviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontally scrolling row with one tab view per ViewPager page. Tab views come from a
 * TabViewProvider; the selected tab is marked with setSelected and scrolled into the middle.
 * Clicks are reported to an OnTabClickListener, which moves the pager.
 */
public class ScrollingTabsView extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private OnTabClickListener tabClickListener;

    public ScrollingTabsView(Context context) {
        this(context, null);
    }

    public ScrollingTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapped width lets the row grow past the view and scroll; fillViewport above stretches
        // it to the view's width when the tabs are narrower.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按ViewPager的页数生成标签
     */
    public void setViewPager(ViewPager viewPager, final TabViewProvider provider) {
        // Clearing first means a repeated call rebuilds the row instead of appending a second set
        // of tabs.
        tabsContainer.removeAllViews();
        if (viewPager.getAdapter() == null) {
            // 先给ViewPager、后设Adapter时，等Adapter到了再生成标签
            viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    // The listener removes itself before rebuilding, so it fires once; if the new
                    // adapter is still null, the nested call registers a fresh one and waits
                    // again.
                    pager.removeOnAdapterChangeListener(this);
                    setViewPager(pager, provider);
                }
            });
            return;
        }
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click handler reports its own page.
            final int index = i;
            View tab = provider.createTabView(i);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        // Out-of-range positions, including any position when no tabs exist, change nothing.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        final View selected = tabsContainer.getChildAt(position);
        // Posted so the tab has been laid out and its left and width are known; e.g. a view 400
        // wide with a tab at 300 of width 100 scrolls to 300 - 150 = 150, centering it.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
            }
        });
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
