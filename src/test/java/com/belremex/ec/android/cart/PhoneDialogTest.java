package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.RequestMemberActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The call dialog shows the service number of the server's config; calling needs the
 * phone permission, without which the user is sent to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PhoneDialogTest {

    @Test
    public void callDialogDialsTheServiceNumberOnlyWithPermission() throws Exception {
        TestServer.get();
        // the splash caches the server's system config under this key
        DiskCache.openDefault().putObject("sys_config_data_key",
                ApiUrls.createApiService(3).getSystemConfig().execute().body());
        RequestMemberActivity screen = Robolectric.buildActivity(RequestMemberActivity.class).setup().get();

        TestServer.layOut(screen);
        TestServer.tap(screen.findViewById(R.id.phone_host_button));
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertEquals("400-000-0000", ((TextView) popup.getContentView().findViewById(R.id.tvNumber)).getText().toString());
        TestServer.tap(popup.getContentView().findViewById(R.id.llCall));
        TestServer.waitUntil("the permission alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("没有拨打电话的权限"));

        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(screen);
        TestServer.tap(screen.findViewById(R.id.phone_host_button));
        TestServer.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.llCall));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
