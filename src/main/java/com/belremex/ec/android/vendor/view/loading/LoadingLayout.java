/*
 * FrameLayout that swaps between its own XML content and three state views (loading, empty,
 * error), which are inflated only on first use. When inflation finishes, only the first XML child
 * is kept; it is registered as the content view and the loading view is shown. Each show call
 * hides every registered view and makes one visible through getOrInflateLayout. That method
 * inflates a missing view, adds it to this layout and fills in its texts, image, click listener
 * and animation at that moment only. Text or listener values given after a state view exists are
 * stored in the fields but never reach that view.
 */
package com.belremex.ec.android.vendor.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.EmptyUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LoadingLayout extends FrameLayout {
    /**
     * Layout resource ids of the state views, set in the constructor; currentLayoutId holds the
     * content child's view id instead.
     */
    int loadingLayoutId = -1;
    int emptyLayoutId = -1;
    int errorLayoutId = -1;
    int currentLayoutId = -1;
    CharSequence emptyText;
    CharSequence emptyDescription;
    CharSequence errorText;
    CharSequence errorButtonText;
    View.OnClickListener errorClickListener;
    LayoutInflater layoutInflater;
    /**
     * Holds every view this layout manages, keyed by layout resource id for state views and by
     * view id for the content view.
     */
    Map<Integer, View> layoutViews = new HashMap<>();

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        emptyLayoutId = R.layout.loading_layout_empty;
        loadingLayoutId = R.layout.loading_layout_loading;
        errorLayoutId = R.layout.loading_layout_error;
    }

    // Returns a random {image resource, title string resource} pair for the loading layout
    private static int[] getRandomDrawableIds() {
        // A new Random on every call; there are exactly eight pairs, selected by nextInt(8)
        // returning 0 to 7.
        Random random = new Random();
        switch (random.nextInt(8)) {
            case 0:
                return new int[]{R.mipmap.icon_img_placeholder1, R.string.result_loading_tip_1};
            case 1:
                return new int[]{R.mipmap.icon_img_placeholder2, R.string.result_loading_tip_2};
            case 2:
                return new int[]{R.mipmap.icon_img_placeholder3, R.string.result_loading_tip_3};
            case 3:
                return new int[]{R.mipmap.icon_img_placeholder4, R.string.result_loading_tip_4};
            case 4:
                return new int[]{R.mipmap.icon_img_placeholder5, R.string.result_loading_tip_5};
            case 5:
                return new int[]{R.mipmap.icon_img_placeholder6, R.string.result_loading_tip_6};
            case 6:
                return new int[]{R.mipmap.icon_img_placeholder7, R.string.result_loading_tip_7};
            case 7:
                return new int[]{R.mipmap.icon_img_placeholder8, R.string.result_loading_tip_8};
            default:
                return new int[]{R.mipmap.icon_img_placeholder1, R.string.result_loading_tip_1};
        }
    }

    private void setContentView(View view) {
        // Keyed by the child's view id, so showCurrentLayout later finds the content under that
        // same id.
        currentLayoutId = view.getId();
        layoutViews.put(currentLayoutId, view);
    }

    public void showLoading() {
        showLayout(loadingLayoutId);
    }

    public void showEmptyTitle(String emptyTitle) {
        showEmpty(emptyTitle, null);
    }

    public void showEmptyDefault() {
        showEmptyTitle(null);
    }

    public void showEmpty(String emptyTitle, String desc) {
        // A null or empty title keeps any earlier title, which in turn only matters if the empty
        // view has not been inflated yet.
        if (EmptyUtils2.isNotEmpty(emptyTitle)) {
            this.emptyText = emptyTitle;
        }
        if (EmptyUtils2.isNotEmpty(desc)) {
            this.emptyDescription = desc;
        }
        showLayout(emptyLayoutId);
    }

    public TextView getEmptyLayoutTextTextView() {
        if (layoutViews.containsKey(emptyLayoutId)) {
            // Returns null until the first showEmpty call has inflated the empty view.
            return layoutViews.get(emptyLayoutId).findViewById(R.id.loading_layout_empty_text);
        }
        return null;
    }

    public void showError(String errorText, View.OnClickListener clickListener) {
        showError(errorText, null, clickListener);
    }

    public void showError(String msg, String refresh, View.OnClickListener clickListener) {
        // Unlike showEmpty, this overwrites the fields even with null; a null button text leaves
        // the layout's own button text because setLayoutText skips empty text.
        this.errorText = msg;
        this.errorButtonText = refresh;
        this.errorClickListener = clickListener;
        showLayout(errorLayoutId);
    }

    public void showCurrentLayout() {
        showLayout(currentLayoutId);
    }

    private void showLayout(int layoutId) {
        // Hides the content view as well, so exactly one managed view remains visible afterwards.
        for (View view : layoutViews.values()) {
            view.setVisibility(GONE);
        }
        getOrInflateLayout(layoutId).setVisibility(VISIBLE);
    }

    private View getOrInflateLayout(int layoutId) {
        if (layoutViews.containsKey(layoutId)) {
            return layoutViews.get(layoutId);
        }
        // Inflated with the parent for layout params but not attached, then added explicitly so
        // the view is added only once.
        View view = layoutInflater.inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        // Must be stored before the setLayoutText, setLayoutImage and startLayoutAnimation calls
        // below, since they look the view up in this map.
        layoutViews.put(layoutId, view);
        if (layoutId == emptyLayoutId) {
            setLayoutText(emptyLayoutId, R.id.loading_layout_empty_text, emptyText);
            setLayoutText(emptyLayoutId, R.id.loading_layout_empty_desc, emptyDescription);
        } else if (layoutId == errorLayoutId) {
            setLayoutText(errorLayoutId, R.id.loading_layout_error_button, errorButtonText);
            setLayoutText(errorLayoutId, R.id.loading_layout_error_text, errorText);
            TextView errorButton = view.findViewById(R.id.loading_layout_error_button);
            // The listener is attached only at first inflation; a later showError with a different
            // listener does not replace it.
            if (errorButton != null && errorClickListener != null) {
                errorButton.setOnClickListener(errorClickListener);
            }
        } else if (layoutId == loadingLayoutId) {
            // Because the loading view is cached, the random image and tip are picked once per
            // LoadingLayout, not once per showLoading.
            int[] randomIds = getRandomDrawableIds();
            setLayoutText(loadingLayoutId, R.id.loading_layout_loading_text, getContext().getResources().getString(randomIds[1]));
            setLayoutImage(loadingLayoutId, R.id.loading_layout_loading_image, randomIds[0]);
            startLayoutAnimation(loadingLayoutId, R.id.loading_layout_loading_image);
        }
        return view;
    }

    private void setLayoutText(int layoutId, int viewId, CharSequence text) {
        if (layoutViews.containsKey(layoutId)) {
            TextView textView = layoutViews.get(layoutId).findViewById(viewId);
            // Null or empty text leaves whatever text the inflated layout already has.
            if (textView != null && EmptyUtils2.isNotEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    private void setLayoutImage(int layoutId, int viewId, int resId) {
        if (layoutViews.containsKey(layoutId)) {
            ImageView imageView = layoutViews.get(layoutId).findViewById(viewId);
            if (imageView != null) {
                imageView.setImageResource(resId);
            }
        }
    }

    private void startLayoutAnimation(int layoutId, int viewId) {
        if (layoutViews.containsKey(layoutId)) {
            ImageView imageView = layoutViews.get(layoutId).findViewById(viewId);
            if (imageView != null) {
                // Pulses the image between 60% and 100% size around its centre: 600 ms each way,
                // reversing forever, so a full cycle is 1.2 s.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f,
                        0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(600);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                imageView.startAnimation(scaleAnimation);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no XML children nothing is registered, and no state view is shown until a show
        // method is called.
        if (getChildCount() == 0) {
            return;
        }
        int childCount = getChildCount();
        if (childCount > 1) {
            // Every child after the first is removed, so only one content view is managed.
            removeViews(1, getChildCount() - 1);
        }
        setContentView(getChildAt(0));
        showLoading();
    }

}
