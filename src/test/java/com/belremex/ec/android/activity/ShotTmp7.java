package com.belremex.ec.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import android.widget.GridView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShotTmp7 {

    static void shot(View decor, int h, String name) throws Exception {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, h == 800 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 480, h == 800 ? 800 : decor.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(480, Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shots-h7/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void shot(Activity a, String name) throws Exception {
        shot(a.getWindow().getDecorView(), 800, name);
    }

    @Test
    public void shots() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007899");
        Application app = RuntimeEnvironment.getApplication();
        int cyc = OrderListActivityTest.placeOrder(1009, true);
        TestServer.get().markPaid(cyc);
        Intent intent = new Intent(app, OrderDetailCycleActivity.class);
        intent.putExtra("intent_data_key", cyc);
        OrderDetailCycleActivity c = Robolectric.buildActivity(OrderDetailCycleActivity.class, intent).setup().get();
        TestServer.waitUntil("cycle", () -> ((android.widget.TextView) c.findViewById(R.id.status_view)).getText().length() > 0);
        shot(c, "cycle");
        NestedScrollView sv = c.findViewById(R.id.order_nested_scroll_view);
        sv.scrollTo(0, 10000);
        shot(c, "cycle2");
        sv.scrollTo(0, 0);
        TestServer.layOut(c);
        RecyclerView plans = c.findViewById(R.id.plan_list);
        TestServer.tap(plans.getLayoutManager().findViewByPosition(0));
        TestServer.waitUntil("cal", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow cal = shadowOf(app).getLatestPopupWindow();
        ((ViewFlipper) cal.getContentView().findViewById(R.id.calendarFlipper)).setDisplayedChild(0);
        shot(cal.getContentView().getRootView(), 801, "calendar");

        int unpaidCyc = OrderListActivityTest.placeOrder(1009, true);
        intent = new Intent(app, OrderDetailCycleActivity.class);
        intent.putExtra("intent_data_key", unpaidCyc);
        OrderDetailCycleActivity c2 = Robolectric.buildActivity(OrderDetailCycleActivity.class, intent).setup().get();
        TestServer.waitUntil("cycle2", () -> ((android.widget.TextView) c2.findViewById(R.id.status_view)).getText().length() > 0);
        shot(c2, "cycle_unpaid");

        int id = OrderListActivityTest.placeOrder(1007, false);
        TestServer.get().markPaid(id);
        TestServer.get().markDelivered(id);
        OrderDetailNormalActivity.start(app, id);
        OrderDetailNormalActivity d = Robolectric.buildActivity(OrderDetailNormalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("d", () -> d.findViewById(R.id.tv_make_comment).getVisibility() == View.VISIBLE);
        TestServer.layOut(d);
        View mc = d.findViewById(R.id.tv_make_comment);
        mc.requestRectangleOnScreen(new Rect(0, 0, mc.getWidth(), mc.getHeight()), true);
        shot(d, "normal_bottom");

        OrderCommentActivity.launch(app, id, 1);
        OrderCommentActivity oc = Robolectric.buildActivity(OrderCommentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("oc", () -> oc.findViewById(R.id.layout_order_comment_content).getVisibility() == View.VISIBLE);
        TestServer.layOut(oc);
        View item = ((RecyclerView) oc.findViewById(R.id.item_order_comment_product_recycler)).getChildAt(0);
        TestServer.tap(item.findViewById(R.id.img_delete_photo));
        TestServer.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_avatar_options_gallery_button));
        Intent pick = shadowOf(oc).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/82");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF3366CC);
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(oc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shot(oc, "comment");

        ClubDetailActivity.start(app, 5001);
        ClubDetailActivity cd = Robolectric.buildActivity(ClubDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("ev", () -> ((android.widget.TextView) cd.findViewById(R.id.btn_enroll)).getText().length() > 0);
        Thread.sleep(700);
        cd.findViewById(R.id.btn_enroll).performClick();
        ClubSignUpActivity su = Robolectric.buildActivity(ClubSignUpActivity.class, shadowOf(cd).getNextStartedActivity()).setup().get();
        shot(su, "signup");
    }
}
