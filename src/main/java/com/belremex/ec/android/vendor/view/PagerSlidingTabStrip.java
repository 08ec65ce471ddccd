/*
 * Lets the base SlidingTabLayout bind a ViewPager, then adds one relay listener of its own to that
 * pager. The relay forwards each page event to whatever listener setOnPageChangeListener last
 * stored. It reads the delegate at event time, so the two setters can be called in either order.
 */
package com.belremex.ec.android.vendor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;

/**
 * Tab strip over a ViewPager's page titles that also passes the pager's page events on to one
 * listener of the caller.
 */
public class PagerSlidingTabStrip extends SlidingTabLayout {

    private ViewPager.OnPageChangeListener delegatePageListener;

    private ViewPager boundPager;

    private ViewPager.OnPageChangeListener pageListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // Removing the relay from the previous pager keeps a rebind from leaving old pagers
        // forwarding events here.
        if (boundPager != null && pageListener != null) {
            boundPager.removeOnPageChangeListener(pageListener);
        }
        super.setViewPager(pager);
        boundPager = pager;
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With no delegate set, events are simply dropped.
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }
}
