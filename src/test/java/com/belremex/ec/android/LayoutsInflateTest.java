package com.belremex.ec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates with the app's theme, its custom views included, and no text
 * view shows an id name (its own or any ascii id-like word) as its text or hint, and no layout's
 * error view (view_error, with its reload button) shows before the code shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // The scan screens' camera view asks for the camera feature when it is inflated.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                collectIdTexts(name, inflater.inflate(id, new FrameLayout(activity), true), failed);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(files.length > 400);
    }

    private static void collectIdTexts(String layout, View view, List<String> failed) {
        if (view.getId() == R.id.view_error && view.getVisibility() != View.GONE) {
            failed.add(layout + "/view_error starts shown");
        }
        if (view instanceof TextView) {
            String entry = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
            for (CharSequence shown : new CharSequence[] {((TextView) view).getText(), ((TextView) view).getHint()}) {
                String text = shown == null ? "" : shown.toString();
                if (text.equals(entry) || text.matches("[a-z][A-Za-z0-9]*_\\w*|[a-z]+[A-Z]\\w*")) {
                    failed.add(layout + "/" + entry + " shows " + text);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIdTexts(layout, ((ViewGroup) view).getChildAt(i), failed);
            }
        }
    }
}
