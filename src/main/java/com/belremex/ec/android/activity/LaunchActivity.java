/*
 * Runs the splash screen. It loads the server system config, optionally from the device location,
 * caches it, and shows the configured start image with a three-second skip countdown before
 * opening MainActivity. Each way out goes through setResumed, which cancels the countdown, starts
 * MainActivity and finishes this screen. Tapping the image adds the config's navigation url to
 * that intent. Permission handling is handed to LaunchPermissionHelper in onCreate, on permission
 * results and on return from request code 308.
 */
package com.belremex.ec.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.LocationHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.dialog.AlertDialogHelper;

public class LaunchActivity extends BaseActivity {

    /**
     * Timer of the running countdown; null when none runs, which cancelCountDown relies on.
     */
    private CountDownTimer countDownTimer;
    private TextView skipText;
    private ImageView adImage;

    /**
     * Config from the last successful request; while null, a tap on the image opens MainActivity
     * without jump extras.
     */
    private SystemConfigModel startConfig;
    private LocationHelper locationHelper;

    /**
     * Shared exit for a failed load, the skip button, the image tap and the finished countdown.
     */
    private void setResumed(boolean jumpAd) {
        cancelCountDown();

        Intent intent = new Intent(this, MainActivity.class);
        if (jumpAd) {
            if (null != startConfig) {
                // Only an image tap with config loaded asks MainActivity to navigate to the start
                // url.
                intent.putExtra("auto_jump_flags", true);
                intent.putExtra("auto_jump_url_string", startConfig.getStartNavUrl());
            }
        }

        startActivity(intent);
        finish();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Cleared so a later call does nothing, which lets setResumed and onDestroy both call
            // this safely in any order.
            countDownTimer = null;
        }
    }

    private void bindClickListeners() {
        adImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != startConfig) {
                    AnalyticsTracker.trackSplashScreenClick(startConfig.getStartName());
                }
                setResumed(true);
            }
        });

        skipText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResumed(false);
            }
        });
    }

    private void findViews() {
        skipText = findViewById(R.id.skip_btn);
        adImage = findViewById(R.id.image);
    }

    private void startCountDown() {
        // An older timer is stopped so only one countdown drives the skip text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        skipText.setVisibility(View.VISIBLE);
        // Starts at 3 to match the 3000 ms timer.
        skipText.setText(ResourceUtils.getFormattedString(R.string.skip_ad, 3));
        // Ticks every second for 3 seconds; on finish it shows 0 and leaves for MainActivity.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                skipText.setText(ResourceUtils.getFormattedString(R.string.skip_ad, 0));
                setResumed(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by truncation: 2400 ms left shows 2.
                int leftTime = (int) (millisUntilFinished / 1000);
                skipText.setText(ResourceUtils.getFormattedString(R.string.skip_ad, leftTime));
            }
        };
        countDownTimer.start();
    }

    /**
     * 直接加载后台配置
     */
    private void loadConfigWithoutLocation() {
        loadCityAndConfig(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the screen opened with 308 reruns the permission step.
        if (requestCode == 308) {
            LaunchPermissionHelper.requestPermissionsOrStart(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_launch);

        findViews();
        bindClickListeners();

        LaunchPermissionHelper.requestPermissionsOrStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its onFinish cannot start MainActivity after this screen is gone.
        cancelCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper exists only after startLocation has run.
        if (null != locationHelper) {
            locationHelper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LaunchPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void initStatusBar() {
        setDarkStatusBar();
    }

    public void startLocation() {
        locationHelper = new LocationHelper();
        locationHelper.requestLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation location) {
                loadCityAndConfig(location);
            }
        });
    }

    public void showPermissionDialog() {
        // The dialog offers opening the app settings or cancelling; cancelling goes on without
        // location by loading the config with no coordinates.
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.got_it),
                ResourceUtils.getStringRes(R.string.permission_not_granted),
                ResourceUtils.getStringRes(R.string.open_settings), (dialog, which) -> {
                    ActivityNavigator.openAppSettings(LaunchActivity.this);
                }, ResourceUtils.getStringRes(R.string.cancel),
                (dialog, which) -> loadConfigWithoutLocation(),
                null, null);
    }

    private void loadCityAndConfig(AMapLocation location) {
        // No location sends "0"; otherwise longitude and latitude are joined by a comma, so 116.4
        // and 39.9 give "116.4,39.9".
        String longitudeAndLatitude = EmptyUtils2.isEmpty(location)?"0":location.getLongitude()+","+location.getLatitude();
        // The city request only caches its answer; the launch does not wait on it, only on the
        // config request below.
        ApiUrls.createApiService(3).getSystemConfigCity(longitudeAndLatitude).enqueue(new ApiCallback<SystemConfigCityModel>() {
            @Override
            public void onSuccess(SystemConfigCityModel resultModel) {
                super.onSuccess(resultModel);
                DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL", resultModel);
            }
        });

        ApiUrls.createApiService(3).getSystemConfig().enqueue(new ApiCallback<SystemConfigModel>() {
            @Override
            public void showToast(String error) {
                // Without config the splash is skipped and MainActivity opens at once.
                super.showToast(error);
                setResumed(false);
            }

            @Override
            public void onSuccess(SystemConfigModel result) {
                super.onSuccess(result);

                // Cached under this key before the start image is tried.
                DiskCache.openDefault().putObject("sys_config_data_key", result);

                startConfig = result;
                loadStartImage(result);
            }
        });
    }

    private synchronized void loadStartImage(SystemConfigModel config) {
        // Goes straight to MainActivity when there is no config, no start image, or
        // GlideImageUtils.isAlreadyLoaded reports the image as already in adImage.
        if (EmptyUtils2.isEmpty(config) || EmptyUtils2.isEmpty(config.getStartImg()) ||
                GlideImageUtils.isAlreadyLoaded(config.getStartImg(), adImage)) {
            setResumed(false);
            return;
        }
        try {
            RequestOptions options = new RequestOptions();
            options.transform(new CenterCrop());
            com.bumptech.glide.Glide.with(LaunchActivity.this).load(config.getStartImg())
                    .apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    // A failed image download leaves the splash instead of waiting.
                    setResumed(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                 com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // The countdown starts only once the image is ready, so the 3 seconds count
                    // from when it appears. Returning false lets Glide go on to set the image into
                    // adImage.
                    startCountDown();
                    return false;
                }
            }).into(adImage);
        } catch (Exception ex) {
            // Any exception while building the request also falls back to MainActivity.
            ex.printStackTrace();
            setResumed(false);
        }
    }
}
