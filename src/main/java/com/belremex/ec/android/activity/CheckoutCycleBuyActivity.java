/*
 * Runs the checkout screen for a recurring-delivery purchase of one item: it loads a checkout
 * quote for the item id from the launching intent, then lets the user pick an address, delivery
 * weekdays and a card before submitting. Each quote response goes through bindResult, which fills
 * the item, rule, address, day, price and card rows and then recomputes the pay button state.
 * Choosing weekdays triggers a plan-date request whose result fills shippingDays, and choosing a
 * card re-requests the quote. The fields cardId, oldFlag, selectedDays, shippingAddressId and
 * shippingDays hold the user's choices between these calls, and buildCheckoutModel reads them when
 * the order is submitted.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.adapter.cart2.DayAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderResumePlanDateResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanResModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRequestModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRuleModel;
import com.belremex.ec.android.model.cyclebuy.DayModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 该Activity用于周期购订单结算页面
 */

public class CheckoutCycleBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The view fields are looked up once in initViews, which must run before any bind or click
     * handler touches them.
     */
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private TextView actionButton;
    private TextView totalPriceView; // 总价
    /**
     * Last quote that bindResult accepted (non-null cart data); most methods below dereference it
     * without a null check, so they are only reachable after a successful load.
     */
    private CycleBuyCheckoutResultModel checkoutResult;
    private ShippingAddressModel shippingAddress;
    /**
     * Derived from shippingAddress in bindShippingAddress; 0 means no usable address, and this is
     * the id sent on submit.
     */
    private Integer shippingAddressId;
    private String shippingDatetimeStr; // 收货日期描述，给  PaySuccessActivity 用
    /**
     * One entry per plan date returned by the plan-date request, in server order; stays null until
     * the weekday dialog has been confirmed and that request succeeds.
     */
    private String[] shippingDays; // 收货具体日期
    /**
     * cardId and oldFlag are copied from the selected card in bindCardRow and stay null until a
     * quote arrives that marks a card as selected.
     */
    private Integer cardId;
    private Integer oldFlag;
    /**
     * Null until the first bindDayRow, which seeds it from the rule's day list; afterwards it is
     * only replaced by a confirmed copy from the day dialog.
     */
    private List<DayModel> selectedDays;
    private int itemId;

    /**
     * Set only when the security dialog is confirmed and cleared when a submit ends or bails out;
     * it keeps the dialog from reopening while a confirmed submit is in flight.
     */
    private volatile boolean submitting = false;
    /**
     * Set by updateActionButton when the quote carries no cards; submitOrder then opens a
     * phone-call prompt instead of placing an order.
     */
    private volatile boolean noCards = false;
    private ListDialog<ChooseCardAdapter> cardDialog;
    private ListDialog<DayAdapter> dayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, so leaving goes through the title bar or onBackPressed, which
        // both end in the fade-out finish.
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_checkout_cycle_buy);
        // Order matters: views must be found before listeners are bound, and both before the load,
        // whose callback writes into those views.
        initViews();
        bindClickListeners();
        readItemIdAndLoad();
    }

    private void readItemIdAndLoad() {
        // A missing extra yields -1, and any negative id aborts the screen with an exception
        // before a request is made.
        itemId = getIntent().getIntExtra("intent_data_key", -1);
        if (itemId < 0)
            throw new NullPointerException("not add a item id extras");
        requestCheckout();
    }

    private void bindClickListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                // Routes the title bar's back icon through onBackPressed so it uses the same
                // fade-out exit.
                CheckoutCycleBuyActivity.this.onBackPressed();
            }
        });
        // All four rows share this activity as listener; onClick dispatches on the view id.
        findViewById(R.id.no_address).setOnClickListener(this);
        findViewById(R.id.shipping_address).setOnClickListener(this);
        findViewById(R.id.shipping_days).setOnClickListener(this);
        findViewById(R.id.card_area).setOnClickListener(this);
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loadingLayout);
        titleBar = findViewById(R.id.titleBar);
        totalPriceView = findViewById(R.id.textView_total_price);
        actionButton = findViewById(R.id.btn_pay);
        actionButton.setText(ResourceUtils.getStringRes(R.string.step_pay));
        // The no-double-click wrapper filters rapid repeat taps before analytics and validation
        // run.
        actionButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AnalyticsTracker.trackSubmitOrder();
                validatePayment();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void validatePayment() {
        // Loads the member first because whether a payment password is required is a member
        // setting.
        SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
            @Override
            public void onMemberLoaded(MemberModel member) {
                CycleBuyCheckoutModel checkoutModel = buildCheckoutModel();
                // Only a flag value of exactly 1 turns the check on; any other value goes straight
                // to submission.
                boolean authVisible = member.getPayValidateEnabled() == 1;
                // Cards whose oldFlag is 2 bypass the security dialog even when the member has it
                // enabled.
                if (!authVisible || checkoutModel.getOldFlag() == 2) {
                    submitOrder();
                } else {
                    // A confirmed submit still in progress blocks a second dialog; the direct path
                    // above does not check or set this flag.
                    if (submitting) return;
                    SecurityAuthDialog.showSecurityAuthDialog(CheckoutCycleBuyActivity.this, member.getName(), new SecurityAuthDialog.SecurityAuthCallback() {
                        @Override
                        public void onConfirm(Object obj) {
                            // Marked before submitOrder so that a tap during the network call is
                            // ignored at the check above.
                            submitting = true;
                            submitOrder();
                        }

                        @Override
                        public void onCancel(Object obj) {
                        }
                    });
                }
            }
        });
    }

    private void showCardChooser() {
        // A quote without cart data never reaches checkoutResult through bindResult, so this guard
        // only matters for partially filled models.
        CartModel cartData = checkoutResult.getCartData();
        if (cartData == null) return;
        ChooseCardAdapter adapter = new ChooseCardAdapter(ChooseCardSection.getChooseCardSection(cartData.getCards()), new ChooseCardAdapter.OnCardSelectListener() {
            @Override
            public void onSelect(CartCardModel card) {
                // The dialog is dismissed before the new quote is requested, so the refreshed card
                // row shows on the page rather than behind the list.
                if (cardDialog != null) {
                    cardDialog.dismiss();
                }
                requestCardChange(card);
            }
        });
        String title = ResourceUtils.getStringRes(R.string.card_alert_title);
        // A new dialog and adapter are built on each tap from the current quote's cards, so the
        // list reflects the latest card change.
        cardDialog = new ListDialog<>(this, title, adapter, -1);
    }

    /**
     * Checks run in a fixed priority order and the first match wins: no cards, an item over stock,
     * an item over its limit, then no weekday chosen. Only the first and last outcomes leave the
     * button enabled.
     */
    private void updateActionButton() {
        String msg;
        CartModel cartData = checkoutResult.getCartData();
        if (EmptyUtils2.isEmpty(cartData.getCards())) {
            noCards = true;
            // With no cards the button stays enabled under the buy-now label; submitOrder reads
            // noCards and shows the call prompt instead.
            msg = getString(R.string.str_buy_now);
            actionButton.setText(msg);
            actionButton.setEnabled(true);
            return;
        }
        boolean zeroStock = CartHelper.hasOverStockItem(cartData);
        if (zeroStock) {
            msg = getString(R.string.shopping_cart_hint_for_zero_stock);
            actionButton.setText(msg);
            actionButton.setEnabled(false);
            return;
        }
        boolean overLimit = CartHelper.hasExceedingItem(cartData);
        if (overLimit) {
            msg = getString(R.string.shopping_cart_hint_for_zero_stock);
            actionButton.setText(msg);
            actionButton.setEnabled(false);
            return;
        }
        // Counts the flagged entries in selectedDays; the rule's initial day list can arrive with
        // none flagged, which keeps the button disabled until the user picks.
        int count = DayAdapter.countSelectedIn(selectedDays);
        if (count == 0) {
            msg = getString(R.string.shopping_cart_hint_for_no_shipping_times);
            actionButton.setText(msg);
            actionButton.setEnabled(false);
            return;
        }
        actionButton.setText(getString(R.string.step_pay));
        actionButton.setEnabled(true);
    }

    private void showDayChooser() {
        // Nothing to choose from when the rule supplied no days, so the tap is ignored.
        if (EmptyUtils2.isEmpty(selectedDays)) return;
        // Drops any earlier instance so only one day dialog is alive.
        if (dayDialog != null) {
            dayDialog.dismiss();
        }
        // Number of weekdays the user must pick per cycle; it sets both the title and the minimum
        // enforced on confirm.
        int shippingEachTimes = checkoutResult.getCycleBuyRule().getShippingEachTime();
        // The adapter edits a deep copy, so cancelling the dialog leaves selectedDays as it was;
        // the copy only replaces it on a valid confirm.
        final DayAdapter adapter = new DayAdapter(ResourceUtils.deepCopyList(selectedDays), shippingEachTimes);
        // Title
        String dayDialogTitle;
        // A rule of 0 or 1 per cycle uses the singular prompt; for example 2 uses the formatted
        // prompt with 2 filled in.
        if (shippingEachTimes <= 1) {
            dayDialogTitle = ResourceUtils.getStringRes(R.string.choose_date_tip);
        } else {
            dayDialogTitle = ResourceUtils.getFormattedString(R.string.choose_dates_tip, shippingEachTimes);
        }
        // Dialog
        dayDialog = new ListDialog<>(this, dayDialogTitle, adapter, new GridLayoutManager(this, 3), new ListDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                int selectedCount = adapter.countSelected();
                // Fewer picks than the rule needs keeps the dialog open with a toast; for example
                // with 2 required and 1 selected the confirm is refused. Picking more than
                // required is not rejected here.
                if (selectedCount < shippingEachTimes) {
                    String msg = ResourceUtils.getFormattedString(R.string.total_choose_dates_tip, shippingEachTimes);
                    ToastHelper.showToast(msg, R.drawable.ic_tips);
                    return;
                }
                dayDialog.dismiss();
                // The edited copy becomes the new selection, and the button is re-evaluated before
                // the plan dates come back.
                selectedDays = adapter.getData();
                updateActionButton();
                // 重新获取收货具体日期
                requestPlanDates();
            }
        }, -1);
    }

    private void requestPlanDates() {
        CycleBuyPlanReqModel requestModel = new CycleBuyPlanReqModel();
        // The request carries the rule id from the current quote and the ids of the flagged
        // weekdays.
        requestModel.setRuleId(checkoutResult.getCycleBuyRule().getId());
        requestModel.setChoosedWeekDays(DayAdapter.getSelectedIds(selectedDays));
        ApiUrls.createSecondaryApiService().getCycleBuyPlanDates(requestModel).enqueue(new ApiCallback<CycleBuyOrderResumePlanDateResultModel>() {
            @Override
            public void onSuccess(CycleBuyOrderResumePlanDateResultModel cycleBuyOrderResumePlanDateResultModel) {
                super.onSuccess(cycleBuyOrderResumePlanDateResultModel);
                // The returned list is cast to ArrayList for bindPlanDates.
                ArrayList<CycleBuyPlanResModel> cycleBuyPlanDates = (ArrayList<CycleBuyPlanResModel>) cycleBuyOrderResumePlanDateResultModel.getCycleBuyPlanDates();
                bindPlanDates(cycleBuyPlanDates);
            }
        });
    }

    private void requestCheckout() {
        // The inherited loaded flag is set only after a successful load, so the full-screen
        // spinner shows before the first quote only.
        if (!loaded) loadingLayout.showLoading();
        // 构造请求体
        CycleBuyRequestModel request = new CycleBuyRequestModel();
        // -1 for card and oldFlag asks for a quote without a chosen card; requestCardChange sends
        // the real values instead.
        request.setCardId(-1);
        request.setItemId(itemId);
        request.setOldFlag(-1);
        // 发起HTTP请求
        ApiUrls.createSecondaryApiService().getCycleBuyCheckout(request).enqueue(new ApiCallback<CycleBuyCheckoutResultModel>() {
            @Override
            public void onError(String error) {
                // Errors replace the page with the message; nothing is bound and loaded stays
                // false.
                loadingLayout.showEmptyTitle(error);
            }

            @Override
            public void onSuccess(CycleBuyCheckoutResultModel model) {
                super.onSuccess(model);
                bindResult(model);
                // Set after binding, so a first successful load that bindResult rejects still
                // counts as loaded.
                CheckoutCycleBuyActivity.this.loaded = true;
            }
        });
    }

    private void submitOrder() {
        // With no cards, the order is replaced by a call prompt, and the flag is cleared so the
        // next tap works.
        if (noCards) {
            submitting = false;
            PhoneDialog.showConfirmCall(this);
            return;
        }
        final CycleBuyCheckoutModel checkoutModel = buildCheckoutModel();
        // The address check receives the id only; a failed check ends here and clears the flag so
        // the user can retry after fixing the address.
        if (!ShippingAddressModel.checkShippingAddress(this, checkoutModel.getShippingAddressId())) {
            submitting = false;
            return;
        }
        // Modal loading is shown for the network call; the submitting flag is cleared in onFinish.
        LoadingDialog.showLoading(false);
        ApiUrls.createSecondaryApiService().submitCycleBuyCheckout(checkoutModel).enqueue(new ApiCallback<SubmitCheckoutModel>() {
            @Override
            public void onSuccess(SubmitCheckoutModel model) {
                super.onSuccess(model);
                // The first plan date text built in bindPlanDates travels with the result to the
                // success screen; it stays null if plan dates never loaded.
                model.setShippingDatetimeStr(shippingDatetimeStr);
                PaySuccessActivity.start(CheckoutCycleBuyActivity.this, model, OrderModel.ORDER_TYPE_CYCLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish clears the flag for both success and failure, allowing another security
                // confirmation.
                submitting = false;
            }

            @Override
            public void onFailure(String error) {
                // A failure shows the server message in an alert with a retry title and no extra
                // action.
                String title = ResourceUtils.getStringRes(R.string.have_a_try);
                AlertDialogHelper.showMessageAlert(error, title, null);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is handed to the VdsAgent instrumentation before the switch.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.no_address: {
                // With saved addresses the user picks from them; with none, the add screen opens
                // instead, under request code 276, which onActivityResult handles.
                if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                    AccAddressChooseActivity.start(this, shippingAddress);
                } else {
                    Intent intent = new Intent(this, AccAddressAddUpdateActivity.class);
                    ActivityNavigator.startActivityWithLogin(this, intent, ActivityNavigator.TransitionAnim.UP_DOWN,
                            276, false);
                }
                break;
            }
            case R.id.shipping_address: {
                // The current address is passed in so the chooser can start from it.
                AccAddressChooseActivity.start(this, shippingAddress);
                break;
            }
            case R.id.shipping_days: {
                showDayChooser();
                break;
            }
            case R.id.card_area: {
                showCardChooser();
                break;
            }
        }
    }

    private void bindResult(CycleBuyCheckoutResultModel model) {
        // A null body only shows a toast and keeps whatever was bound before.
        if (model == null) {
            ToastHelper.showTextWithIcon(R.string.warn_server_error, R.drawable.ic_tips);
            return;
        }

        // Without cart data the quote is unusable, so the page shows the server's reason and
        // checkoutResult keeps its old value.
        if (model.getCartData() == null) {
            loadingLayout.showEmptyTitle(model.getReason());
            return;
        }

        loadingLayout.showCurrentLayout();
        findViewById(R.id.action_panel).setVisibility(View.VISIBLE);
        // Stored before the binders run because bindShippingAddress and updateActionButton read
        // the field rather than their argument.
        checkoutResult = model;
        bindItem(checkoutResult);
        bindCycleRule(checkoutResult);
        // Binders run in page order; address comes before days because bindShippingAddress toggles
        // parts of the day row.
        bindAddress(checkoutResult);
        bindDayRow(checkoutResult);
        bindPriceRow(checkoutResult);
        bindCardRow(checkoutResult);
        // Always true here since null cart data returned above; the bottom total mirrors the order
        // amount.
        if (checkoutResult.getCartData() != null) {
            totalPriceView.setText(FormatUtils2.formatPriceWithSymbol(checkoutResult.getCartData().getOrderAmount()));
        }
        updateActionButton();
    }

    private void bindItem(CycleBuyCheckoutResultModel model) {
        // Only the first cart item is shown; a cycle-buy cart is expected to hold one item, and an
        // empty list would throw here.
        CartItemModel itemModel = model.getCartData().getCartItems().get(0);
        GlideImageUtils.loadRoundedTiny(itemModel.getImg1(),(ImageView) findViewById(R.id.thumb_image_view));
        ((TextView) findViewById(R.id.product_name)).setText(ResourceUtils.getFormattedString(R.string.cycle_item_name, itemModel.getName()));
        ((TextView) findViewById(R.id.product_specification)).setText(itemModel.getSpecification());
        ((TextView) findViewById(R.id.price)).setText(FormatUtils2.formatPriceWithSymbol(itemModel.getSubAmount()));

        TextView tvLimited = findViewById(R.id.cycle_item_limited);
        // The buy limit is checked before stock, so for qty 3, limit 2 and stock 1 only the limit
        // hint with 2 is shown.
        if (itemModel.getBuyLimitQty() < itemModel.getQty()) { // 优先周期购限购
            tvLimited.setVisibility(View.VISIBLE);
            tvLimited.setText(ResourceUtils.getFormattedString(R.string.part_buy_limit_hint, itemModel.getBuyLimitQty()));
        } else if (itemModel.getQ4s() < itemModel.getQty()) { // 再是库存不足
            tvLimited.setVisibility(View.VISIBLE);
            tvLimited.setText(ResourceUtils.getFormattedString(R.string.q4s_title, itemModel.getQ4s()));
        } else {
            tvLimited.setVisibility(View.GONE);
        }

        // An entrance value of 0 hides the report link; any other value shows it.
        if (itemModel.getCertEntrance() == 0) {
            findViewById(R.id.tvInternalCert).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tvInternalCert).setVisibility(View.VISIBLE);
            findViewById(R.id.tvInternalCert).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The trace report URL template is filled with the real item id and the fixed
                    // values 0, 1, 0, 0, using the China locale for number formatting.
                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, itemModel.getRealItemId(), 0, 1, 0, 0);
                    WebViewActivity.start(CheckoutCycleBuyActivity.this, url, -1);
                }
            });
        }
    }

    private void bindCycleRule(CycleBuyCheckoutResultModel model) {
        CycleBuyRuleModel ruleModel = model.getCycleBuyRule();
        String ruleDescription = ResourceUtils.getStringRes(R.string.flow_s_des1);
        // A cycle of 1 is dropped from the text; for example cycle 2, 1 per cycle and 4 deliveries
        // replace x, y and z with "2", "1" and "4".
        String cycleText = ruleModel.getShippingCycle() == 1 ? "" : ruleModel.getShippingCycle() + "";
        // String.replace swaps every occurrence of the letter, so the template must contain x, y
        // and z only as placeholders.
        ruleDescription = ruleDescription.replace("x", cycleText);
        ruleDescription = ruleDescription.replace("y", ruleModel.getShippingEachTime() + "");
        ruleDescription = ruleDescription.replace("z", ruleModel.getShippingTimes() + "");
        ((TextView) findViewById(R.id.cycle_buy_rule)).setText(ResourceUtils.getFormattedString(R.string.buy_method_s, ruleDescription));
    }

    private void bindAddress(CycleBuyCheckoutResultModel model) {
        // An address already chosen survives later quote reloads such as a card change; only the
        // first bind falls back to the server default.
        if (shippingAddress == null) {
            shippingAddress = model.getDefaultShippingAddress();
        }
        if (shippingAddress == null) {
            // A placeholder with id 0 makes bindShippingAddress show the no-address row instead of
            // dereferencing null.
            shippingAddress = new ShippingAddressModel();
            shippingAddress.setId(0);
        }
        bindShippingAddress(shippingAddress);
    }

    private void bindDayRow(CycleBuyCheckoutResultModel model) {
        View dayArea = findViewById(R.id.shipping_days);
        TextView addDaysHint = dayArea.findViewById(R.id.hint);
        // On the first bind the rule's days seed the selection and the row shows the prompt; later
        // binds keep the user's choice and list the chosen dates joined by a full-width comma.
        if (selectedDays == null) {
            selectedDays = model.getCycleBuyRule().getDayModels();
            ((TextView) dayArea.findViewById(R.id.title)).setText(R.string.delivery_date_choose);
            addDaysHint.setText(R.string.ensure_your_choice);
        } else {
            addDaysHint.setText(FormatUtils2.joinArray(DayAdapter.getSelectedDates(selectedDays), "，"));
        }
    }

    private void bindPriceRow(CycleBuyCheckoutResultModel model) {
        CartModel cartData = model.getCartData();
        // Total price
        TextView botTotalPrice = findViewById(R.id.order_amount);
        TextView botShippingFee = findViewById(R.id.shipping_fee);
        BigDecimal totalAmount = cartData.getOrderAmount();
        botTotalPrice.setText(FormatUtils2.formatPriceWithSymbol(totalAmount));

        BigDecimal shippingFee = cartData.getShippingFee();
        // A null, zero or negative fee shows the free-freight text; only a positive fee is printed
        // as a price.
        if (shippingFee != null && shippingFee.compareTo(BigDecimal.ZERO) > 0) {
            botShippingFee.setText(FormatUtils2.formatPriceWithSymbol(shippingFee));
        } else {
            String free = ResourceUtils.getStringRes(R.string.free_freight);
            botShippingFee.setText(free);
        }
    }

    private void bindCardRow(CycleBuyCheckoutResultModel model) {
        View cardArea = findViewById(R.id.card_area);
        TextView addCardTitle = cardArea.findViewById(R.id.hint);
        TextView addCardHint = cardArea.findViewById(R.id.sub_hint);
        ((TextView) cardArea.findViewById(R.id.title)).setText(R.string.choose_card_method);
        // The helper picks the selected card from the quote; when none is marked, the row keeps
        // its title only and cardId and oldFlag keep their earlier values.
        CartCardModel card = CartHelper.getSelectedCard(model.getCartData().getCards());
        if (EmptyUtils2.isNotEmpty(card)) {
            ImageView iconView = cardArea.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(card.getImg(), false), iconView);
            addCardHint.setVisibility(View.GONE);
            addCardTitle.setText(card.getCardName());
            // Remembers the card id and oldFlag that buildCheckoutModel will send and
            // validatePayment checks against 2.
            setCardInfo(card.getCardId(), card.getOldFlag());
            TextView tv = (TextView) findViewById(R.id.tv_pay_method);
            tv.setText(card.getCardNamePayWay());
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item id goes under the same key that readItemIdAndLoad reads; the launch goes through
     * the login-aware navigator.
     */
    public static void start(Context context, Integer itemId) {
        Intent starter = new Intent(context, CheckoutCycleBuyActivity.class);
        starter.putExtra("intent_data_key", itemId);
        ActivityNavigator.startActivityWithLogin(context, starter, ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShippingAddressModel newAddress = null;
        // Both request codes carry the new address under the same extra key; 276 is the code used
        // when opening the add-address screen.
        if (requestCode == 274 && resultCode == RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("serializable_data_key");
            if (serializable != null && serializable instanceof ShippingAddressModel) {
                newAddress = (ShippingAddressModel) serializable;
            }
        }
        if (requestCode == 276 && resultCode == RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("serializable_data_key");
            if (serializable != null && serializable instanceof ShippingAddressModel) {
                newAddress = (ShippingAddressModel) serializable;
            }
        }
        // A cancelled or empty result leaves the current address untouched.
        if (newAddress != null) {
            bindShippingAddress(newAddress);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithFadeOut();
    }

    /**
     * 构造结算实体
     */
    public CycleBuyCheckoutModel buildCheckoutModel() {
        CycleBuyCheckoutModel checkoutModel = new CycleBuyCheckoutModel();
        checkoutModel.setCardId(cardId);
        checkoutModel.setOldFlag(oldFlag);
        checkoutModel.setChoosedWeekDays(DayAdapter.getSelectedIds(selectedDays));
        checkoutModel.setItemAmount(checkoutResult.getCartData().getItemAmount());
        checkoutModel.setItemId(itemId);
        checkoutModel.setRuleId(checkoutResult.getCycleBuyRule().getId());
        checkoutModel.setShippingAddressId(shippingAddressId);
        checkoutModel.setShippingDays(shippingDays);
        // Shipping time, wrapper list and process list are always sent empty for this order type.
        checkoutModel.setShippingTime("");
        checkoutModel.setWrapperList(new ArrayList<>());
        checkoutModel.setProcessInfos(new ArrayList<>());
        // The quote's uuid ties the submitted order to the quote it was priced on.
        checkoutModel.setUuid(checkoutResult.getCartData().getUuid());
        return checkoutModel;
    }

    private void setCardInfo(Integer cardId, Integer oldFlag) {
        this.cardId = cardId;
        this.oldFlag = oldFlag;
    }

    private void bindPlanDates(ArrayList<CycleBuyPlanResModel> cycleBuyPlanDates) {
        View contentESW = findViewById(R.id.shipping_days);
        TextView hintTV = contentESW.findViewById(R.id.hint);
        // The plan-date panel is revealed once dates are requested, even though
        // bindShippingAddress may hide it later if the address is cleared.
        contentESW.findViewById(R.id.content_btn).setVisibility(View.VISIBLE);
        String days = FormatUtils2.joinArray(DayAdapter.getSelectedDates(selectedDays), "，");
        if (EmptyUtils2.isEmpty(days)) hintTV.setText(R.string.ensure_your_choice);
        else hintTV.setText(days);
        LinearLayout contentLayout = contentESW.findViewById(R.id.content);
        // Old rows are cleared first, so a null result leaves an empty list and keeps the previous
        // shippingDays array.
        contentLayout.removeAllViews();
        if (cycleBuyPlanDates == null) return;
        // Filled in step with the rows, so shippingDays[i] is the date shown in row i+1; for
        // example three plan dates give rows 1, 2, 3 and an array of length 3.
        String[] shippingDays = new String[cycleBuyPlanDates.size()];
        for (int i = 0, len = cycleBuyPlanDates.size(); i < len; i++) {
            CycleBuyPlanResModel model = cycleBuyPlanDates.get(i);
            View rootV = LayoutInflater.from(this).inflate(R.layout.item_esw_plan_date, contentLayout, false);
            TextView indexTV = rootV.findViewById(R.id.index);
            TextView dateTV = rootV.findViewById(R.id.date);
            indexTV.setText((i + 1) + "");
            dateTV.setText(model.getDateAndWeek());
            shippingDays[i] = model.getDate();
            contentLayout.addView(rootV);
            // Only the first plan date forms the text passed on to the success screen, as date
            // plus weekday in full-width brackets.
            if (i == 0) {
                String datetimeStr = model.getDate() + "（" + model.getWeekStr() + "）";
                this.shippingDatetimeStr = ResourceUtils.getFormattedString(R.string.plan_date_s, datetimeStr);
            }
        }
        this.shippingDays = shippingDays;
    }

    /**
     * A null id counts as 0, and 0 means no usable address: the no-address row shows and the
     * plan-date panel is hidden behind its hint. This reads checkoutResult, so it must not run
     * before a quote is bound.
     */
    public void bindShippingAddress(ShippingAddressModel address) {
        this.shippingAddress = address;
        this.shippingAddressId = ParseUtils.intValueOrDefault(address.getId(), 0);
        if (shippingAddressId == 0) {
            findViewById(R.id.no_address).setVisibility(View.VISIBLE);
            findViewById(R.id.shipping_address).setVisibility(View.GONE);
            TextView dayTitle = findViewById(R.id.no_address).findViewById(R.id.title);
            TextView dayHint = findViewById(R.id.no_address).findViewById(R.id.hint);
            // The wording matches the click behaviour: choose when saved addresses exist, add when
            // there are none.
            if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                dayTitle.setText(R.string.address_choose);
                dayHint.setText(R.string.ensure_your_choice);
            } else {
                dayTitle.setText(R.string.add_address);
                dayHint.setText(R.string.address_add_hint);
            }
            findViewById(R.id.shipping_days).findViewById(R.id.content_btn).setVisibility(View.GONE);
            findViewById(R.id.shipping_days).findViewById(R.id.content_hint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_address).setVisibility(View.GONE);
            findViewById(R.id.shipping_address).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.address)).setText(ParseUtils.toTrimmedString(address.getAddress()));
            ((TextView) findViewById(R.id.consignee)).setText(ParseUtils.toTrimmedString(address.getName()));
            ((TextView) findViewById(R.id.phone)).setText(ParseUtils.toTrimmedString(address.getPhone()));
            findViewById(R.id.shipping_days).findViewById(R.id.content_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.shipping_days).findViewById(R.id.content_hint).setVisibility(View.GONE);
        }
    }

    /**
     * Re-quotes with the chosen card and oldFlag; the result goes through bindResult, so the
     * prices, card row and button state all refresh while the address and weekday choices are
     * kept.
     */
    private void requestCardChange(CartCardModel card) {
        // 构造请求体
        CycleBuyRequestModel request = new CycleBuyRequestModel();
        request.setCardId(card.getCardId());
        request.setItemId(itemId);
        request.setOldFlag(card.getOldFlag());
        // 发起HTTP请求
        ApiUrls.createSecondaryApiService().getCycleBuyCheckout(request).enqueue(new ApiCallback<CycleBuyCheckoutResultModel>() {
            @Override
            public void onSuccess(CycleBuyCheckoutResultModel model) {
                super.onSuccess(model);
                // This call has no error override and does not touch the loaded flag, unlike the
                // first load.
                bindResult(model);
            }
        });
    }
}
