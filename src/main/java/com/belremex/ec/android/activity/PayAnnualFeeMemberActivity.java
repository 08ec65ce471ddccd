/*
 * Lets the user pay an annual membership fee: it loads the price, description, banner and pay
 * cards, takes an optional invite code that is typed or scanned, requests a prepay order, hands it
 * to PayLauncher, and then asks the server for the payment result. Data flows from loadPreModel
 * through bindData, which fills the views and payCardAdapter, to the submit button, where
 * submitAnnualMember uses preModel and creates orderTransfer. queryPayResult needs that
 * orderTransfer and is reached through payListener.onStart (shared by WxPayReceiver and
 * PayLauncher) or through onActivityResult with request code 566. The receiver lives on the
 * application context from onCreate to onDestroy.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.pay.CartCardSelectAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.AnnualMemberPreModel;
import com.belremex.ec.android.model.pay.AnnualMemberReqModel;
import com.belremex.ec.android.model.pay.OnlinePrepayModel;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;
import java.util.Locale;

public class PayAnnualFeeMemberActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private EditText inviteCodeInput;

    private CartCardSelectAdapter payCardAdapter;

    /**
     * Set only after a successful prepay; queryPayResult returns early while it is null.
     */
    private OrderTransfer orderTransfer;

    /**
     * Stays null until the first load succeeds, and submitAnnualMember does nothing without it.
     */
    private AnnualMemberPreModel preModel;
    private WxPayReceiver wxPayReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_annual_fee_member);
        // Registered before any payment can start, so a payment broadcast always finds the
        // listener; onDestroy unregisters this same instance.
        registerWxReceiver();
        findViews();
        setupListeners();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver must be unregistered on the same application context it was registered on,
        // or Android throws IllegalArgumentException.
        App.getAppContext().unregisterReceiver(wxPayReceiver);
    }

    public void findViews() {
        loadingLayout = findViewById(R.id.activity_pay_annual_fee_layout);
        titleBar = findViewById(R.id.title_bar);
        inviteCodeInput = findViewById(R.id.activity_pay_annual_fee_scan_input);
    }

    private void refresh() {
        loadPreModel();
    }

    private void setupListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        findViewById(R.id.imageView24).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The scan result returns to onActivityResult under request code 1123 and fills
                // the invite-code field.
                ScanActivity.launchScanWithFlag(PayAnnualFeeMemberActivity.this, true, 1123);
            }
        });

        findViewById(R.id.activity_pay_annual_fee_user_agreement1).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Both agreement links open the same page.
                WebViewActivity.start(PayAnnualFeeMemberActivity.this, ApiUrls.ANNUAL_MEMBER_AGREEMENT_URL, -1);
            }
        });

        findViewById(R.id.activity_pay_annual_fee_user_agreement2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                WebViewActivity.start(PayAnnualFeeMemberActivity.this, ApiUrls.ANNUAL_MEMBER_AGREEMENT_URL, -1);
            }
        });

        findViewById(R.id.submit_pay_annual_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String inviteCode = inviteCodeInput.getText().toString().trim();
                // The invite code is optional: an empty field is submitted as an empty string,
                // while a non-empty one must be exactly 6 characters after trimming; "AB12" shows
                // a warning and stops, while "AB1234" is submitted.
                if (EmptyUtils2.isNotEmpty(inviteCode)) {
                    if (inviteCode.length() != 6) {
                        ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.activity_pay_annual_fee_please_enter_code_valid));
                        return;
                    }
                }

                submitAnnualMember(inviteCode);
            }
        });
    }

    /**
     * payListener.onStart leads to queryPayResult, onFinish shows the hint to check the order, and
     * onMessage shows a warning that includes the message or, when the message is empty, a generic
     * failure text.
     */
    private final LoadStateListener payListener = new LoadStateListener() {
        @Override
        public void onStart() {
            queryPayResult();
        }

        @Override
        public void onFinish() {
            ToastHelper.showText(R.string.online_pay_canceled_check_order);
        }

        @Override
        public void onMessage(String code, String msg) {
            ToastHelper.showWarning(EmptyUtils2.isEmpty(msg)
                    ? ResourceUtils.getStringRes(R.string.online_pay_failed)
                    : ResourceUtils.getFormattedString(R.string.alipay_fail_msg, msg));
        }
    };

    private void registerWxReceiver() {
        wxPayReceiver = new WxPayReceiver(payListener);
        App.getAppContext().registerReceiver(wxPayReceiver,
                new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));
    }

    private void loadPreModel() {
        // While flag is false, no load has succeeded yet, so the whole layout shows loading, and
        // on error it shows the error view with a retry; after the first success, errors are only
        // shown as a toast.
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService()
                .joinAnnualMember()
                .enqueue(new ApiCallback<AnnualMemberPreModel>() {
                    @Override
                    public void showToast(String errorMsg) {
                        if (!flag) {
                            loadingLayout.showError(errorMsg, new RetryClickListener());
                        } else {
                            super.showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(AnnualMemberPreModel data) {
                        super.onSuccess(data);
                        bindData(data);
                        preModel = data;
                        // bindData runs before preModel is stored; flag then switches later loads
                        // to the toast-only error path.
                        flag = true;
                        loadingLayout.showCurrentLayout();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 566 with RESULT_OK and data waits 300 ms on the current thread's looper
        // before querying.
        if (requestCode == 566 && resultCode == RESULT_OK && data != null) {
            // 延迟300毫秒后再查询支付结果
            new Handler().postDelayed(this::queryPayResult, 300);
        } else if (requestCode == 1123
                && (resultCode == RESULT_OK)
                && (EmptyUtils2.isNotEmpty(data))) {
            // The scanned text goes into the invite-code field with the cursor placed at its end.
            String text = data.getStringExtra("intent_data_key");
            fillInviteCode(text);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    public void queryPayResult() {
        // With no prepay order there is nothing to query, for example when the listener fires
        // before any submit.
        if (orderTransfer == null) {
            return;
        }

        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService()
                .queryPayResult(orderTransfer.orderType, orderTransfer.payType, orderTransfer.erpOrderCode)
                .enqueue(new ApiCallback<PayResultModel>() {
                    @Override
                    public void onSuccess(PayResultModel data) {
                        super.onSuccess(data);
                        // There are three outcomes. If the payment and the order both succeeded,
                        // the checkout is attached and the success screen opens, then this one
                        // closes. If the payment succeeded but the order did not, the server
                        // message is shown and confirming closes the screen. If the payment
                        // failed, pay types 4 and 5 get an alert with the service phone, and any
                        // other type gets a toast to pay again.
                        if (data.getPaySuccess()) {
                            if (data.getOrderSuccess()) {
                                orderTransfer.checkoutModel = data.getCheckout();
                                // payScene tells PaySuccessActivity that this is an annual-fee
                                // payment; the whole transfer is passed under "intent_data_key".
                                orderTransfer.payScene = OrderTransfer.PAY_SCENE_ANNUAL_FEE_MEMBER;
                                Intent intent = new Intent(PayAnnualFeeMemberActivity.this, PaySuccessActivity.class);
                                intent.putExtra("intent_data_key", orderTransfer);
                                ActivityNavigator.startActivityWithLogin(PayAnnualFeeMemberActivity.this, intent,
                                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                                onBackPressed();
                            } else {
                                AlertDialogHelper.showMessageAlert(
                                        data.getMessage(),
                                        ResourceUtils.getStringRes(R.string.confirm),
                                        (dialog, which) -> onBackPressed());
                            }
                        } else if (orderTransfer.payType == 4
                                || orderTransfer.payType == 5) {
                            AlertDialogHelper.showMessageAlert(
                                    String.format(Locale.CHINA, PayAnnualFeeMemberActivity.this
                                                    .getResources()
                                                    .getString(R.string.verify_fail_alert_title),
                                            PhoneDialog.getServiceTel()),
                                    ResourceUtils.getStringRes(R.string.confirm),
                                    (dialog, which) -> onBackPressed());
                        } else {
                            ToastHelper.showWarning("支付失败，请重新支付！");
                        }
                    }
                });
    }

    private void submitAnnualMember(String inviteCode) {
        // A tap on submit before the pre-model has loaded does nothing.
        if (EmptyUtils2.isEmpty(preModel)) {
            return;
        }
        AnnualMemberReqModel req = new AnnualMemberReqModel();
        // The card comes from the adapter's current selection, and the amount and item id come
        // from the loaded pre-model, so the request matches the price shown.
        req.setPayCardId(payCardAdapter.getSelectedItem().getCardId());
        req.setAmount(preModel.getAmount());
        req.setItemId(preModel.getItemId());
        req.setInviteCode(inviteCode);

        LoadingDialog.showLoading(false);

        ApiUrls.createSecondaryApiService()
                .prepayAnnualMember(req)
                .enqueue(new ApiCallback<OnlinePrepayModel>() {
                    @Override
                    public void onSuccess(OnlinePrepayModel data) {
                        super.onSuccess(data);
                        if (data.isSucceed()) {
                            // Rebuilt on each successful prepay, so a later query always uses the
                            // latest order code and pay type.
                            orderTransfer = new OrderTransfer();
                            orderTransfer.orderType = OrderModel.ORDER_TYPE_ANNUAL_FEE;
                            orderTransfer.erpOrderCode = data.getSn();
                            orderTransfer.payType = data.getPayType();
                            // PayLauncher gets the same payListener the receiver uses, so every
                            // payment path ends in queryPayResult or in a message.
                            PayLauncher.startPrepayPayment(PayAnnualFeeMemberActivity.this, data, payListener);
                        } else {
                            AlertDialogHelper.showMessageAlert(
                                    ParseUtils.toTrimmedString(data.getMessage()),
                                    ResourceUtils.getStringRes(R.string.confirm),
                                    null);
                        }
                    }
                });
    }

    /**
     * Looks up the same view as inviteCodeInput; a scanned "AB1234" puts the cursor at position 6.
     */
    private void fillInviteCode(String text) {
        EditText editText = findViewById(R.id.activity_pay_annual_fee_scan_input);
        editText.setText(text);
        editText.setSelection(text.length());
        editText.requestFocus();
    }

    /**
     * A retry from the error view runs the load again, and since flag is still false the loading
     * state shows again.
     */
    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            refresh();
        }
    }

    /**
     * Each successful load replaces payCardAdapter through showPayCards.
     */
    private void bindData(AnnualMemberPreModel data) {
        showPreInfo(data);
        showPayCards(data.getPayCards());
    }

    public static void start(Context context) {
        Intent i = new Intent(context, PayAnnualFeeMemberActivity.class);
        ActivityNavigator.startActivityWithLogin(context, i, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    private void showPreInfo(AnnualMemberPreModel data) {
        TextView payButton = findViewById(R.id.submit_pay_annual_btn);
        payButton.setText(ResourceUtils.getFormattedString(R.string.activity_pay_annual_fee_pay_annual_btn, FormatUtils2.formatPrice(data.getAmount())));
        TextView priceView = findViewById(R.id.activity_pay_annual_fee_price);
        priceView.setText(FormatUtils2.formatPriceWithSymbol(data.getAmount()));
        TextView dateView = findViewById(R.id.activity_pay_annual_fee_expire_time);
        dateView.setText(data.getExpireDateStr());
        TextView descView = findViewById(R.id.activity_pay_annual_fee_body_item_desc);
        descView.setText(data.getService());
        // An empty image URL hides the banner; the image load call that follows still runs.
        if (EmptyUtils2.isEmpty(data.getInfoImg())) {
            findViewById(R.id.activity_pay_annual_fee_banner).setVisibility(View.GONE);
        }
        GlideImageUtils.loadImage(
                data.getInfoImg(),
                (ImageView) findViewById(R.id.activity_pay_annual_fee_banner));
        // The banner becomes clickable only when a link is present.
        if (EmptyUtils2.isNotEmpty(data.getInfoLink())) {
            findViewById(R.id.activity_pay_annual_fee_banner).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    WebViewActivity.start(PayAnnualFeeMemberActivity.this, data.getInfoLink(), -1);
                }
            });
        }
    }

    private void showPayCards(List<CartCardModel> payCards) {
        RecyclerView recyclerView = findViewById(R.id.activity_pay_annual_fee_pay_type_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        payCardAdapter = new CartCardSelectAdapter();
        payCardAdapter.setNewData(payCards);
        recyclerView.setAdapter(payCardAdapter);
    }

}
