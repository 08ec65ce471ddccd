package com.belremex.ec.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.activity.LaunchActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the program the way its host does, for a person to look at: the stand-in server, the
 * launcher activity from the manifest, the splash handing over to the tab frame, and the home tab
 * loading its data. A PNG of each screen shown goes to target/screens/ (or -Dscreens.dir).
 * Not part of the test suite: run it with
 * {@code mvn -B test -Dtest=StartProgram -Dstart=true}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartProgram {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void start() throws IOException {
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        TestServer.get();
        // The user allows the permissions the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // The splash: runs until it starts MainActivity; its picture is taken once the start
        // image shows with the skip countdown, or at the hand-over when it shows none.
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        boolean splashShot = false;
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            View skip = splash.findViewById(R.id.skip_btn);
            if (!splashShot && skip.getVisibility() == View.VISIBLE && skip.isShown()
                    && ((ImageView) splash.findViewById(R.id.image)).getDrawable() != null) {
                screenshot(splash, new File(dir, "splash.png"));
                splashShot = true;
            }
            step(end, "the splash to start MainActivity");
        }
        if (!splashShot) {
            screenshot(splash, new File(dir, "splash.png"));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();

        // The tab frame, started with the intent the splash produced; the home tab loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        end = System.currentTimeMillis() + 30000;
        while (!homeLoaded(main)) {
            step(end, "the home tab to load its data");
        }
        // Lets the images of the home rows arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        screenshot(main, new File(dir, "home.png"));
        System.out.println("StartProgram: screens written to " + dir.getAbsolutePath());
    }

    private static boolean homeLoaded(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        return list != null && list.getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
    }

    private static void step(long end, String what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
        }
        sleep();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    private static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartProgram: " + file);
    }
}
