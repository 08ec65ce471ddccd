package com.belremex.ec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.vendor.view.ToastLoading;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * On start the tab frame compares the app's version with the one in the cached system
 * config and offers the update when the config's is newer; the update is downloaded from the
 * server, its progress showing while it runs, and installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppUpdateServiceTest {

    private SystemConfigModel config;

    @Before
    public void setUp() throws IOException {
        TestServer.get();
        // Fetched and cached as the splash does it.
        config = ApiUrls.createApiService(3).getSystemConfig().execute().body();
    }

    @Test
    public void sameVersionOffersNoUpdate() {
        // The server's config names 1.0, the version the app is.
        assertEquals("1.0", config.getAppVersion().getCurrentVer());
        DiskCache.openDefault().putObject("sys_config_data_key", config);
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void olderVersionWithMoreDigitsOffersNoUpdate() {
        // 0.9.9 is older than the app's 1.0, though its digits run together make the larger number.
        DiskCache.openDefault().putObject("sys_config_data_key", named("0.9.9"));
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOffersUpdateUntilIgnored() {
        DiskCache.openDefault().putObject("sys_config_data_key", newer());
        startMain();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.update_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // "Ignore this version": the next start offers nothing for 1.1.
        TestServer.tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateNowDownloadsAndInstalls() throws InterruptedException {
        DiskCache.openDefault().putObject("sys_config_data_key", newer());
        startMain();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestServer.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // On a mobile network the download is confirmed first.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.mobile_net_download_prompt), shadowOf(prompt).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        TestServer.tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(config.getAppVersion().getDownloadUrl(), download.getStringExtra("url"));
        assertEquals("1.1", download.getStringExtra("version"));

        // The service downloads the package from the server and hands it to the installer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
        // The main thread runs one task at a time: the progress dialog shows before the installer starts.
        long end = System.currentTimeMillis() + 15000;
        while (!(ShadowDialog.getLatestDialog() instanceof ToastLoading) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ToastLoading);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        TestServer.waitUntil("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belremex.ec.android.utilcode.fileprovider", install.getData().getAuthority());
        assertTrue(AppUpdateService.getApkFile().length() > 0);
    }

    private SystemConfigModel newer() {
        // The same config naming a newer version.
        Gson gson = new Gson();
        SystemConfigModel newer = gson.fromJson(gson.toJson(config).replace("\"currentVer\":\"1.0\"", "\"currentVer\":\"1.1\""),
                SystemConfigModel.class);
        assertEquals("1.1", newer.getAppVersion().getCurrentVer());
        return newer;
    }

    private SystemConfigModel named(String version) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(config).replace("\"currentVer\":\"1.0\"", "\"currentVer\":\"" + version + "\""),
                SystemConfigModel.class);
    }

    private static void startMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
