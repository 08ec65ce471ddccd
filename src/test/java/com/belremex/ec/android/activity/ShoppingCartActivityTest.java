package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.popup.ConfirmDialog;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The shopping cart shows the server's cart and totals and sends the user's changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShoppingCartActivityTest {

    @Before
    public void signIn() throws IOException {
        TestServer.get();
        TestServer.signIn("13800013301");
        // Two items put in the cart the way an item page's "add to cart" does.
        CartReqModel add = new CartReqModel();
        add.addCartReqItemModel(line(1001, 1, CartReqItemModel.CART_REQ_ACTIONTYPE_ADD));
        add.addCartReqItemModel(line(1006, 2, CartReqItemModel.CART_REQ_ACTIONTYPE_ADD));
        ApiUrls.createSecondaryApiService().addToCart(add, 0).execute();
    }

    @Test
    public void editSelectClearAndSettle() throws IOException {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitForTheTwoRows(cart);
        TextView total = cart.findViewById(R.id.cart_money_text_view);
        assertEquals(FormatUtils2.formatPriceWithSymbol(serverCart().getOrderAmount()), total.getText().toString());

        // Both lines show, each at its own height.
        assertTrue(TestServer.onScreen(row(cart, 1).findViewById(R.id.tv_item_name)));

        // "+" on the first row: the new quantity reaches the server and the total is re-priced.
        TestServer.tap(row(cart, 0).findViewById(R.id.layout_cart_item_plus));
        TestServer.waitUntil("the new quantity on the server", () -> serverCart().getCartItems().get(0).getQty() == 2);
        String repriced = FormatUtils2.formatPriceWithSymbol(serverCart().getOrderAmount());
        TestServer.waitUntil("the re-priced total", () -> repriced.equals(total.getText().toString()));
        assertLoaderClosed();

        // Unselecting the first row leaves it out of the server's total.
        CheckBox box = row(cart, 0).findViewById(R.id.cb_cart_item);
        TestServer.tap(box);
        TestServer.waitUntil("the row unselected on the server", () -> !serverCart().getCartItems().get(0).getSelected());
        String selectedOnly = FormatUtils2.formatPriceWithSymbol(serverCart().getOrderAmount());
        TestServer.waitUntil("the total of the selected row", () -> selectedOnly.equals(total.getText().toString()));
        assertEquals(cart.getString(R.string.cart_checkout_, 1), ((TextView) cart.findViewById(R.id.submit_btn)).getText().toString());

        // Settle: the server's checkout opens the normal checkout screen (this user turned off the
        // reminder of an unchosen gift, which aFirstOrderShowsTheFirstBuyGift meets).
        SpUtils.putPref("SHOW_CHOOSE_PRESENT_TIP", true);
        // ActivityNavigator drops a start within 600 ms of the last one.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.layOut(cart);
        TestServer.tap(cart.findViewById(R.id.submit_btn));
        TestServer.waitUntil("the checkout screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutNormalActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("intent_data_key"));

        // Clear, after confirming.
        TestServer.layOut(cart);
        TestServer.tap(cart.findViewById(R.id.right_image_view));
        TestServer.waitUntil("the clear confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.waitUntil("the cleared cart", () -> serverCart().getCartItems().isEmpty()
                && cart.findViewById(R.id.total_layout).getVisibility() == View.GONE);
        assertLoaderClosed();
    }

    @Test
    public void aFirstOrderShowsTheFirstBuyGift() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitForTheTwoRows(cart);
        RecyclerView list = cart.findViewById(R.id.recommend_recycler_view);
        View gift = list.findViewById(R.id.first_buy_gift_layout);
        int[] at = new int[2];
        gift.getLocationInWindow(at);
        list.scrollBy(0, at[1] - 200);
        TestServer.layOut(cart);
        assertTrue(TestServer.onScreen(gift));
        assertEquals("首单送土鸡蛋", ((TextView) gift.findViewById(R.id.tv_item_promotion_brief)).getText().toString());
        // Reached from the first line on, with no gift chosen yet: the label that leads to the gifts.
        assertTrue(TestServer.onScreen(gift.findViewById(R.id.tv_item_promotion_label_got)));

        // Settling a cart whose gift isn't chosen yet asks first; agreeing goes on to the checkout.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.layOut(cart);
        TestServer.tap(cart.findViewById(R.id.submit_btn));
        PopupWindow tip = shadowOf(cart.getApplication()).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());
        // The tip says what it asks, and its switch what it turns off.
        View content = tip.getContentView();
        assertTrue(TestServer.onScreen(content.findViewById(R.id.tv_present_tip)));
        assertEquals(cart.getString(R.string.shopping_cart_gift_not_chosen),
                ((TextView) content.findViewById(R.id.tv_present_tip)).getText().toString());
        assertEquals(cart.getString(R.string.shopping_cart_gift_tip_no_more),
                ((TextView) content.findViewById(R.id.present_setting_switch)).getText().toString());
        TestServer.tap(content.findViewById(R.id.tv_agree));
        TestServer.waitUntil("the checkout screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
    }

    /** A new member's cart asks for the user agreement: the request, 确定 below it, which agrees. */
    @Test
    public void theAgreementIsAgreedToBelowItsRequest() throws IOException {
        Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        TestServer.waitUntil("the agreement request", () -> agreement() != null);
        Dialog ask = agreement();
        TextView request = ask.findViewById(R.id.dialog_content_tv);
        View ok = ask.findViewById(R.id.dialog_ok);
        assertEquals("请阅读并同意用户协议和隐私政策", request.getText().toString());
        Rect above = new Rect();
        Rect below = new Rect();
        request.getGlobalVisibleRect(above);
        ok.getGlobalVisibleRect(below);
        assertTrue(above + " " + below, below.top >= above.bottom);
        TestServer.tap(ok);
        TestServer.waitUntil("the agreement taken", () -> !ask.isShowing());
        assertTrue(ApiUrls.createDefaultApiService().checkUserProtocol().execute().body().isResult());
    }

    private static Dialog agreement() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** − on a line at 1 asks first, saying that 确认 takes the item out, and 确认 does. */
    @Test
    public void minusAtOneTakesTheLineOutOnConfirm() throws IOException {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitForTheTwoRows(cart);
        TestServer.tap(row(cart, 0).findViewById(R.id.layout_cart_item_subtract));
        TestServer.waitUntil("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("商品数量减为0，点击确认将把该商品移出购物车", shadowOf(ask).getMessage().toString());
        // dark words on the light dialog
        assertEquals(0xFF333333, ((TextView) ask.findViewById(android.R.id.message)).getCurrentTextColor());
        TestServer.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.waitUntil("the line out of the cart", () -> serverCart().getCartItems().size() == 1
                && rows(cart).getAdapter().getItemCount() == 1);
        // The next test starts from an empty cart, as after editSelectClearAndSettle.
        ApiUrls.createDefaultApiService().clearCart(0).execute();
    }

    /** A pull on the cart reloads it, and the pulled list goes back up once it has. */
    @Test
    public void aPullClosesOnceTheCartHasReloaded() throws IOException {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitForTheTwoRows(cart);
        View list = cart.findViewById(R.id.recommend_recycler_view);
        int[] before = new int[2];
        list.getLocationOnScreen(before);
        // Meanwhile a third item reaches the cart on the server (from another device).
        CartReqModel add = new CartReqModel();
        add.addCartReqItemModel(line(1003, 1, CartReqItemModel.CART_REQ_ACTIONTYPE_ADD));
        ApiUrls.createSecondaryApiService().addToCart(add, 0).execute();

        // A finger pulls the list down from its top, slowly, and lets go.
        View root = cart.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        int top = before[1] + 30;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, top, 0));
        for (int i = 1; i <= 15; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, 240, top + i * 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 240, top + 300, 0));

        // The screen draws its frames: the header settles, the cart reloads and the header closes.
        RefreshLayout refresh = cart.findViewById(R.id.refresh_layout);
        TestServer.waitUntil("the reloaded cart and the closed header", () -> {
            TestServer.layOut(cart);
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return rows(cart).getAdapter().getItemCount() == 3 && refresh.getScrollY() == 0;
        });
        // No spinner stays, and the list is back at its place.
        assertFalse(TestServer.onScreen(refresh.getChildAt(0)));
        int[] after = new int[2];
        list.getLocationOnScreen(after);
        assertEquals(before[1], after[1]);
    }

    private static CartReqItemModel line(int id, int qty, int action) {
        CartReqItemModel m = new CartReqItemModel();
        m.setId(id);
        m.setQty(qty);
        m.setSelected(true);
        m.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        m.setActionType(action);
        return m;
    }

    private static CartModel serverCart() {
        try {
            return ApiUrls.createDefaultApiService().getCart(0).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The cart shows the two lines put in before each test (its rows come once it has loaded). */
    private static void waitForTheTwoRows(ShoppingCartActivity cart) {
        TestServer.waitUntil("the cart rows", () -> rows(cart) != null && rows(cart).getAdapter() != null
                && rows(cart).getAdapter().getItemCount() == 2);
    }

    private static RecyclerView rows(ShoppingCartActivity cart) {
        // The cart rows sit in a header row of the recommendation list.
        TestServer.layOut(cart);
        return cart.findViewById(R.id.recommend_recycler_view).findViewById(R.id.cart_items_recycler_view);
    }

    private static View row(ShoppingCartActivity cart, int position) {
        RecyclerView items = rows(cart);
        RecyclerView.ViewHolder holder = items.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " of " + items.getAdapter().getItemCount(), holder);
        assertTrue("row " + position + " on the screen", TestServer.onScreen(holder.itemView));
        return holder.itemView;
    }

    /** The loader shown for the request is gone once its answer arrived. */
    private static void assertLoaderClosed() {
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing() || !(latest instanceof com.belremex.ec.android.dialog.LoadingDialog));
    }
}
