/*
 * Shows a looping, swipeable image carousel with a row of page indicators and optional timed
 * auto-advance. After setImageUrls, show() rebuilds the indicators and builds imageCount + 2 page
 * views, with a copy of the last image in front and a copy of the first image at the end. It then
 * binds those views to the pager. When the pager idles or is dragged onto a copy,
 * onPageScrollStateChanged jumps to the matching real page without animation, so swiping seems
 * endless. The timed runnable, touch handling and page callbacks all share currentPosition, and
 * onPageSelected uses lastPosition to move the highlighted indicator.
 */
package com.belremex.ec.android.vendor.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.net.glide.GlideImageUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    public String logTag = "banner";
    private BannerViewPager viewPager;
    private LinearLayout indicatorContainer;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin = 5;
    /**
     * Pager index of the page in view, which may be 0 or imageCount + 1 while a copy is showing;
     * written by the runnable, initPager and onPageScrollStateChanged.
     */
    private int currentPosition;
    private boolean autoPlay = true;
    private int selectedIndicatorRes = R.drawable.gray_radius;
    private int unselectedIndicatorRes = R.drawable.white_radius;
    private int imageCount = 0;
    private int unitSize;
    /**
     * Pager index selected before the current one; it starts at 1 so the first selection change
     * clears the first indicator.
     */
    private int lastPosition = 1;
    private BannerPagerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * schedules the runnable for auto change picture.
     */
    private AutoPlayScheduler handler = new AutoPlayScheduler();

    /**
     * Does work only while more than one image exists and autoPlay is on; returning without
     * re-posting ends the cycle until startAutoPlay is called again.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageCount > 1 && autoPlay) {
                // Steps forward one page and wraps past the trailing copy: with 3 images, 1 goes
                // to 2, 3 goes to 4 (the copy of the first image), and 4 gives 4 % 4 + 1 = 1.
                currentPosition = currentPosition % (imageCount + 1) + 1;
                // Landing on 1 means a wrap: jump there without animation and run again at once,
                // so the next real page slides in with no extra 3-second pause.
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, 3000L);
                }
            }
        }
    };

    private List<String> imageUrls = new ArrayList<>();

    private List<View> views = new ArrayList<>();

    private List<ImageView> indicators = new ArrayList<>();

    private BannerViewLoader bannerViewLoader;

    private boolean showPlayIndicator;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default indicator size in pixels, one eightieth of the screen width: a 1080-pixel-wide
        // screen gives 13.
        unitSize = context.getResources().getDisplayMetrics().widthPixels / 80;
        initView(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each field keeps its default when attrs is null or the attribute is absent; the array is
        // recycled once read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            indicatorWidth = a.getDimensionPixelSize(6, unitSize);
            indicatorHeight = a.getDimensionPixelSize(4, unitSize);
            indicatorMargin = a.getDimensionPixelSize(5, 5);
            selectedIndicatorRes = a.getResourceId(2, R.drawable.gray_radius);
            unselectedIndicatorRes = a.getResourceId(3, R.drawable.white_radius);
            autoPlay = a.getBoolean(7, true);
            a.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        views.clear();
        // Attaches the inflated layout to this view; initScroller needs viewPager, so the lookups
        // come first.
        View view = LayoutInflater.from(context).inflate(R.layout.banner, this, true);
        viewPager = (BannerViewPager) view.findViewById(R.id.bannerViewPager);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.circleIndicator);
        initAttributes(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            // Swaps ViewPager's private mScroller for a BannerScroller through reflection; if the
            // field can't be found or set, the error is logged and the pager keeps its own
            // scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            BannerScroller scroller = new BannerScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    public Banner setImageUrls(List<String> imageUrls) {
        // Keeps the caller's list itself, not a copy, and sets imageCount; nothing is rebuilt
        // until show() is called.
        this.imageUrls = imageUrls;
        this.imageCount = imageUrls.size();
        return this;
    }

    public void updateImages(List<String> imageUrls) {
        // Copies the argument first because it may be the very list stored by setImageUrls;
        // clearing this.imageUrls before copying would then empty the source and leave no images.
        List<String> newUrls = new ArrayList<>(imageUrls);
        this.imageUrls.clear();
        this.imageUrls.addAll(newUrls);
        this.imageCount = this.imageUrls.size();
        show();
    }


    public Banner show() {
        updateIndicatorVisibility();
        // setImageList must fill views before initPager binds the adapter, because the adapter's
        // count and pages come from views.
        setImageList(imageUrls);
        initPager();
        return this;
    }

    private void updateIndicatorVisibility() {
        if (imageCount > 1) {
            indicatorContainer.setVisibility(VISIBLE);
        } else {
            indicatorContainer.setVisibility(GONE);
        }
    }

    private void setImageList(List<String> imgUrls) {
        // Null or empty input removes the previous pages and indicators.
        resetIndicators();
        this.views.clear();
        if (imgUrls == null || imgUrls.size() <= 0) {
            Log.e(logTag, "Please set the images data.");
            return;
        }

        // Builds imageCount + 2 pages: index 0 shows the last image and index imageCount + 1 shows
        // the first. With URLs [a, b, c] the pages are c, a, b, c, a.
        for (int i = 0; i <= imageCount + 1; i++) {
            String imageUrl = null;
            if (i == 0) {
                imageUrl = imgUrls.get(imageCount - 1);
            } else if (i == imageCount + 1) {
                imageUrl = imgUrls.get(0);
            } else {
                imageUrl = imgUrls.get(i - 1);
            }
            // With a loader set, the loader creates each page view and is asked to display the
            // URL; otherwise a center-cropped ImageView is loaded through GlideImageUtils.
            if (this.bannerViewLoader != null) {
                View view = this.bannerViewLoader.createView(this, getContext(), i);
                this.views.add(view);
                this.bannerViewLoader.displayImage(imageUrl);
            } else {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.views.add(view);
                GlideImageUtils.loadImage(imageUrl, view);
            }
        }
    }

    private void resetIndicators() {
        indicators.clear();
        indicatorContainer.removeAllViews();
        // Creates one indicator per real image from imageCount, so imageCount must already be set.
        // The first indicator starts selected, or shows the player-focus icon when
        // showPlayIndicator is on.
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            if (i == 0) {
                if (showPlayIndicator) {
                    imageView.setImageResource(R.mipmap.image_indicator_player_focus);
                } else {
                    imageView.setImageResource(selectedIndicatorRes);
                }
            } else {
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicators.add(imageView);
            indicatorContainer.addView(imageView, params);
        }
    }

    private void initPager() {
        currentPosition = 1;
        // The adapter and this page listener are created and registered once, so repeated show()
        // calls rebind the same adapter without adding duplicate listeners.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        // Starts on index 1, the first real image, not the leading copy at 0.
        viewPager.setCurrentItem(1);

        indicatorContainer.setGravity(Gravity.CENTER);
        if (imageCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        if (autoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, 3000L);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While autoPlay is on, a finger down pauses the timer, and lifting, cancelling or
        // touching outside restarts the full 3-second delay. The event is then passed on as usual.
        if (autoPlay) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getRealPosition(int position) {
        // Maps a pager index to an image index. With 3 images, index 0 gives -1, corrected to 2,
        // and index 4 gives 3 % 3 = 0, so each copy reports the image it duplicates.
        int realPosition = (position - 1) % imageCount;
        if (realPosition < 0) {
            realPosition += imageCount;
        }
        return realPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }

        // currentPosition is refreshed first so the runnable resumes from wherever the user left
        // the pager. The swap happens only in the idle and dragging states, so a settling
        // animation finishes before any jump.
        currentPosition = viewPager.getCurrentItem();
        switch (state) {
            case 0: //统一处理public static final int SCROLL_STATE_IDLE = 0;0没有滚动
            case 1: //1点在滚动
                if (currentPosition == 0) {//来到假的左边，直接跳到假的右边
                    viewPager.setCurrentItem(imageCount, false);
                } else if (currentPosition == imageCount + 1) {//来到假的右边，直接跳到假的左边
                    viewPager.setCurrentItem(1, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // Clears the indicator for lastPosition and highlights the one for position, with the same
        // wrap as getRealPosition: with 3 images, index 4 maps to (3 + 3) % 3 = 0 and index 0 maps
        // to 2. With showPlayIndicator on, indicator 0 uses the player icons instead.
        int lastSelect = (lastPosition - 1 + imageCount) % imageCount;
        indicators.get(lastSelect).setImageResource(unselectedIndicatorRes);
        if (lastSelect == 0 && showPlayIndicator) {
            indicators.get(lastSelect).setImageResource(R.mipmap.image_indicator_player);
        }
        int select = (position - 1 + imageCount) % imageCount;
        indicators.get(select).setImageResource(selectedIndicatorRes);
        if (select == 0 && showPlayIndicator) {
            indicators.get(select).setImageResource(R.mipmap.image_indicator_player_focus);
        }
        lastPosition = position;
    }

    public Banner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Serves the prebuilt views list directly; each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(views.get(position));
            View view = views.get(position);
            // The click listener is attached only if one was set before this page was
            // instantiated, and it reports the real image index rather than the pager index.
            if (onItemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemClickListener.onItemClick(getRealPosition(position));
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    public void setBannerViewLoader(BannerViewLoader bannerViewLoader) {
        this.bannerViewLoader = bannerViewLoader;
    }

    public void setShowPlayIndicator(boolean showPlayIndicator) {
        this.showPlayIndicator = showPlayIndicator;
    }
}
