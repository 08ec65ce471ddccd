package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.FormatUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.math.BigDecimal;

/** The coupon chosen during checkout comes back to the checkout, which the server re-prices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccCouponCartActivityTest {

    private static final String PHONE = "13800014001";

    @Test
    public void chosenCouponRepricesTheCheckout() throws IOException {
        // 149.00: above 99, the order ships free.
        CheckoutNormalActivity checkout = CheckoutNormalActivityTest.startWithAddress(PHONE, "赵六", "人民路4号", 1002, 1);

        // The coupon row opens the chooser with the checkout's usable coupons.
        Intent chooserIntent = touchCouponRow(checkout);
        assertEquals(AccCouponCartActivity.class.getName(), chooserIntent.getComponent().getClassName());
        // A free-shipping order offers no shipping coupon.
        assertNull(chooserIntent.getSerializableExtra("shipping_fee_coupon_id"));
        AccCouponCartActivity chooser = Robolectric.buildActivity(AccCouponCartActivity.class, chooserIntent).setup().get();
        TestServer.waitUntil("the usable coupons", () -> usable(chooser) != null && usable(chooser).getAdapter().getItemCount() > 1);

        // 确定 with none picked asks whether to go on without a coupon; 返回 stays to pick one.
        TestServer.layOut(chooser);
        TestServer.tap(chooser.findViewById(R.id.tv_submit));
        TestServer.waitUntil("the reminder", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未选择优惠券和运费券，确定都不使用继续吗？", shadowOf(none).getMessage().toString());
        TestServer.tap(none.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(!none.isShowing() && !chooser.isFinishing());

        // Touch the second coupon where it shows, then the confirm button in the bottom bar.
        RecyclerView list = usable(chooser);
        CouponAdapter adapter = (CouponAdapter) list.getAdapter();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        TestServer.tap(row.itemView.findViewById(R.id.cl_container_id));
        CouponResponseModel chosen = adapter.getSelectedModel();
        assertNotNull(chosen);
        assertEquals(adapter.getData().get(1).getId(), chosen.getId());
        TestServer.layOut(chooser);
        TextView submit = chooser.findViewById(R.id.tv_submit);
        assertEquals("确定（已选1类券，共1类）", submit.getText().toString());
        TestServer.tap(submit);
        TestServer.waitUntil("the chooser to close", chooser::isFinishing);
        assertEquals(chosen.getId(), ((CouponResponseModel) shadowOf(chooser).getResultIntent()
                .getSerializableExtra("available_coupon_id")).getId());

        // Back in the checkout: re-priced by the server with that coupon.
        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String off = FormatUtils2.formatPriceWithSymbol(chosen.getAmount());
        TestServer.waitUntil("the coupon amount", () -> off.equals(((TextView) checkout.findViewById(R.id.coupon_tv)).getText().toString()));
        assertTrue(checkout.findViewById(R.id.coupon_tv).getVisibility() == View.VISIBLE);
    }

    /** The member's shipping coupon takes the fee off 合计, and the order costs what 合计 shows. */
    @Test
    public void shippingCouponTakesOffTheFee() throws IOException {
        // 9.90: below 99, the order ships for 10.00.
        CheckoutNormalActivity checkout = CheckoutNormalActivityTest.startWithAddress("13800014002", "钱七", "人民路5号", 1006, 1);
        TextView total = checkout.findViewById(R.id.total_tv);
        assertEquals(FormatUtils2.formatPriceWithSymbol(new BigDecimal("19.90")), total.getText().toString());

        Intent chooserIntent = touchCouponRow(checkout);
        AccCouponCartActivity chooser = Robolectric.buildActivity(AccCouponCartActivity.class, chooserIntent).setup().get();
        // The 运费券 section lists the member's shipping coupon below the header; touch its card.
        RecyclerView shipping = chooser.findViewById(R.id.rv_item_list);
        TestServer.waitUntil("the shipping coupons", () -> shipping.getAdapter().getItemCount() > 1);
        TestServer.layOut(chooser);
        TestServer.tap(shipping.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_container_id));
        TestServer.layOut(chooser);
        TestServer.tap(chooser.findViewById(R.id.tv_submit));
        // No coupon off the items: the reminder asks whether to go on without one; 确定 keeps the choice.
        TestServer.waitUntil("the reminder", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(reminder).getTitle().toString());
        assertEquals("未选择优惠券，确定不使用优惠券继续吗？", shadowOf(reminder).getMessage().toString());
        TestServer.tap(reminder.getButton(DialogInterface.BUTTON_NEGATIVE));
        TestServer.waitUntil("the chooser to close", chooser::isFinishing);

        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String lowered = FormatUtils2.formatPriceWithSymbol(new BigDecimal("9.90"));
        TestServer.waitUntil("合计 without the fee", () -> lowered.equals(total.getText().toString()));

        TestServer.pauseBetweenTaps();
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.pay_layout_tv));
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        OrderTransfer order = (OrderTransfer) shadowOf(checkout).getNextStartedActivity().getSerializableExtra("intent_data_key");
        assertEquals(lowered, FormatUtils2.formatPriceWithSymbol(
                ApiUrls.createDefaultApiService().getOrderDetail(order.orderId).execute().body().getOrderAmount()));
    }

    /** Touches the checkout's coupon row and gives the chooser it starts. */
    private static Intent touchCouponRow(CheckoutNormalActivity checkout) {
        TestServer.pauseBetweenTaps();
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.coupon_layout));
        return shadowOf(checkout).getNextStartedActivity();
    }

    /** The checkout's usable coupons, in the header of the chooser's list once it is laid out. */
    private static RecyclerView usable(AccCouponCartActivity chooser) {
        TestServer.layOut(chooser);
        return chooser.findViewById(R.id.rv_available_coupon);
    }
}
