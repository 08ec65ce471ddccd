/*
 * Hosts a QR camera reader and hands each newly decoded text to one of three paths. newInstance
 * stores a hint mode and a return-result flag in the arguments, and initView sets up the reader
 * and the hints. onResume clears the last handled text and starts the camera and scan-line
 * animation, and onPause stops both. A decode is either returned to the calling activity as a
 * RESULT_OK extra, or sent to ScanToLoginOrPayActivity under request 1001 when QrLoginHelper
 * accepts it, or else passed to ActivityNavigator.openUrl. A result code of 200 for request 1001
 * closes the screen.
 */
package com.belremex.ec.android.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ScanToLoginOrPayActivity;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.QrLoginHelper;

/**
 * 扫一扫Fragment
 */

public class ScanFragment extends LazyFragment implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Created in initView and used by onPause and onResume, so the view must be initialised before
     * the fragment first resumes.
     */
    private QRCodeReaderView reader;
    /** The text last acted on; the camera keeps decoding it on the following frames. */
    private String handledContent;


    /**
     * dataKey1 equal to 1 shows both hint texts. needBackResult sends each decode back to the
     * caller instead of acting on it.
     */
    public static ScanFragment newInstance(int dataKey1, boolean needBackResult) {
        ScanFragment fragment = new ScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("intent_data_key", dataKey1);
        bundle.putBoolean("intent_data_key_b", needBackResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void lazyLoad() {

    }

    private void updateHintVisibility() {
        // Reads the arguments set by newInstance. A fragment created another way has no arguments,
        // and getInt would then be called on null.
        int dataKey = getArguments().getInt("intent_data_key", -1);
        if (dataKey == 1) {
            findView(R.id.tv_hint).setVisibility(View.VISIBLE);
            findView(R.id.tv_recipe_hint).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.tv_hint).setVisibility(View.GONE);
            findView(R.id.tv_recipe_hint).setVisibility(View.GONE);
        }
    }

    private void initReader() {
        reader = (QRCodeReaderView) findView(R.id.reader);
        reader.setOnQRCodeReadListener(this);
        reader.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 3000 ms, and the torch is turned on with the reader.
        reader.setAutofocusInterval(3000L);
        reader.setTorchEnabled(true);
    }

    /**
     * 显示或关闭扫描线
     *
     * @param openOrClose 打开或关闭
     */
    public void toggleScanLine(boolean openOrClose) {
        ImageView imageView = (ImageView) findView(R.id.scan_line);
        if (!openOrClose) {
            //关闭
            imageView.clearAnimation();
            imageView.setVisibility(View.INVISIBLE);
        } else {
            // The line travels from the top to 94% of the parent's height in 2000 ms, then
            // reverses. With infinite repeats this gives a 4-second down-and-up sweep.
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.94f
            );
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            imageView.startAnimation(animation);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        initReader();
        updateHintVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 1001 matches the request sent in onQRCodeRead. Only resultCode 200 closes the screen;
        // any other result leaves the scanner open.
        if (requestCode == 1001
                && resultCode == 200
                && EmptyUtils2.isNotEmpty(getActivity())) {
            //登录或支付完成，关闭当前界面
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reader.stopCamera();
        toggleScanLine(false);
    }

    @Override
    public void onQRCodeRead(String content, PointF[] points) {
        // Null or empty decodes and further frames of the code just handled are ignored, and the
        // reader keeps scanning.
        if (TextUtils.isEmpty(content) || content.equals(handledContent)) {
            return;
        }
        // Recorded before acting, so later frames of the same code are dropped. onResume clears
        // it, so the same code can be handled again after returning.
        handledContent = content;

        boolean needBackResult = getArguments().getBoolean("intent_data_key_b", false);
        if (needBackResult && EmptyUtils2.isNotEmpty(getActivity())) {

            Intent intent = new Intent();
            // The decoded text goes back under "intent_data_key", and onBackPressed then closes
            // the screen.
            intent.putExtra("intent_data_key", content);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().onBackPressed();

        } else {

            if (QrLoginHelper.isQrLoginOrPay(content)) {
                //扫码登录或付款
                Intent intent = new Intent(getActivity(), ScanToLoginOrPayActivity.class);
                intent.putExtra("result", content);
                startActivityForResult(intent, 1001);
                return;
            }

            // An exception from openUrl is printed rather than thrown. The scanner stays open, and
            // handledContent keeps the same code from firing again.
            try {
                ActivityNavigator.openUrl(getActivity(), content);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the camera restarts, so the first decode after returning is always
        // handled.
        handledContent = null;
        reader.startCamera();
        toggleScanLine(true);
    }
}
