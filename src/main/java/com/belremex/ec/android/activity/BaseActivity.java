package com.belremex.ec.android.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

import com.gyf.barlibrary.ImmersionBar;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.CardTipHelper;
import com.belremex.ec.android.service.AppUpdateReceiver;
import com.belremex.ec.android.service.UpdateProgressReceiver;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.ui.widget.swipeback.SwipeBackBaseActivity;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.other.ActivityUtil;

public abstract class BaseActivity extends SwipeBackBaseActivity {
    Boolean flag = false;
    protected ImmersionBar immersionBar;
    private boolean shouldStopService = false;
    private boolean resumed = false;
    /**
     * Per-instance guard, so the font scale is reset only on the first getResources call of each
     * activity.
     */
    private volatile boolean fontScaleReset = false;

    private void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setShouldStopService(boolean shouldStopService) {
        this.shouldStopService = shouldStopService;
    }


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Keep text size independent of the system font scale
        if (!fontScaleReset) {
            // Set before the update, so an update that throws is not retried on every later call.
            fontScaleReset = true;
            try {
                // The configuration is built from defaults rather than copied from the current
                // one, and then applied.
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                configuration.fontScale = 1f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resources;
    }

    /**
     * The three finish helpers hide any toast first. The transition override must come after
     * finish() to apply to this exit.
     */
    void finishWithSlideOut() {
        ToastHelper.hide();
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    void finishWithFadeOut() {
        ToastHelper.hide();
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    void finishWithSlideUp() {
        ToastHelper.hide();
        finish();
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top activity is recorded in onCreate, onStart and onResume, so it follows whichever
        // screen came forward last.
        App.getInstance().setTopActivity(this);
        LoadingDialog.dismissLoading();
        immersionBar = ImmersionBar.with(this);
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only activities that opted in through setShouldStopService unregister the update
        // receiver.
        if (shouldStopService) {
            UpdateProgressReceiver.unregister();
        }
        // Only an activity that created the old-style update receiver destroys it.
        if (leakedUpdateReceiver) {
            AppUpdateReceiver.destroyUpdateReceiver();
        }
        LoadingDialog.dismissLoading();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumed(false);
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Set before the card tip is posted. CardTipRunnable checks this flag when it runs.
        setResumed(true);
        App.getInstance().setTopActivity(this);
        MobclickAgent.onResume(this);
        // The foreground broadcast fires once per return from the background. onStop clears the
        // flag when the app leaves the foreground.
        if (!App.getInstance().isActive()) {
            App.getInstance().setActive(true);
            Intent intent = new Intent("action_background_to_foreground");
            sendBroadcast(intent);
        }

        try {
            // Waits 1000 ms before asking the server for a card tip. Errors while posting are
            // printed and ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardTipHelper.showPendingCardTip();
                }
            }, 1000l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().setTopActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!KeyboardUtils2.isAppOnForeground(this)) {
            App.getInstance().setActive(false);
        }
        com.bumptech.glide.Glide.with(this).onStop();
    }

    protected void initStatusBar() {
        setDarkStatusBar();
    }

    public void setDarkStatusBar() {
        if (immersionBar != null) {
            immersionBar.transparentStatusBar()
                    .statusBarDarkFont(true, 0.2f)
                    .fitsSystemWindows(false)
                    .init();
        }
    }

    public void setLightStatusBar() {
        if (immersionBar != null) {
            immersionBar.transparentStatusBar()
                    .statusBarDarkFont(false, 0.2f)
                    .fitsSystemWindows(false)
                    .init();
        }
    }

    /*
     * Members used by the older screens (account, address, coupon, combo and rush pages).
     */

    /**
     * First-load flags. Each screen uses one of these names for the same thing: until it turns
     * true, a screen shows its full-screen loader and error view; afterwards reloads stay silent.
     */
    protected boolean hasSuccessRequest = false;
    protected boolean loaded = false;
    protected boolean hasLoaded = false;
    protected boolean hasLoadedData = false;
    protected boolean dataLoaded = false;
    protected boolean isFirstLoadOver = false;
    protected boolean isLogin = false;

    /**
     * True when this activity created the {@link AppUpdateReceiver}, which is then destroyed in
     * onDestroy.
     */
    private boolean leakedUpdateReceiver = false;

    public void setIsLeakedUpdateReceiver(boolean leakedUpdateReceiver) {
        this.leakedUpdateReceiver = leakedUpdateReceiver;
    }

    /**
     * Closes the screen sliding it out to the right (the reverse of a LEFT_RIGHT opening).
     */
    public void goBackR() {
        ToastHelper.hide();
        finish();
        overridePendingTransition(0, R.anim.activity_right_close);
    }

    /**
     * Closes the screen sliding it down (the reverse of an UP_DOWN opening).
     */
    public void goBackD() {
        ToastHelper.hide();
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Closes the screen with the default slide-out transition. Package-private, so subclasses
     * may override it with package or public access.
     */
    void closeActivity() {
        finishWithSlideOut();
    }

    /**
     * Finishes the previous screen and starts it again without a transition, so it reloads with
     * the new login state.
     */
    public void restartActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = activity.getIntent();
        activity.finish();
        activity.overridePendingTransition(0, 0);
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Sets the title text (tv_title) and makes the back button (layout_back) close the screen
     * to the right. A screen may set its own back listener afterwards.
     */
    public void initTitleToolBar(int titleResId) {
        initBackTitleBar(getString(titleResId), ActivityUtil.AnimationType.LEFT_RIGHT);
    }

    public void initBackTitleBar(int titleResId, ActivityUtil.AnimationType animationType) {
        initBackTitleBar(getString(titleResId), animationType);
    }

    /**
     * The back button closes the screen with the reverse of the opening animation.
     */
    public void initBackTitleBar(String title, final ActivityUtil.AnimationType animationType) {
        setTitleText(title);
        View back = findViewById(R.id.layout_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animationType == ActivityUtil.AnimationType.UP_DOWN
                            || animationType == ActivityUtil.AnimationType.UP_DOWN_SLOWLY) {
                        goBackD();
                    } else {
                        goBackR();
                    }
                }
            });
        }
    }

    /**
     * As {@link #initBackTitleBar(int, ActivityUtil.AnimationType)}, and shows the right text
     * button (fl_right_tv / tv_right) with the given text; the screen sets its listener.
     */
    public void initBackTitleBar(int titleResId, int rightTextResId, ActivityUtil.AnimationType animationType) {
        initBackTitleBar(titleResId, animationType);
        View right = findViewById(R.id.fl_right_tv);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
        }
        View rightText = findViewById(R.id.tv_right);
        if (rightText instanceof TextView) {
            ((TextView) rightText).setText(rightTextResId);
        }
    }

    /**
     * As {@link #initBackTitleBar(String, ActivityUtil.AnimationType)} for screens opened through
     * {@link ActivityNavigator}.
     */
    public void initTitleBar(int titleResId, final ActivityNavigator.TransitionAnim anim) {
        initBackTitleBar(getString(titleResId), anim == ActivityNavigator.TransitionAnim.UP_DOWN
                ? ActivityUtil.AnimationType.UP_DOWN : ActivityUtil.AnimationType.LEFT_RIGHT);
    }

    public void setTitleText(int titleResId) {
        setTitleText(getString(titleResId));
    }

    /**
     * Does nothing when the layout has no tv_title.
     */
    public void setTitleText(String title) {
        View titleView = findViewById(R.id.tv_title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    public int getColor_(int colorResId) {
        return ContextCompat.getColor(this, colorResId);
    }

    public float getDimension_(int dimenResId) {
        return getResources().getDimension(dimenResId);
    }

    public Drawable getDrawable_(int drawableResId) {
        return ContextCompat.getDrawable(this, drawableResId);
    }

    /**
     * Shows the layout's error view (view_error) with the message and a reload button.
     */
    public void showLoadingError(String message, View.OnClickListener reloadListener) {
        showEmptyView(message, null, reloadListener, -1, -1, -1);
    }

    /**
     * Shows the error view as an empty-data prompt; the button shows only with a listener.
     */
    public void showNotDataError(String message, String btnText, View.OnClickListener listener) {
        showEmptyView(message, btnText, listener, -1, -1, -1);
    }

    /**
     * Shows the error view with the message, the button text and listener (button hidden when
     * the listener is null) and, when iconRes is positive, the icon at the given pixel size
     * (a size of 0 or less keeps the layout's). Without view_error in the layout the message is
     * shown as a toast.
     */
    public void showEmptyView(String message, String btnText, View.OnClickListener listener,
                              int iconRes, int iconWidth, int iconHeight) {
        View errorView = findViewById(R.id.view_error);
        if (errorView == null) {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showWarning(message);
            }
            return;
        }
        errorView.setVisibility(View.VISIBLE);
        View text = errorView.findViewById(R.id.txt_error);
        if (text instanceof TextView) {
            ((TextView) text).setText(message);
        }
        View button = errorView.findViewById(R.id.btn_reload);
        if (button instanceof Button) {
            if (listener != null) {
                button.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(btnText)) {
                    ((Button) button).setText(btnText);
                }
                button.setOnClickListener(listener);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        View icon = errorView.findViewById(R.id.iv_icon);
        if (iconRes > 0 && icon instanceof ImageView) {
            ((ImageView) icon).setImageResource(iconRes);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (iconWidth > 0) {
                layoutParams.width = iconWidth;
            }
            if (iconHeight > 0) {
                layoutParams.height = iconHeight;
            }
            icon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the error view, if the layout has one.
     */
    public void removeLoadingError() {
        View errorView = findViewById(R.id.view_error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
