/*
 * Exercises the personal-info screen against the test server. One test changes gender and birthday
 * through dialogs, then changes the avatar through the gallery and crop steps. The other takes the
 * avatar with the camera after first refusing the permission. Each test signs in its own number,
 * waits for the nickname to load, then acts through taps and the activity shadow's
 * started-for-result queue, feeding back the answers the outside apps would give. Every change is
 * confirmed on screen and again by reading the member from the server; the avatar is only checked
 * to differ from its earlier value.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.MemberModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Personal info shows the member and changes gender, birthday and avatar on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccPersonalActivityTest {

    @Test
    public void changesGenderBirthdayAndAvatar() throws Exception {
        TestServer.get();
        TestServer.signIn("13800005601");
        // Read before any change, so the upload can later be proved by a different value.
        String avatarBefore = member().getAvatar();
        // the member tab's avatar opens it with a plain intent
        AccPersonalActivity activity = Robolectric.buildActivity(AccPersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccPersonalActivity.class)).setup().get();
        TextView nickName = activity.findViewById(R.id.accPersonal_nickname);
        // The nickname fills in once the member has been fetched, so waiting on it marks the
        // screen as loaded. The expected name ends in the last four digits of the signed-in
        // number, as in the other test.
        TestServer.waitUntil("the member", () -> "用户5601".equals(nickName.getText().toString()));
        TextView sex = activity.findViewById(R.id.accPersonal_sex);
        TextView birthday = activity.findViewById(R.id.accPersonal_birthday);
        // The member starts with neither gender nor birthday, and both are shown as NotSet.
        assertEquals(activity.getString(R.string.NotSet), sex.getText().toString());
        assertEquals(activity.getString(R.string.NotSet), birthday.getText().toString());

        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.sexLayout));
        // Item 1 of the gender list is expected to show sex_male, and the server then stores sex
        // 1, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestServer.waitUntil("the gender", () -> activity.getString(R.string.sex_male).equals(sex.getText().toString()));

        // the picker opens on today; a finger goes back a month and touches the day in the middle of it
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.birthdayLayout));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker calendar = picker.findViewById(R.id.alertDialog_dp_time);
        ArrayList<View> previousMonth = new ArrayList<>();
        // The previous-month arrow is found by its content description, so the search depends on
        // that exact label text.
        calendar.findViewsWithText(previousMonth, "Previous month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        TestServer.tap(previousMonth.get(0));
        TestServer.pauseBetweenTaps();
        // monthShown picks the month page that is actually visible. Tapping it lands on a day
        // inside that month, and the day is read back from the picker instead of being assumed.
        TestServer.tap(monthShown(calendar));
        // Builds a zero-padded year-month-day string. getMonth is zero-based, so one is added:
        // month index 0 and day 5 give a string ending in -01-05.
        String picked = String.format(Locale.CHINA, "%d-%02d-%02d",
                calendar.getYear(), calendar.getMonth() + 1, calendar.getDayOfMonth());
        // The expectation is computed from the clock the same way. In January, subtracting one
        // month gives December of the previous year, so the check holds across a year boundary.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Only the year and month are checked, because the day depends on where the tap landed.
        // The picked string is the assertion message on failure.
        assertTrue(picked, picked.startsWith(String.format(Locale.CHINA, "%d-%02d-",
                lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1)));
        // Confirming the dialog sends the date; the label then shows the same string the server
        // stores.
        TestServer.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the birthday", () -> picked.equals(birthday.getText().toString()));

        MemberModel saved = member();
        assertEquals(1, saved.getSex());
        assertEquals(picked, saved.getBirthDayStr());

        // the gallery and the crop screen can't run here: their answers are handed back as they'd come
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        // The avatar row opens a popup, and the entry tapped here starts an activity for result
        // that is answered below with a media content Uri, as a gallery pick would return.
        TestServer.tap(activity.findViewById(R.id.avatarLayout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(popup.getContentView().findViewById(R.id.takePhotoLayout));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult answers the started intent as if the gallery had returned this image; the
        // screen then starts a crop on it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's answer carries the cut picture as a Bitmap under the "data" extra, and the
        // screen uploads that picture.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The upload is asynchronous, and the screen sets RESULT_OK when it ends, so the test
        // polls the result code.
        TestServer.waitUntil("the upload", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        String uploaded = member().getAvatar();
        assertNotEquals(avatarBefore, uploaded);
        // the page shows the uploaded picture, loaded from the server, in place of the default one
        ImageView avatar = activity.findViewById(R.id.acc_personal_avatar);
        // The image_uri tag names what the view loaded, and a BitmapDrawable shows it was decoded
        // and not only requested; both must hold in the same poll.
        TestServer.waitUntil("the new avatar shown", () -> uploaded.equals(avatar.getTag(R.id.image_uri))
                && avatar.getDrawable() instanceof BitmapDrawable);
        // the round picture sits on no square
        assertNull(avatar.getBackground());
    }

    @Test
    public void takesTheAvatarByCamera() throws Exception {
        TestServer.get();
        TestServer.signIn("13800005602");
        String avatarBefore = member().getAvatar();
        // a device with its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccPersonalActivity activity = Robolectric.buildActivity(AccPersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccPersonalActivity.class)).setup().get();
        TextView nickName = activity.findViewById(R.id.accPersonal_nickname);
        TestServer.waitUntil("the member", () -> "用户5602".equals(nickName.getText().toString()));
        // the camera refused first: the dialog says it is off and asks to turn it on in the settings
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.avatarLayout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(popup.getContentView().findViewById(R.id.photographLayout));
        // The camera request is answered with a denial, and the dialog that follows is returned
        // for checking.
        AlertDialog off = TestServer.refuseLastPermission(activity);
        assertEquals("相机权限未开启", shadowOf(off).getTitle().toString());
        assertEquals("设置头像需要相机权限，请在设置中开启", shadowOf(off).getMessage().toString());
        // The dialog is closed with its negative button before the permission is granted and the
        // popup opened again.
        TestServer.tap(off.getButton(DialogInterface.BUTTON_NEGATIVE));
        // then allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.avatarLayout));
        // The popup is fetched again because a new one is shown for the second tap.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(popup.getContentView().findViewById(R.id.photographLayout));
        // the camera writes its photo where the app's file provider points it
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo target comes from EXTRA_OUTPUT, and its authority must be the app's file
        // provider.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belremex.ec.android.fileProvider", photo.getAuthority());
        // Writes a real 40 by 40 JPEG through the content resolver, so the crop step can later
        // decode it from the same Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with no data intent, since the photo already sits at the EXTRA_OUTPUT
        // Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // the crop reads the photo and hands back its cut, which is uploaded
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap taken;
        // Decoding the crop intent's data proves it points at the photo just written, and the
        // decoded bitmap is handed back as the crop's answer.
        try (InputStream in = activity.getContentResolver().openInputStream(crop.getData())) {
            taken = BitmapFactory.decodeStream(in);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        TestServer.waitUntil("the upload", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertNotEquals(avatarBefore, member().getAvatar());
    }

    /** The calendar's month page the dialog shows (the pages beside it lie outside it). */
    private static View monthShown(View view) {
        // Depth-first search. A view matches when its class's simple name is SimpleMonthView and
        // getGlobalVisibleRect reports some part of it visible; the neighbouring pages lie outside
        // the dialog and report false.
        if (view.getClass().getSimpleName().equals("SimpleMonthView") && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a view with no children ends the
        // loop at once. The first visible match in child order wins, and null means none was
        // found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View shown = monthShown(((ViewGroup) view).getChildAt(i));
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    /**
     * Each call makes a new request, so a value read after a change reflects what the server
     * stored.
     */
    private static MemberModel member() throws Exception {
        return ApiUrls.createDefaultApiService().getMemberInfo().execute().body();
    }
}
