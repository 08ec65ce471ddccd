package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 81: commenting on a delivered order, then the comment-success page. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentActivityTest {

    /** Opens the form the way the order list's "comment" button does. */
    private static OrderCommentActivity open(int orderId) {
        Application app = RuntimeEnvironment.getApplication();
        OrderCommentActivity.launch(app, orderId, 1);
        return Robolectric.buildActivity(OrderCommentActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void aDeliveredOrderIsRatedAndCommented() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008101");
        int id = OrderListActivityTest.placeOrder(1007, false);
        int other = OrderListActivityTest.placeOrder(1012, false);
        TestServer.get().markPaid(id);
        TestServer.get().markDelivered(id);
        TestServer.get().markPaid(other);
        TestServer.get().markDelivered(other);

        OrderCommentActivity activity = open(id);
        TextView productTitle = activity.findViewById(R.id.tv_account_order_comment_product_title);
        TestServer.waitUntil("the form", () ->
                activity.findViewById(R.id.layout_order_comment_content).getVisibility() == View.VISIBLE
                        && "商品评价".equals(productTitle.getText().toString()));
        assertEquals("配送服务", ((TextView) activity.findViewById(R.id.tv_account_order_comment_logistics_title)).getText().toString());
        ((RatingBar) activity.findViewById(R.id.account_order_comment_logistics_rating)).setRating(3);
        ((EditText) activity.findViewById(R.id.account_order_comment_logistics_egt)).setText("送货很准时");

        activity.findViewById(R.id.order_comment_submit_button).performClick();
        TestServer.waitUntil("the success page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCommentSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("已评价", ApiUrls.createDefaultApiService().getOrderDetail(id).execute().body().getStatusDescription());

        // The success page lists the orders still waiting for a comment.
        OrderCommentSuccessActivity success = Robolectric.buildActivity(OrderCommentSuccessActivity.class, next).setup().get();
        ViewGroup waiting = success.findViewById(R.id.ll_container);
        assertEquals(1, waiting.getChildCount());
        assertEquals("E" + other, ((TextView) waiting.getChildAt(0).findViewById(R.id.order_code)).getText().toString());
    }

    @Test
    public void anUndeliveredOrderCantBeCommented() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008102");
        int id = OrderListActivityTest.placeOrder(1007, false);
        OrderCommentActivity activity = open(id);
        TestServer.waitUntil("the refusal", () -> shows(activity.getWindow().getDecorView(), "订单送达后才能评价"));
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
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
