/*
 * Draws the header of a pull-to-refresh control: an arrow image whose frame follows how far the
 * user has pulled, and a frame animation shown while a refresh runs. The owning layout calls
 * setPullProgress with the pulled distance and the header height during a drag, and calls
 * startRefreshAnimation once the refresh position is reached. Each of these calls swaps which of
 * the two images is visible and starts or stops the animation drawable. The two image views come
 * from an inflated layout and are looked up once in the constructor, so both calls rely on that
 * layout providing them.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belremex.ec.android.R;

public class RefreshHeader extends FrameLayout {
    /**
     * Both public methods cast this view's drawable to AnimationDrawable, so the layout must give
     * it a frame animation.
     */
    private ImageView loadingAnimation;
    /**
     * Arrow image whose frame is chosen by updatePullImage.
     */
    private ImageView pullImage;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RefreshHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with a null root and then adding makes the inflated layout a child of this
        // frame, and findViewById then searches within it.
        addView(View.inflate(getContext(), R.layout.layout_refresh_header, null));
        this.pullImage = (ImageView) findViewById(R.id.pullImage);
        this.loadingAnimation = (ImageView) findViewById(R.id.loadingAnimation);
    }

    // Picks the arrow frame that matches the pull progress; anything from 1.1 up keeps the default frame.
    private void updatePullImage(float progress) {
        int arrowUp = R.mipmap.pull_to_refresh_12;
        // Each branch covers a tenth of the header height. For example, distance 23 with height 50
        // gives 0.46 and picks frame 5, and a negative value picks frame 0.
        if (progress < 0.0f) {
            arrowUp = R.mipmap.pull_to_refresh_0;
        } else if (progress >= 0.0f && progress < 0.1d) {
            arrowUp = R.mipmap.pull_to_refresh_1;
        } else if (progress >= 0.1d && progress < 0.2d) {
            arrowUp = R.mipmap.pull_to_refresh_2;
        } else if (progress >= 0.2d && progress < 0.3d) {
            arrowUp = R.mipmap.pull_to_refresh_3;
        } else if (progress >= 0.3d && progress < 0.4d) {
            arrowUp = R.mipmap.pull_to_refresh_4;
        } else if (progress >= 0.4d && progress < 0.5d) {
            arrowUp = R.mipmap.pull_to_refresh_5;
        } else if (progress >= 0.5d && progress < 0.6d) {
            arrowUp = R.mipmap.pull_to_refresh_6;
        } else if (progress >= 0.6d && progress < 0.7d) {
            arrowUp = R.mipmap.pull_to_refresh_7;
        } else if (progress >= 0.7d && progress < 0.8d) {
            arrowUp = R.mipmap.pull_to_refresh_8;
        } else if (progress >= 0.8d && progress < 0.9d) {
            arrowUp = R.mipmap.pull_to_refresh_9;
        } else if (progress >= 0.9d && progress < 1.0d) {
            arrowUp = R.mipmap.pull_to_refresh_10;
        } else if (progress >= 1.0d && progress < 1.1d) {
            arrowUp = R.mipmap.pull_to_refresh_11;
        }
        this.pullImage.setImageResource(arrowUp);
    }

    public void setPullProgress(int distance, int headerHeight) {
        // The swap happens only on the first pull call after a
        // refresh, so repeated calls during a drag leave visibility alone.
        if (this.pullImage.getVisibility() == View.INVISIBLE) {
            this.pullImage.setVisibility(View.VISIBLE);
            this.loadingAnimation.setVisibility(View.INVISIBLE);
        }
        // The division is done in double, so a zero header height gives infinity or NaN instead of
        // throwing. Neither value matches any range, and the default frame is shown.
        updatePullImage((float) (((double) distance) / headerHeight));
        // A pull that starts after a refresh stops the spinner that startRefreshAnimation left
        // running.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingAnimation.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void startRefreshAnimation() {
        // This mirrors the swap in setPullProgress. Only the first call after a pull hides the
        // arrow, and later calls leave visibility alone.
        if (this.loadingAnimation.getVisibility() == View.INVISIBLE) {
            this.pullImage.setVisibility(View.INVISIBLE);
            this.loadingAnimation.setVisibility(View.VISIBLE);
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingAnimation.getDrawable();
        // computeScroll can call this on several frames in a row, and the isRunning check keeps
        // the animation from being started again each time.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }
}
