/*
 * Shows the views it is given as pages of a ViewPager that fills this layout, with a row of dots
 * laid over its bottom edge. addViewItem collects pages in viewList; show then sets an adapter
 * over that list and rebuilds the dots, whose count is the page count divided by redundancyTimes.
 * A page-change listener maps the selected page onto a dot by remainder and records the drag state
 * that isCanBlowUp reads. reset clears pages, dots and adapter so that a new set can be added and
 * shown.
 */
package com.belremex.ec.android.vendor.view.imageIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of views with a row of indicator dots. Subclasses add pages with addViewItem and then call
 * show. When a subclass repeats its data (redundancyTimes above 1) to fill the pager, one dot still
 * stands for one data item.
 */
public class ImageIndicatorView extends RelativeLayout {

    /**
     * 页面数据重复的次数，指示点数为页面数除以该值
     */
    protected int redundancyTimes = 1;

    private final ViewPager viewPager;
    private final LinearLayout indicateLayout;
    /**
     * Pages in pager order; the adapter reads this list on every call instead of holding a copy.
     */
    private final List<View> viewList = new ArrayList<View>();
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Drawable resources for the dots; 0 means not set, and refreshIndicator then leaves that
     * dot's image as it is.
     */
    private int indicateFocusRes;
    private int indicateNormalRes;
    /**
     * Last scroll state the pager reported; it starts as idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private OnItemClickListener onItemClickListener;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicateLayout = new LinearLayout(context);
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicateLayout.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicateLayout.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The dot row is added after the pager and pinned to the bottom, so it is drawn on top of
        // the pages.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicateLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /**
     * 添加一页
     */
    public void addViewItem(View view) {
        // The index is captured when the view is added, so a click reports the page's place in
        // viewList; the listener itself is looked up at click time.
        final int position = viewList.size();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, position);
                }
            }
        });
        viewList.add(view);
    }

    /**
     * 清空所有页
     */
    public void reset() {
        viewList.clear();
        indicators.clear();
        indicateLayout.removeAllViews();
        viewPager.setAdapter(null);
        // Going back to 1 means a later set with no repeats gets one dot per page.
        redundancyTimes = 1;
    }

    /**
     * 设置指示点图片：选中、未选中
     */
    public void setIndicateImageViewBg(int focusRes, int normalRes) {
        this.indicateFocusRes = focusRes;
        this.indicateNormalRes = normalRes;
    }

    /**
     * 显示已添加的页面
     */
    public void show() {
        // A new adapter each time makes the pager load viewList again from the start.
        viewPager.setAdapter(new IndicatorPagerAdapter());
        indicateLayout.removeAllViews();
        indicators.clear();
        int dotCount = getDotCount();
        // With one dot or none the row stays empty, and refreshIndicator then does nothing.
        if (dotCount > 1) {
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < dotCount; i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                indicateLayout.addView(dot, lp);
                indicators.add(dot);
            }
        }
        // Marks the first dot to match the first page the new adapter shows.
        refreshIndicator(0);
    }

    /**
     * 只有在页面未被横向拖动时才允许下拉放大
     */
    public boolean isCanBlowUp() {
        // True only while the pager is idle, not while it is dragged or settling.
        return scrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private int getDotCount() {
        // Zero or less counts as 1, which avoids dividing by zero. Example: 9 pages with
        // redundancyTimes 3 give 3 dots; integer division drops any rest, so 10 pages also give 3.
        int times = redundancyTimes > 0 ? redundancyTimes : 1;
        return viewList.size() / times;
    }

    private void refreshIndicator(int position) {
        int dotCount = indicators.size();
        if (dotCount == 0) {
            return;
        }
        // Repeated pages land on their data item's dot: with 3 dots, page 4 selects dot 1.
        int selected = position % dotCount;
        for (int i = 0; i < dotCount; i++) {
            int res = i == selected ? indicateFocusRes : indicateNormalRes;
            if (res != 0) {
                indicators.get(i).setImageResource(res);
            }
        }
    }

    private class IndicatorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = viewList.get(position);
            // A view still attached to an earlier container is detached first, since a view can
            // have only one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only takes the view off the screen; it stays in viewList for when the page comes
            // back.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
