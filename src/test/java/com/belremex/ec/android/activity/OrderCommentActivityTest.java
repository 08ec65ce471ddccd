/*
 * Drives the order-comment flow against the test server. The first test places two orders, marks
 * both paid then delivered, and reaches the form through the detail page's comment entry. There it
 * rates the item, adds and then removes a gallery photo, rates delivery and writes a remark, then
 * submits. It then checks the server's status and the success page, which lists the other
 * delivered order and opens the form for it. The second test opens the form for an order that was
 * never delivered and expects a refusal text somewhere visible in the window.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Commenting on a delivered order, then the comment-success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OrderCommentActivityTest {

    /** Opens the form the way the order list's "comment" button does. */
    private static OrderCommentActivity open(int orderId) {
        // launch is given the application context, so the intent it starts is recorded on the
        // application's shadow rather than on an activity.
        Application app = RuntimeEnvironment.getApplication();
        OrderCommentActivity.launch(app, orderId, 1);
        // getNextStartedActivity takes that recorded intent off the list, and setup() runs the
        // activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(OrderCommentActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void aDeliveredOrderIsRatedAndCommented() throws Exception {
        // Each test here calls get() before signIn; its return value is not used.
        TestServer.get();
        TestServer.signIn("13800008101");
        // Two orders of different items are placed so that, once this one is commented, exactly
        // one other delivered order is left for the success page to list.
        int id = OrderListActivityTest.placeOrder(1007, false);
        int other = OrderListActivityTest.placeOrder(1012, false);
        // Each order is marked paid before it is marked delivered, for both orders.
        TestServer.get().markPaid(id);
        TestServer.get().markDelivered(id);
        TestServer.get().markPaid(other);
        TestServer.get().markDelivered(other);

        // The delivered order's detail offers 去评价, which opens the form.
        Application app = RuntimeEnvironment.getApplication();
        // The detail is started from the application context and built from the intent that start
        // records, the same way open builds the form.
        OrderDetailNormalActivity.start(app, id);
        OrderDetailNormalActivity detail = Robolectric.buildActivity(OrderDetailNormalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView makeComment = detail.findViewById(R.id.tv_make_comment);
        // The entry is visible only after the detail has loaded, so the text check waits for it
        // rather than running straight after setup.
        TestServer.waitUntil("the comment entry", () -> makeComment.getVisibility() == View.VISIBLE);
        assertEquals("去评价", makeComment.getText().toString());
        // The first layout gives the entry a real size for the rectangle; the second places it at
        // its scrolled position so the tap lands on it.
        TestServer.layOut(detail);
        makeComment.requestRectangleOnScreen(new Rect(0, 0, makeComment.getWidth(), makeComment.getHeight()), true);
        TestServer.layOut(detail);
        TestServer.tap(makeComment);
        // The tap starts the form from the detail activity, so the intent is read from the
        // detail's shadow.
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), form.getComponent().getClassName());
        OrderCommentActivity activity = Robolectric.buildActivity(OrderCommentActivity.class, form).setup().get();
        TextView productTitle = activity.findViewById(R.id.tv_account_order_comment_product_title);
        // Both conditions are awaited together: the content block shows and the product title
        // carries its text.
        TestServer.waitUntil("the form", () ->
                activity.findViewById(R.id.layout_order_comment_content).getVisibility() == View.VISIBLE
                        && "商品评价".equals(productTitle.getText().toString()));
        assertEquals("配送服务", ((TextView) activity.findViewById(R.id.tv_account_order_comment_logistics_title)).getText().toString());

        // The item's stars are touched on the screen: fewer stars, and the row names the level.
        TestServer.layOut(activity);
        // The RecyclerView has child rows only after a layout pass, which is why layOut comes
        // first; child 0 is the single item's row.
        View item = ((RecyclerView) activity.findViewById(R.id.item_order_comment_product_recycler)).getChildAt(0);
        RatingBar itemRating = item.findViewById(R.id.rating_bar);
        TestServer.tap(itemRating);
        assertTrue(itemRating.getRating() < 5);
        // Any of these four level words passes, because the exact rating depends on where the tap
        // lands on the bar.
        assertTrue(java.util.Arrays.asList("很差", "较差", "一般", "满意")
                .contains(((TextView) item.findViewById(R.id.tv_score_level)).getText().toString()));
        // A photo picked from the gallery shows in its cell; the × in its corner removes it.
        TestServer.tap(item.findViewById(R.id.img_delete_photo));
        TestServer.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_avatar_options_gallery_button));
        // The pick intent is kept so receiveResult can answer the same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same start, off the list the success page is awaited on
        Uri photo = Uri.parse("content://media/external/images/media/81");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The 40×40 PNG bytes are registered for the URI, so reading that URI through the content
        // resolver yields a decodable image.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The gallery's answer is delivered as RESULT_OK with the photo URI as its data, as a real
        // picker would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        TestServer.layOut(activity);
        // The row is looked up again instead of reusing item, since a rebind after the result can
        // give position 0 a different view.
        item = ((RecyclerView) activity.findViewById(R.id.item_order_comment_product_recycler)).getChildAt(0);
        ViewGroup photos = item.findViewById(R.id.ll_bitmaps);
        assertEquals(1, photos.getChildCount());
        TestServer.tap(photos.getChildAt(0).findViewById(R.id.add_order_comment_delete));
        // Removing a photo asks for confirmation first; only its positive button removes it.
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.layOut(activity);
        item = ((RecyclerView) activity.findViewById(R.id.item_order_comment_product_recycler)).getChildAt(0);
        assertEquals(0, ((ViewGroup) item.findViewById(R.id.ll_bitmaps)).getChildCount());

        RatingBar logistics = activity.findViewById(R.id.account_order_comment_logistics_rating);
        TestServer.tap(logistics);
        assertTrue(logistics.getRating() < 5);
        EditText remark = activity.findViewById(R.id.account_order_comment_logistics_egt);
        assertTrue(TestServer.onScreen(remark));
        remark.setText("送货很准时");

        TestServer.tap(activity.findViewById(R.id.order_comment_submit_button));
        // This check only works because the gallery start was taken off the list earlier;
        // otherwise that start would satisfy it at once.
        TestServer.waitUntil("the success page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCommentSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The server is asked directly, so the assertion checks the saved state rather than what
        // the screen shows.
        assertEquals("已评价", ApiUrls.createDefaultApiService().getOrderDetail(id).execute().body().getStatusDescription());

        // The success page lists the orders still waiting for a comment.
        OrderCommentSuccessActivity success = Robolectric.buildActivity(OrderCommentSuccessActivity.class, next).setup().get();
        ViewGroup waiting = success.findViewById(R.id.ll_container);
        assertEquals(1, waiting.getChildCount());
        // Order codes show as "E" followed by the numeric id.
        assertEquals("E" + other, ((TextView) waiting.getChildAt(0).findViewById(R.id.order_code)).getText().toString());
        // Its 去评价 opens the form for that order.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(success);
        // The prompt sits above the list; the one-item order shows no empty picture squares.
        assertTrue(success.findViewById(R.id.tv_desc).getBottom() <= waiting.getTop());
        assertFalse(waiting.getChildAt(0).findViewById(R.id.iv_img_2).isShown());
        assertFalse(waiting.getChildAt(0).findViewById(R.id.iv_img_3).isShown());
        // This is the waiting row's comment action; its intent must carry the other order's id
        // under int_data_key.
        TestServer.tap(waiting.getChildAt(0).findViewById(R.id.ll_action_unfinished));
        Intent nextForm = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), nextForm.getComponent().getClassName());
        assertEquals(other, nextForm.getIntExtra("int_data_key", -1));
    }

    @Test
    public void anUndeliveredOrderCantBeCommented() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008102");
        int id = OrderListActivityTest.placeOrder(1007, false);
        // No paid or delivered marks are set, so this order stays unpaid when the form opens.
        OrderCommentActivity activity = open(id);
        TestServer.waitUntil("the refusal", () -> shows(activity.getWindow().getDecorView(), "订单送达后才能评价"));
    }

    /**
     * Searches depth-first for a visible TextView whose text contains the given text.
     */
    private static boolean shows(View v, String text) {
        // Any view that is not VISIBLE ends the search down its branch, so text inside a hidden
        // parent never counts.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Only ViewGroups are descended into; any other non-matching view returns false.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
