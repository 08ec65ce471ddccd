/*
 * Checks the normal order detail screen against the test server. A paid order first keeps its
 * status when the cancel confirmation is refused, then is cancelled through the OK button and an
 * answer dialog. After that it shows its refund and takes the cancelled header colour. An unpaid
 * order shows a pay countdown and no cancel action; its pay button starts payment, and buy-again
 * puts its item into the server cart. An order id outside the account shows a refusal. The helpers
 * read the header colour from its GradientDrawable and search the view tree for text.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The normal order detail: status, pay countdown and pay, cancel, re-buy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OrderDetailNormalActivityTest {

    /**
     * open is package-private, not private like the other helpers; it builds the detail from the
     * intent that start records on the application.
     */
    static OrderDetailNormalActivity open(int orderId) {
        Application app = RuntimeEnvironment.getApplication();
        OrderDetailNormalActivity.start(app, orderId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailNormalActivity.class, intent).setup().get();
    }

    /** The colour of the status header's background. */
    private static int headerColour(OrderDetailNormalActivity activity) {
        // The cast requires the header background to be a GradientDrawable; its ColorStateList's
        // default colour is compared.
        return ((GradientDrawable) activity.findViewById(R.id.ll_order_left).getBackground()).getColor().getDefaultColor();
    }

    /** The colour of a cancelled order's header. */
    private static int cancelledColour(OrderDetailNormalActivity activity) {
        // The cancelled colour is read from the drawable resource, so the comparison holds even if
        // that resource's colour changes.
        return ((GradientDrawable) activity.getDrawable(R.drawable.background_order_status_rejected)).getColor().getDefaultColor();
    }

    private static String text(OrderDetailNormalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidOrderIsCancelledAndShowsItsRefund() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007701");
        int id = OrderListActivityTest.placeOrder(1007, false);
        TestServer.get().markPaid(id);
        OrderDetailNormalActivity activity = open(id);
        // The code reading "E" followed by the id shows the order has loaded before any status
        // check.
        TestServer.waitUntil("the order", () -> text(activity, R.id.tv_code_value).equals("E" + id));
        assertEquals("已下单", text(activity, R.id.tv_order_status));
        // The refund block is hidden before cancelling, so its appearance later is caused by the
        // cancel.
        assertEquals(View.GONE, activity.findViewById(R.id.v_refund).getVisibility());
        // A paid order offers no payment; the amount paid is labelled as such.
        TestServer.layOut(activity);
        assertFalse(activity.findViewById(R.id.bt_prepare_pay).isShown());
        assertEquals("实付金额", text(activity, R.id.tv_you_favorable_price_label));
        // An order without card payment, coupon or score hides that block with its values.
        assertFalse(activity.findViewById(R.id.tv_score).isShown());

        // Not yet delivered, it offers no comment: the entry shows nothing to touch.
        assertFalse(activity.findViewById(R.id.tv_make_comment).isShown());
        // A width of 0 means the comment text takes no space in the laid-out row.
        assertEquals(0, activity.findViewById(R.id.tv_order_comment).getWidth());

        // The title's right text is the cancel action; 取消 in the confirmation keeps the order.
        View cancel = activity.findViewById(R.id.right_text_layout);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        TestServer.tap(cancel);
        // The dialog is awaited because the tap may show it only after the looper runs.
        TestServer.waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", keep.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        TestServer.tap(keep.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button dismisses the dialog, and the server check below confirms nothing
        // was sent.
        assertFalse(keep.isShowing());
        assertEquals("已下单", ApiUrls.createDefaultApiService().getOrderDetail(id).execute().body().getStatusDescription());

        // Asked again, the confirmation's OK cancels.
        TestServer.pauseBetweenTaps();
        TestServer.tap(cancel);
        // getLatestAlertDialog still returns the dismissed dialog, so the wait is for a dialog
        // other than keep.
        TestServer.waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != keep);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        TestServer.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming is followed by a second dialog with the answer; its positive button must be
        // tapped before the status reloads.
        TestServer.waitUntil("the cancel answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the reload", () -> text(activity, R.id.tv_order_status).equals("已取消"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_refund).getVisibility());
        // The refund amount is only checked for a decimal point, not for a value.
        assertTrue(text(activity, R.id.tv_refund_amount).contains(".")); // the refunded amount
        // A cancelled order's header takes the same colour as the rejected-status drawable.
        assertEquals(cancelledColour(activity), headerColour(activity));
    }

    @Test
    public void anUnpaidOrderCountsDownOffersPayAndBuysAgain() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007702");
        int id = OrderListActivityTest.placeOrder(1012, false);
        OrderDetailNormalActivity activity = open(id);
        TestServer.waitUntil("the order", () -> text(activity, R.id.tv_order_status).equals("待支付"));
        // The pay countdown runs on the seconds the server leaves to pay (30 minutes).
        TestServer.waitUntil("the pay countdown", () -> text(activity, R.id.tv_order_logistic).contains("29"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_order_logistic).getVisibility());
        // An unpaid order can't be cancelled from here (only paid, in-process ones can).
        assertEquals(View.GONE, activity.findViewById(R.id.right_text_layout).getVisibility());
        // Its header's colour is not a cancelled order's.
        assertNotEquals(cancelledColour(activity), headerColour(activity));

        // Layout gives the pay button its bounds so the tap lands on it.
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.bt_prepare_pay));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayNormalProductActivity.class.getName(), pay.getComponent().getClassName());

        // The page scrolls above the pay bar down to 再次购买, which puts the order's item back
        // into the server's cart.
        TextView buyAgain = activity.findViewById(R.id.bt_buy_now);
        assertEquals("再次购买", buyAgain.getText().toString());
        // The scroll request uses the button's own size, so it must already have been laid out by
        // the pay step above.
        buyAgain.requestRectangleOnScreen(new Rect(0, 0, buyAgain.getWidth(), buyAgain.getHeight()), true);
        TestServer.layOut(activity);
        TestServer.tap(buyAgain);
        // The server's cart is polled until it holds item 1012, the item this order was placed
        // with.
        TestServer.waitUntil("the item in the cart", () -> {
            try {
                CartModel cart = ApiUrls.createDefaultApiService().getCart(0).execute().body();
                for (CartItemModel item : cart.getCartItems()) {
                    if (item.getId() == 1012) {
                        return true;
                    }
                }
                return false;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // The cart entry then shows beside it with its word, and opens the cart.
        TestServer.layOut(activity);
        // The cart entry is looked for by its exact word inside the cart view; null means the word
        // is not shown.
        TextView cart = textIn(activity.findViewById(R.id.v_shopping_cart), "购物车");
        assertTrue(cart != null);
        TestServer.tap(cart);
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderOfAnotherAccountIsRefused() {
        TestServer.get();
        TestServer.signIn("13800007703");
        // 999999 is used as an id that is not one of this account's orders.
        OrderDetailNormalActivity activity = open(999999);
        TestServer.waitUntil("the refusal", () -> shows(activity.getWindow().getDecorView(), "订单不存在"));
    }

    /** The TextView showing text inside v, or null. */
    private static TextView textIn(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = textIn(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike textIn, a child is entered only when it is VISIBLE, and a TextView must be VISIBLE to
     * match; the root ViewGroup's own visibility is not checked.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == View.VISIBLE && shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
