/*
 * Routes a finished checkout and shows its result screen. startWithScene turns a
 * SubmitCheckoutModel into an OrderTransfer; on success it opens PayNormalProductActivity for
 * online payment or this activity directly, then finishes the caller with RESULT_OK, and on
 * failure it shows the reason. onCreate reads the transfer back, sets the title bar by payScene,
 * and adds one result fragment chosen by payScene, with the order's rush flag deciding between two
 * fragments in the remaining cases. Leaving returns RESULT_OK with a fade-out.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.order.result.CardCheckoutFragment;
import com.belremex.ec.android.order.result.NormalOrderResultFragment;
import com.belremex.ec.android.order.result.OrderSyncFragment;
import com.belremex.ec.android.order.result.PaymentSuccessFragment;
import com.belremex.ec.android.order.result.ShippingOrderResultFragment;
import com.belremex.ec.android.order.result.WalletCheckoutFragment;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class PaySuccessActivity extends BaseActivity {

    private TitleBar titleBar;

    /**
     * Uses payScene 1, which in onCreate shows the title bar's right text and picks the fragment
     * from the checkout's rush flag.
     */
    public static void start(Activity act, SubmitCheckoutModel model, int orderType) {
        startWithScene(act, model, orderType, 1);
    }

    /**
     * The transfer is built from the checkout's ids, erpOrderCode joined with an empty string, the
     * online amount and pay type, and the given orderType, and it carries the checkout model and
     * scene.
     */
    public static void startWithScene(Activity act, SubmitCheckoutModel model, int orderType, int payScene) {
        if (model.getSucceed()) {
            OrderTransfer orderTransfer = PayLauncher.buildOrderTransfer(model.getOrderId(), model.getErpOrderId(),
                    model.getErpOrderCode() + "", model.getOnlinePayAmount(), model.getOnlinePayType(), orderType);
            orderTransfer.checkoutModel = model;
            orderTransfer.payScene = payScene;
            if (model.isOnlinePay()) { //是否是在线支付
                Intent intent = new Intent(act, PayNormalProductActivity.class);
                intent.putExtra("intent_data_key", orderTransfer);
                ActivityNavigator.startActivityWithLogin(act, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
            } else {
                Intent intent = new Intent(act, PaySuccessActivity.class);
                intent.putExtra("intent_data_key", orderTransfer);
                ActivityNavigator.startActivityWithLogin(act, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);

            }
            // In both success branches the caller is finished with RESULT_OK, so it does not
            // remain under the new screen.
            act.setResult(RESULT_OK);
            act.finish();
        } else {
            // A failed order of type 1 with the redirect flag makes OK call the caller's
            // onBackPressed; other failures show only the reason and leave the caller open.
            if (orderType == 1 && model.isRedirectToCart()) { //！跳转
                AlertDialogHelper.showMessageAlert(model.getReason(), ResourceUtils.getStringRes(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                act.onBackPressed();
                            }
                        });
            } else {
                AlertDialogHelper.showMessageAlert(model.getReason(), ResourceUtils.getStringRes(R.string.button_ok), null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both title bar buttons also call this, so each way out gives the caller RESULT_OK with
        // an empty intent.
        setResult(RESULT_OK, new Intent());
        finishWithFadeOut();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        titleBar = (TitleBar) findViewById(R.id.activity_title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                onBackPressed();
            }
        });

        OrderTransfer orderTransfer = (OrderTransfer) getIntent().getSerializableExtra("intent_data_key");
        // Back image and right text start hidden. Scene 3 keeps both hidden, scene 5 shows the
        // back image and hides the divider, and any other scene shows the right text; for example,
        // scene 1 gets right text and no back image.
        titleBar.leftImage.setVisibility(View.GONE);
        titleBar.hideRightText();
        // The intent must carry the transfer; the scene, the title bar and the fragment all depend
        // on it.
        int payScene = orderTransfer.payScene;
        if (payScene != 3) {
            if (payScene == 5) {
                titleBar.leftImage.setVisibility(View.VISIBLE);
                titleBar.divider.setVisibility(View.INVISIBLE);
            } else {
                titleBar.showRightText();
            }
        }

        Fragment fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("transfer", orderTransfer);
        // Scenes 4, 5, 2 and 3 each map to a fixed fragment; only the other scenes read
        // checkoutModel, picking the shipping result for rush orders and the normal result
        // otherwise.
        if (payScene == 4) {
            fragment = new CardCheckoutFragment();
        } else if (payScene == 5) {
            fragment = new WalletCheckoutFragment();
        } else if (payScene == 2) {
            fragment = new PaymentSuccessFragment();
        } else if (payScene == 3) {
            fragment = new OrderSyncFragment();
        } else if (orderTransfer.checkoutModel.isRushOrderType()) { //抢购订单
            fragment = new ShippingOrderResultFragment();
        } else {
            fragment = new NormalOrderResultFragment();
        }

        fragment.setArguments(bundle);
        ft.add(R.id.container, fragment);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            ft.commit();
        }
    }

}
