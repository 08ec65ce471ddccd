package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belremex.ec.android.R;

/**
 * Header drawn above RefreshLayout's content. It holds an arrow image that follows the pull
 * progress and a frame animation for the refresh. Each state switch hides the other image, so only
 * one of the two shows.
 */
public class RefreshHeader extends FrameLayout {
    private ImageView loadingAnimation;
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
        addView(View.inflate(getContext(), 2131493258, null));
        this.pullImage = (ImageView) findViewById(R.id.pullImage);
        this.loadingAnimation = (ImageView) findViewById(R.id.loadingAnimation);
    }

    // Picks the arrow frame that matches the pull progress; anything from 1.1 up keeps the default frame.
    private void updatePullImage(float progress) {
        int arrowUp = 2131558682;
        if (progress < 0.0f) {
            arrowUp = 2131558678;
        } else if (progress >= 0.0f && progress < 0.1d) {
            arrowUp = 2131558679;
        } else if (progress >= 0.1d && progress < 0.2d) {
            arrowUp = 2131558683;
        } else if (progress >= 0.2d && progress < 0.3d) {
            arrowUp = 2131558684;
        } else if (progress >= 0.3d && progress < 0.4d) {
            arrowUp = 2131558685;
        } else if (progress >= 0.4d && progress < 0.5d) {
            arrowUp = 2131558686;
        } else if (progress >= 0.5d && progress < 0.6d) {
            arrowUp = 2131558687;
        } else if (progress >= 0.6d && progress < 0.7d) {
            arrowUp = 2131558688;
        } else if (progress >= 0.7d && progress < 0.8d) {
            arrowUp = 2131558689;
        } else if (progress >= 0.8d && progress < 0.9d) {
            arrowUp = 2131558690;
        } else if (progress >= 0.9d && progress < 1.0d) {
            arrowUp = 2131558680;
        } else if (progress >= 1.0d && progress < 1.1d) {
            arrowUp = 2131558681;
        }
        this.pullImage.setImageResource(arrowUp);
    }

    public void setPullProgress(int distance, int headerHeight) {
        // 4 is INVISIBLE and 0 is VISIBLE. The swap happens only on the first pull call after a
        // refresh, so repeated calls during a drag leave visibility alone.
        if (this.pullImage.getVisibility() == 4) {
            this.pullImage.setVisibility(0);
            this.loadingAnimation.setVisibility(4);
        }
        // Progress is the pulled distance over the header height. For example, 75 px of 150 px
        // gives 0.5. A zero height gives Infinity (or NaN for 0/0), and both keep the default
        // frame.
        updatePullImage((float) ((((double) distance) * 1.0d) / ((double) headerHeight)));
        // The loading drawable must be an AnimationDrawable or this cast throws. Pulling again
        // stops a running animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingAnimation.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void startRefreshAnimation() {
        // This mirrors setPullProgress: the arrow is hidden only when leaving the arrow state, so
        // repeated calls just keep the animation running.
        if (this.loadingAnimation.getVisibility() == 4) {
            this.pullImage.setVisibility(4);
            this.loadingAnimation.setVisibility(0);
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingAnimation.getDrawable();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }
}
