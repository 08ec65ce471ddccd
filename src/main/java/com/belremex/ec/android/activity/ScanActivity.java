/*
 * Hosts the QR scanning screen. The launch helpers put a result type and a flag into the intent
 * and start this activity through the login-checking navigator. onCreate requests camera
 * permission through ScanCameraPermission and forwards permission results to it. addScanFragment
 * places a ScanFragment built from those extras, and showSettingDialog offers a shortcut to the
 * app's settings page.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.scan.ScanFragment;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 二维码扫描页面.
 */
public class ScanActivity extends BaseActivity {
    private TitleBar titleBar;
    public static void launchScan(Context context, int resultType){
        // Uses request code -1, so no result is expected, and the flag false.
        launchScanFull(context, resultType, false, -1);
    }

    public static void launchScanWithFlag(Context context, boolean from_json, int requestCode) {
        // Passes -1 as the result type, so only the flag and request code matter to this caller.
        launchScanFull(context, -1, from_json, requestCode);
    }

    public static void launchScanFull(Context context, int resultType, boolean from_json, int requestCode){
        Intent intent = new Intent(context, ScanActivity.class);
        // These keys must match the ones addScanFragment reads back.
        intent.putExtra("intent_data_key", resultType);
        intent.putExtra("intent_data_key_b", from_json);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, false);
    }

    @Override
    public void onBackPressed() {
        // Back always closes with a fade-out instead of the default transition.
        finishWithFadeOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Permission is requested before the title bar listener is set up; the result arrives in
        // onRequestPermissionsResult.
        ScanCameraPermission.requestPermission(this);
        initTitleBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper decides what follows a grant or a denial.
        ScanCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftTv() {
                super.onClickLeftTv();
                onBackPressed();
            }
        });
    }

    public void addScanFragment() {
        // A recreated screen gets its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.scan_container) != null) return;
        // Missing extras fall back to -1 and false.
        ScanFragment scanFragment = ScanFragment.newInstance(
                getIntent().getIntExtra("intent_data_key", -1),
                getIntent().getBooleanExtra("intent_data_key_b", false));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.scan_container, scanFragment);
        // Allowing state loss lets the commit run even after the activity's state has been saved,
        // instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    //弹出提示框，引导用户前往应用设置页面
    public void showSettingDialog() {
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.scan_alert_title),
                ResourceUtils.getStringRes(R.string.scan_alert_msg),
                ResourceUtils.getStringRes(R.string.app_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system settings page for this app so the user can grant the
                        // camera permission there.
                        VdsAgent.onClick(this, dialog, which);
                        ActivityNavigator.openAppSettings(ScanActivity.this);
                    }
                },
                ResourceUtils.getStringRes(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does nothing beyond the analytics hook.
                        VdsAgent.onClick(this, dialog, which);
                    }
                }, null, null);
    }
}
