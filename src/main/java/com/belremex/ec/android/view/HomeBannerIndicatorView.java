/*
 * Home-page banner carousel that turns banner models into image pages and opens a banner's link
 * when its page is tapped. setupLayoutByBanners clears the pager, repeats short lists, loads each
 * image and tags the page with its model. OnItemClick reads that tag back to redirect and log
 * click events. The hosting activity is held through a weak reference.
 */
package com.belremex.ec.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Desc: 首页广告栏
 */
public class HomeBannerIndicatorView extends ImageIndicatorView implements ImageIndicatorView.OnItemClickListener {

    /**
     * Weak, so the view does not keep its activity alive; the context passed to either constructor
     * must be an Activity or the cast throws.
     */
    private final WeakReference<Activity> activityRef;

    public HomeBannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activityRef = new WeakReference<Activity>((Activity)context);
        setOnItemClickListener(this);
    }

    public HomeBannerIndicatorView(Context context) {
        super(context);

        activityRef = new WeakReference<Activity>((Activity)context);
        setOnItemClickListener(this);
    }

    public void setupLayoutByBanners(List<HomeBannerModel> bannerData) {

        if (bannerData == null) {
            throw new NullPointerException();
        }

        this.reset();
        // redundancyTimes is inherited state; it is 4 for lists with fewer than four items and 1
        // otherwise.
        redundancyTimes = bannerData.size() < 4 ? 4 : 1;

        int len;
        if (redundancyTimes == 4) {
            // E.g. 3 banners give 12 pages.
            len = bannerData.size() * 4;
        } else {
            len = bannerData.size();
        }

        // An empty list leaves the pager reset with no pages.
        if (len > 0) {
            for (int index = 0; index < len; index++) {
                ImageView pageItem = new ImageView(getContext());
                pageItem.setScaleType(ImageView.ScaleType.FIT_XY);

                int i;
                if (redundancyTimes == 4) {
                    // Wraps around the list, e.g. page 7 of 12 with 3 banners shows banner 7 % 3 =
                    // 1.
                    i = index % bannerData.size();
                } else {
                    i = index;
                }
                ImageLoaderUtil.displayImage(bannerData.get(i).getImg(), pageItem);

                // The tag is the only link from a page back to its model, and OnItemClick depends
                // on it.
                pageItem.setTag(bannerData.get(i));

                this.addViewItem(pageItem);
            }
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        HomeBannerModel homeBannerItem = (HomeBannerModel) view.getTag();
        if (homeBannerItem != null) {
            String navUrl = homeBannerItem.getNavUrl();
            try {
                // If the activity has already been collected, null is passed on; exceptions from
                // redirect or event logging are printed and swallowed.
                ActivityUtil.redirect((Activity)activityRef.get(), navUrl);
                EventUtil.onEventCount(activityRef.get(), "EVT_HOME_BANNER_CLICK", homeBannerItem.getId(), homeBannerItem.getDescription());
                EventUtil.onEventCount(activityRef.get(),"EVT_TYPE_B","轮播区");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
