/*
 * Routes the result of a submitted checkout and shows the success screen. The static helpers
 * either open the third-party payment screen, open this screen with an OrderTransfer describing
 * the order, or show the failure reason in a dialog. On success they then finish the calling
 * activity. onCreate reads that transfer from the intent, copies its order type and pay method,
 * and hosts one of two fragments that receive both as arguments.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.fragment.ordersuccess.BuyCardCheckoutFragment;
import com.belremex.ec.android.fragment.ordersuccess.NormalCheckoutFragment;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.math.BigDecimal;

/**
 * 结账成功的界面
 */
public class CheckoutSuccessActivity extends BaseActivity {
	/**
	 * Argument keys under which onCreate hands the pay method and the whole transfer to the hosted
	 * fragment.
	 */
	public static final String KEY_PAY_METHOD = "payMethod";
	public static final String KEY_TRANSFER = "transfer";
	/**
	 * Defaults that onCreate overwrites with values taken from the transfer.
	 */
	private int orderType = 1;
	private int payMethod = 0;
	private OrderTransfer transfer;
	
	// 1. 结账并使用合适的支付方式的结账，购买卡片
	/**
	 * 提交订单后的处理：需要第三方支付时跳转支付页面，否则跳转结账成功页面
	 * 
	 * @param context
	 * @param model
	 * @param orderType
	 */
	public static void orderCheckoutSuccess(final Activity context, SubmitCheckoutModel model, int orderType) {
		if (model.getSucceed()) {
			// 1. 默认使用用支付的一卡通id
			CardResultModel card = model.getPayCard();
			// A missing pay card counts as flag 1; otherwise the card's old flag is parsed,
			// falling back to 1.
			Integer cardFlag = card == null ? 1 : NullUtil.parse(card.getOldFlag(), 1);
			
			// 2. 如果订单金额为0
			BigDecimal amount = model.getOrderAmount();
			if (null == amount) {
				amount = new BigDecimal(0);
			}
            // A null amount was replaced by zero above, so null, zero and negative amounts all
            // count as free; for example 0.00 compares equal to 0 and is free.
            boolean isOrderFree = amount.compareTo(new BigDecimal(0)) <= 0;
			
			// 3. 为第三方支付
			if (cardFlag == 2 && !isOrderFree) {
				// card is non-null here because flag 2 requires one; card id 1 maps to pay type 1
				// and any other id to 2.
				int payType = 2;
				if (card.getCardId() == 1) {
					payType = 1;
				} 
                OrderTransfer payTransfer = PayWrapper.createPayData(model.getOrderId(), model.getErpOrderCode() + "", "", "", model.getOrderAmount(),
						model.getShippingDatetimeStr(), payType, orderType);
                // Attaches the full submit result for the payment screen to use.
                payTransfer.packet = model;
				ActivityUtil.redirect(context, payTransfer, PayOrderByThirdPartActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			} else {
				OrderTransfer ot = new OrderTransfer();
				ot.packet = model;
				ot.payMethod = 0;
				ot.orderType = orderType;
				if (isOrderFree) {
					// payMethod -1 marks a free order, 0 a paid one that needed no third-party
					// step.
					ot.payMethod = -1;
				}
				
				// Only order types 1, 2 and 3 are handled; any other type throws before any
				// redirect happens.
				if (orderType == 1 
						|| orderType == 2
						|| orderType == 3) {
					OrderTransfer.OrderNormal extras = OrderTransfer.createOrderNormal();
					extras.amount = model.getOrderAmount();
					CardResultModel payCard = model.getPayCard();
					// When either card is absent, its balance and name fields stay at whatever
					// createOrderNormal set.
					if (payCard != null) {
						extras.balanceAll = payCard.getBalance();
						extras.balanceAllName = payCard.getCardName();
					}
					CardResultModel singleCard = model.getSingleCard();
					if (singleCard != null) {
						extras.balanceSingle = singleCard.getBalance();
						extras.cardName = singleCard.getCardName();
					}
					extras.orderId = model.getOrderId();
					extras.erpOrderCode = model.getErpOrderCode() + "";
					extras.shippingDate = model.getShippingDatetimeStr();
					ot.extras = extras;
				} else {
					throw new NullPointerException("not support other order type");
				}
				ActivityUtil.redirect(context, ot, CheckoutSuccessActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			}
			// Runs after either redirect, so the caller reports RESULT_OK and closes behind the
			// new screen.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		} else {
			// For a failed type 1 order marked to return to the cart, dismissing the dialog
			// triggers back navigation on the calling activity; other failures only show the
			// reason.
			if (orderType == 1 && model.isRedirectToCart()) {
				ViewUtil.showMsgDialog(context, model.getReason(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.onBackPressed();
					}
				});
				
			} else {
				ViewUtil.showMsgDialog(context, model.getReason());
			}
		}
	}
	
	// 2. 点券转换商品
	public static void convertProductCheckoutSuccess(final Activity context, SubmitCheckoutModel model) {
		// Coupon conversion is always recorded as free (payMethod -1) and type 1, and this path
		// expects both the pay card and the single card to be non-null.
		if (model.getSucceed()) {
			OrderTransfer ot = new OrderTransfer();
			ot.packet = model;
			ot.payMethod = -1;
			ot.orderType = 1;
			OrderTransfer.OrderNormal extras = OrderTransfer.createOrderNormal();
			extras.amount = model.getOrderAmount();
			extras.balanceAll = model.getPayCard().getBalance();
			extras.balanceSingle = model.getSingleCard().getBalance();
			extras.cardName = model.getSingleCard().getCardName();
			extras.balanceAllName = model.getPayCard().getCardName();
			extras.erpOrderCode = model.getErpOrderCode() + "";
			extras.orderId = model.getOrderId();
			extras.shippingDate = model.getShippingDatetimeStr();
			ot.extras = extras;
			ActivityUtil.redirect(context, ot, CheckoutSuccessActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			context.finish();
			
			// Sent after redirecting so receivers registered for this action can refresh coupon
			// data.
			Intent intent = new Intent("action_coupon_changed_reciever");
			context.sendBroadcast(intent);
		} else {
			ViewUtil.showMsgDialog(context, model.getReason());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success_page);
		getWindow().setBackgroundDrawable(null);
		
		// 1. 完成按钮
		TextView textView = (TextView) findViewById(R.id.title_bar_checkout_success).findViewById(R.id.tv_right);
		textView.setText(R.string.finish);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// 2. 初始化数据
		transfer = (OrderTransfer) getIntent().getSerializableExtra("intent_data_key");
		// The launching intent must carry the transfer under this key; without it the next line
		// throws.
		orderType = transfer.orderType;
		payMethod = transfer.payMethod;
		
		// 3. 初始化订单详情
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putInt(KEY_PAY_METHOD, payMethod);
		args.putSerializable(KEY_TRANSFER, transfer);
		
		// 购卡订单使用单独的界面
		if (orderType == -1) {
			// Order type -1 selects the card-purchase fragment, and every other type gets the
			// normal fragment.
			BuyCardCheckoutFragment frag = new BuyCardCheckoutFragment();
			frag.setArguments(args);
			trans.add(R.id.payment_success_container, frag);
		} else {
			NormalCheckoutFragment frag = new NormalCheckoutFragment();
			frag.setArguments(args);
			trans.add(R.id.payment_success_container, frag);
		}
		// After recreation, the fragment manager restores the fragment it already holds, so
		// committing again would add a second copy.
		if (savedInstanceState == null) {
			trans.commit();
		}
	}
	
}
