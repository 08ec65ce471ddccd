package com.belremex.ec.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import b.f.a.c_2;

import com.gyf.barlibrary.ImmersionBar;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.CardTipHelper;
import com.belremex.ec.android.service.UpdateProgressReceiver;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.ui.widget.swipeback.SwipeBackBaseActivity;
import com.belremex.ec.android.util.KeyboardUtils2;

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

    public boolean isResumed() {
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
        LoadingDialog.dismissLoading();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumed(false);
        c_2.a(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Set before the card tip is posted. CardTipRunnable checks this flag when it runs.
        setResumed(true);
        App.getInstance().setTopActivity(this);
        c_2.b(this);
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
        b.a.a.e.a(this).onStop();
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
}
