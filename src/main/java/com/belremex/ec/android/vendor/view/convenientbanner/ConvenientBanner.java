/*
 * Hosts a ViewPager with a row of indicator ImageViews overlaid at the bottom. setPages installs
 * an adapter that inflates one page per data item through the HolderCreator, and each page
 * selection updates which dot shows the selected image. Auto-turning is a self-reposting Runnable
 * on this view's message queue. startTurning posts it; stopTurning, detaching and a finger press
 * remove it; attaching and a touch release post it again.
 */
package com.belremex.ec.android.vendor.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.convenientbanner.listener.OnPageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through one view per data item. Pages come from a HolderCreator; a row of
 * indicator dots marks the current page; startTurning moves to the next page every few seconds,
 * wrapping from the last page to the first, and pauses while the user touches the banner.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private static final long DEFAULT_TURNING_TIME = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * When this is null or has fewer than two entries, no dots are drawn.
     */
    private int[] indicatorIds;

    /**
     * setPages replaces this with the list it is given rather than a copy; the adapter reads its
     * size and items directly.
     */
    private List<T> data = new ArrayList<T>();
    private HolderCreator holderCreator;
    private OnPageClickListener onPageClickListener;

    private long turningTime = DEFAULT_TURNING_TIME;
    /**
     * True while auto-turning should continue; detaching leaves it set so reattaching resumes.
     */
    private boolean turning;
    /**
     * Set by startTurning and not cleared by stopTurning, so after any start a touch release
     * starts turning again.
     */
    private boolean canTurn;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                // Example with 3 pages: from page 2 the next page is 0, and that jump is made
                // without animation so the pager does not slide back across page 1. The moves from
                // 0 to 1 and from 1 to 2 scroll smoothly.
                int next = (viewPager.getCurrentItem() + 1) % data.size();
                viewPager.setCurrentItem(next, next != 0);
                // Reposts itself after each step. Once turning is false, or there are fewer than
                // two pages, the chain ends until startTurning runs again.
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorContainer.setPadding(padding, padding, padding, padding);
        addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and auto-turn steps, keeping the dots in step with the
                // pager.
                updateIndicators(position);
            }
        });
    }

    /**
     * 设置页面及数据
     */
    public ConvenientBanner<T> setPages(HolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        // A null list becomes an empty one, giving a pager with no pages and no dots.
        this.data = data != null ? data : new ArrayList<T>();
        // A fresh adapter on each call drops every page built from the previous data.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Both this method and setPageIndicator rebuild the dots, so they can be called in either
        // order.
        buildIndicators();
        return this;
    }

    /**
     * 设置指示器图片：[0]为未选中，[1]为选中
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        buildIndicators();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageClickListener(OnPageClickListener listener) {
        return setOnItemClickListener(listener);
    }

    public ConvenientBanner<T> startTurning() {
        return startTurning(DEFAULT_TURNING_TIME);
    }

    /**
     * 开始自动翻页
     */
    public ConvenientBanner<T> startTurning(long turningTime) {
        // Stopping first removes any pending task, so two chains never run at once.
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.turningTime = turningTime;
        turning = true;
        // The first turn waits a full interval.
        postDelayed(turningTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Releasing the finger restarts turning with the full interval, and pressing pauses it.
        // The event is passed on in every case, so the pager still handles swipes.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(turningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending step but leaves turning set, so onAttachedToWindow can post it
        // again.
        removeCallbacks(turningTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turningTask);
            postDelayed(turningTask, turningTime);
        }
    }

    private void buildIndicators() {
        indicatorContainer.removeAllViews();
        indicators.clear();
        // A single page or no indicator images shows no dots.
        if (indicatorIds == null || indicatorIds.length < 2 || data.size() <= 1) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicatorContainer.addView(dot, lp);
            indicators.add(dot);
        }
        // Highlights the pager's current item, keeping the selection after a rebuild.
        updateIndicators(viewPager.getCurrentItem());
    }

    private void updateIndicators(int selected) {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // indicatorIds[1] marks the selected dot and indicatorIds[0] every other dot.
            indicators.get(i).setImageResource(i == selected ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(holderCreator.getLayoutId(), container, false);
            // A new holder is created for every instantiated page; nothing is recycled.
            BannerHolder<T> holder = holderCreator.createHolder(itemView);
            holder.updateUI(data.get(position), position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        // position is captured when the page is built, so the listener receives
                        // that item's index.
                        onPageClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view; its holder is dropped along with it.
            container.removeView((View) object);
        }
    }
}
