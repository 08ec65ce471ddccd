/*
 * Scans barcodes from the camera with ZBar. The camera is opened in onResume and released in
 * onPause. CameraPreview is built with this activity, a Camera.PreviewCallback, and autoFocusCB,
 * which re-requests focus on a delay. Frames are throttled to one per second and decoded in a
 * background ScanTask. The volatile flags mPreviewing and isCameraReleased are shared between the
 * UI thread and these tasks. A decoded string is routed through ScanAuthorize: links go to a
 * viewer, login or pay codes go to ScanToLoginOrPayActivity, and anything else goes to
 * ActivityUtil.redirect. If no camera is available, RESULT_CANCELED is returned with ERROR_INFO.
 */
package com.belremex.ec.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ScanAuthorize;
import com.belremex.ec.android.util.other.ZBarConstants;
import com.belremex.ec.android.view.CameraPreview;

import java.lang.ref.WeakReference;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScannerActivity extends BaseActivity implements Camera.PreviewCallback, ZBarConstants {

    static {
        // Loads the native iconv library when the class loads, before any ImageScanner is created.
        System.loadLibrary("iconv");
    }

    /**
     * Time of the last accepted frame. It is static, so it is shared across instances; starting at
     * 0, the first frame is always accepted.
     */
    private static long current;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler mAutoFocusHandler;
    private ImageScanner mScanner;
    /**
     * Cleared when a code is found or the camera stops, which ends the autofocus loop.
     */
    private volatile boolean mPreviewing = true;
    /**
     * Set by stopCamera so that ScanTasks still queued or running skip their work.
     */
    private volatile boolean isCameraReleased = false;
    private ImageView scanLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasCamera = isCameraAvailable();
        // Without the camera feature, the activity returns cancelled before any layout is set.
        if (!hasCamera) {
            cancelRequest();
            return;
        }
        setContentView(R.layout.activity_scanner);
        // Runs on the main thread and carries the delayed autofocus requests.
        mAutoFocusHandler = new Handler();
        setupScanner();
        mPreview = new CameraPreview(this, this, autoFocusCB);
        mPreview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout container = (FrameLayout) findViewById(R.id.scanner_container);
        container.addView(mPreview);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.scan));
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
    }


    public void startScanAnim(boolean start) {
        if (!start) {
            scanLine.clearAnimation();
            scanLine.setVisibility(View.INVISIBLE);
        } else {
            // Moves the scan line from the parent's top to 94% of its height over 2000 ms,
            // reversing and repeating without end; passing false clears and hides it.
            TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.94f);
            mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimation.setDuration(2000);
            mAnimation.setRepeatCount(-1);
            mAnimation.setRepeatMode(Animation.REVERSE);
            scanLine.startAnimation(mAnimation);
            scanLine.setVisibility(View.VISIBLE);
        }
    }

    public void setupScanner() {
        mScanner = new ImageScanner();
        // Symbol 0 applies the density setting of 3 on both axes to all symbologies.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);

        int[] symbols = getIntent().getIntArrayExtra("SCAN_MODES");
        // When SCAN_MODES is supplied, every symbology is disabled and only the listed ones are
        // re-enabled; without it ZBar's defaults stay.
        if (symbols != null) {
            mScanner.setConfig(0, Config.ENABLE, 0);
            for (int symbol : symbols) {
                mScanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // An exception message containing "permission" shows the forbidden toast, and any
            // other failure shows the generic error; mCamera stays null and the activity cancels
            // below.
            if (msg != null && msg.contains("permission")) {
                Toast.makeText(this, R.string.scan_camera_forbid, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
            }
        }

        if (mCamera == null) {
            cancelRequest();
            return;
        }

        try {
            // Rotates the preview 90 degrees for portrait; a failure here is treated as a
            // permission problem and ends the activity.
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.scan_camera_forbid, Toast.LENGTH_SHORT).show();
            mCamera = null;
            cancelRequest();
            return;
        }
        // Reattaching the camera and resetting both flags lets scanning and autofocus resume after
        // a pause.
        mPreview.setCamera(mCamera);
        mPreview.showSurfaceView();

        mPreviewing = true;
        isCameraReleased = false;

        startScanAnim(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera while the screen is hidden; onResume opens it
        // again.
        stopCamera();

    }

    public void stopCamera() {
        // Set before the null check, so pending tasks stop even when the camera never opened.
        isCameraReleased = true;
        if (mCamera != null) {
            // The preview is detached before the camera is stopped and released.
            mPreview.setCamera(null);
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreviewing = false;
            mCamera = null;
        }
        startScanAnim(false);
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
        setResult(RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * 调用间隔控制
     *
     * @return false：距上次处理已超过1秒；true：1秒内
     */
    public static boolean isSoFast() {
        long thisTime = System.currentTimeMillis();
        // Example: last accepted at 10,000 ms, a call at 10,800 gives 800 ≤ 1000, so true and
        // current is unchanged. A call at 11,200 gives 1200, so false and current becomes 11,200.
        // A gap of exactly 1000 still counts as too fast.
        boolean isSoFast = (thisTime - current) > 1000 ? false : true;
        if (!isSoFast) {
            current = thisTime;
        }
        return isSoFast;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //1秒内只识别一帧
        if (isSoFast()) {
            return;
        }
        // Each accepted frame is decoded off the UI thread by a new task.
        ScannerActivity.ScanTask scanTask = new ScanTask(mScanner, mCamera);
        scanTask.execute(data);
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Focus is requested only while a camera is open and previewing.
            if (mCamera != null && mPreviewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each completed focus schedules the next one 2200 ms later, so focusing loops until
            // mPreviewing goes false or the camera is gone.
            mAutoFocusHandler.postDelayed(doAutoFocus, 2200);
        }
    };

    private class ScanTask extends AsyncTask<byte[], Integer, String> {

        /**
         * Weak references keep a pending task from holding the scanner or camera alive.
         */
        private WeakReference<ImageScanner> referenceScanner;
        private WeakReference<Camera> referenceCamera;

        public ScanTask(ImageScanner scanner, Camera camera) {
            referenceScanner = new WeakReference<ImageScanner>(scanner);
            referenceCamera = new WeakReference<Camera>(camera);
        }

        @Override
        protected String doInBackground(byte[]... params) {
            ImageScanner scanner = referenceScanner.get();
            Camera camera = referenceCamera.get();
            String symData = null;
            if (scanner == null || camera == null || isCameraReleased) {
                return symData;
            }

            Camera.Parameters parameters;
            try {
                // getParameters can throw once the camera is released, which ends the task with no
                // result.
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                return null;
            }
            Camera.Size size = parameters.getPreviewSize();

            // The frame bytes are handed to ZBar as a Y800 grayscale image with the current
            // preview size.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(params[0]);

            int result = scanner.scanImage(barcode);

            // A nonzero result means at least one symbol was found. The preview callback is
            // removed and the preview stopped, so no further frames arrive, and clearing
            // mPreviewing stops the focus loop.
            if (result != 0) {
                mPreviewing = false;
                if (camera != null) {
                    try {
                        camera.cancelAutoFocus();
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                    } catch (RuntimeException e) {
                        return null;
                    }
                }

                SymbolSet syms = mScanner.getResults();
                // Returns the first symbol whose data is non-empty.
                for (Symbol sym : syms) {
                    symData = sym.getData();
                    if (!TextUtils.isEmpty(symData))
                        return symData;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                if (ScanAuthorize.isNotBelremexCode(result)) {
                    // Any result containing "http" opens with ACTION_VIEW; if no app can handle
                    // it, the exception is printed and nothing else happens.
                    if (result.contains("http") || result.contains("https")) {
                        Uri uri = Uri.parse(result);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            ActivityUtil.redirect(ScannerActivity.this, result);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (ScanAuthorize.isLoginOrPayCode(result)) {
                        Intent i = new Intent(ScannerActivity.this, ScanToLoginOrPayActivity.class);
                        i.putExtra("result", result);
                        // Request 1001 is checked in onActivityResult.
                        startActivityForResult(i, 1001);
                    } else {
                        try {
                            ActivityUtil.redirect(ScannerActivity.this, result);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // Only result code 200 closes the scanner. Otherwise the activity stays, and onResume
            // reopens the camera so scanning continues.
            if (resultCode == 200) {
                finish();
            }
        }
    }
}
