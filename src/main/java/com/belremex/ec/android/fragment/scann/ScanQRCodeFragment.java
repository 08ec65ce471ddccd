/*
 * Runs a live camera QR scanner and sends each newly decoded text down one of three routes. If the
 * "intent_data_key_b" argument is set and the host activity is alive, the text goes back to the
 * caller as a result. If QrLoginHelper recognises it, the login-or-pay screen opens; otherwise
 * ActivityNavigator.openUrl handles it. The camera and the scan-line animation start in onResume
 * and stop in onPause. handledResult is cleared on each resume, so a code already handled can fire
 * again after the user comes back.
 */
package com.belremex.ec.android.fragment.scann;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ScanToLoginOrPayActivity;
import com.belremex.ec.android.util.ActivityNavigator;
import com.blankj.utilcode.util.ActivityUtils;
import com.belremex.ec.android.util.QrLoginHelper;
import com.belremex.ec.android.fragment.LazyLoadingFragment;

/**
 * 扫一扫
 */

public class ScanQRCodeFragment extends LazyLoadingFragment implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView readerView;
    /** The text last acted on; the camera keeps decoding it on the following frames. */
    private String handledResult;

    /**
     * Only this factory sets the arguments that updateCertHint and onQRCodeRead read through
     * getArguments(). "from" picks whether the certificate hint shows, and needResult switches the
     * scanner into return-a-result mode.
     */
    public static ScanQRCodeFragment newInstance(int from, boolean needResult) {
        ScanQRCodeFragment fragment = new ScanQRCodeFragment();
        Bundle args = new Bundle();
        args.putInt("intent_data_key", from);
        args.putBoolean("intent_data_key_b", needResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_qrcode, container, false);
    }

    @Override
    protected void initViews() {
        initReaderView();
        updateCertHint();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Only from == 1 shows the two certificate views. The default of -1, used when the key is
     * absent, and any other value hide both.
     */
    private void updateCertHint() {
        int from = getArguments().getInt("intent_data_key", -1);
        if (from == 1) {
            findViewById(R.id.iv_cert).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_cert).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_cert).setVisibility(View.GONE);
            findViewById(R.id.tv_cert).setVisibility(View.GONE);
        }
    }

    private void initReaderView() {
        readerView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        readerView.setOnQRCodeReadListener(this);
        readerView.setQRDecodingEnabled(true);
        // Refocuses every 3000 ms and turns the torch on as soon as the reader is set up.
        readerView.setAutofocusInterval(3000L);
        readerView.setTorchEnabled(true);
    }

    @Override
    public void onQRCodeRead(String result, PointF[] points) {
        // Empty decodes and further frames of the code just handled are ignored and scanning
        // continues.
        if (TextUtils.isEmpty(result) || result.equals(handledResult)) {
            return;
        }
        // Stored before any dispatch, so frames that arrive while the next screen is opening are
        // dropped by the check above.
        handledResult = result;
        // Result mode returns the raw text under "intent_data_key" with RESULT_OK and closes the
        // activity through a back press. If the activity is not alive, control falls through to
        // the login-or-pay and URL routes instead.
        if (getArguments().getBoolean("intent_data_key_b", false) && ActivityUtils.isActivityAlive(getActivity())) {
            Intent intent = new Intent();
            intent.putExtra("intent_data_key", result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().onBackPressed();
            return;
        }
        if (QrLoginHelper.isQrLoginOrPay(result)) {
            Intent intent = new Intent(getActivity(), ScanToLoginOrPayActivity.class);
            intent.putExtra("result", result);
            // Request code 1001 is the one onActivityResult matches to decide whether to close the
            // scanner.
            startActivityForResult(intent, 1001);
            return;
        }
        // Any exception from openUrl is caught and printed, so unrecognised text does not crash
        // the scan. handledResult stays set, so the same text is not retried until the next
        // resume.
        try {
            ActivityNavigator.openUrl(getActivity(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the last result so that a code handled before the user left can be acted on
        // again.
        handledResult = null;
        readerView.startCamera();
        setScanLineAnimating(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        readerView.stopCamera();
        setScanLineAnimating(false);
    }

    public void setScanLineAnimating(boolean isAnimating) {
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        if (!isAnimating) {
            mQrLineView.clearAnimation();
            mQrLineView.setVisibility(View.INVISIBLE);
            return;
        }
        // Moves the line from the parent's top (0) to 94% of its height, easing in and out over
        // 2000 ms per pass, and reverses forever until cleared.
        TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation
                .RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.94f);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setDuration(2000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mQrLineView.startAnimation(mAnimation);
        mQrLineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 200 from the login-or-pay screen closes the scanner. Any other result
        // leaves the user on the scanning screen.
        if (requestCode == 1001 && resultCode == 200) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().onBackPressed();
            }
        }
    }
}
