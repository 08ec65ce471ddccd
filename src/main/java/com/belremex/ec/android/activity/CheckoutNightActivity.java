/*
 * Shows the order-confirmation screen for a rush checkout and submits the order. It is built from
 * a RushCheckoutResultModel passed in the launching Intent. onCreate wires the views and
 * listeners, then loadRushData keeps that result, and refreshCart paints address, shipping time,
 * card, process info, gifts, items, coupon, points switch and amounts from it. Changing the card,
 * coupon or points switch calls submitCheckout, which posts a CheckoutRequestModel and repaints
 * from the returned result, or from the previous one on failure. submitOrder validates the address
 * input, attaches the cached poi to rushCheckout and posts it, after a security dialog when the
 * member requires one.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.WrapperAdapter;
import com.belremex.ec.android.adapter.cart2.CartItemAdapter;
import com.belremex.ec.android.adapter.cart2.CartGiftAdapter;
import com.belremex.ec.android.adapter.checkout.ProcessInfoChooseAdapter;
import com.belremex.ec.android.adapter.cart.CardChooseAdapter;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ReqProcessInfoModel;
import com.belremex.ec.android.model.cart.ScoreCheckoutModel;
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.model.cart.ShippingTimeRangeModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushCheckoutModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.MessageDialog;
import com.belremex.ec.android.view.BottomPopup;
import com.belremex.ec.android.view.SwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class CheckoutNightActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as an empty model so getOldFlag and getCardId can be called before refreshCard finds
     * a selected card; later replaced by refreshCard or by the user's pick in the card dialog.
     */
    private CartCardModel card = new CartCardModel();
    /**
     * Body posted by submitOrder. loadRushData gives it the same list objects as
     * processInfoRequests and wrapperList, refreshShippingTime sets its shipping time, and
     * validateCheckoutParams attaches the poi.
     */
    private RushCheckoutModel rushCheckout = new RushCheckoutModel();
    private View payModeView, couponView, processInfoView;
    private EditText subAddressEdit, nameEdit, phoneEdit;
    private TextView addressText;
    /**
     * Process options taken once from the first result. The choose adapter edits selections on
     * these objects, and refreshProcessInfo rebuilds the request list from them, so choices
     * survive later recomputations that replace rushResult.
     */
    private List<ProcessInfoModel> processInfos;
    public BottomPopup<ProcessInfoChooseAdapter> processInfoDialog;
    /**
     * Cleared and refilled in place, never reassigned, because rushCheckout holds this same list
     * reference; a new list here would leave rushCheckout sending stale entries.
     */
    private List<ReqProcessInfoModel> processInfoRequests = new ArrayList<>();
    private List<WrapperModel> wrapperList = new ArrayList<>();

    /**
     * Coupon and shipping-fee coupon sent by submitCheckout, with -1 standing for none;
     * refreshCoupon overwrites both from each new result, and onActivityResult sets them from the
     * coupon screen.
     */
    private CouponResponseModel coupon;
    private CouponResponseModel shippingFeeCoupon;
    private NestedScrollView scrollView;
    private WrapperAdapter checkoutAdapter = new WrapperAdapter();
    private PoiItemModel poi;
    /**
     * Copied from the cart data on every refresh and passed to the card adapter, the checkout
     * request and the broadcast.
     */
    private String shippingDate;
    private BottomPopup<CardChooseAdapter> cardDialog;

    //开启了积分抵扣 start
    private MemberModel member;
    private View scoreContainer;
    private SwitchButton scoreSwitch;
    /**
     * True only while refreshScore sets the switch from code. The change listener then skips
     * submitCheckout; without it submitCheckout, refreshCart, refreshScore, setChecked and the
     * listener would call one another in a loop.
     */
    private boolean scoreUpdating;
    private TextView scoreNoteText;
    //开启了积分抵扣 end
    private RushCheckoutResultModel rushResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused contact field above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_checkout_night);
        // Order matters: initViews finds scoreSwitch, which bindClickListeners needs, and
        // loadRushData's refreshCart writes into the views found there.
        initViews();
        bindClickListeners();
        loadRushData();
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void initViews() {
        initTitleBar(R.string.checkout_order_confirm, ActivityNavigator.TransitionAnim.LEFT_RIGHT);


        initScrollView();
        // May be null when nothing is cached. Every later use of poi checks for that first.
        poi = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
        View addressComponent = findViewById(R.id.order_shipping_info_component);

        View address = addressComponent.findViewById(R.id.order_address);
        addressText = address.findViewById(R.id.order_main_address);
        address.setOnClickListener(this);

        subAddressEdit = addressComponent.findViewById(R.id.order_sub_address);
        nameEdit = addressComponent.findViewById(R.id.order_name);
        phoneEdit = addressComponent.findViewById(R.id.order_phone);

        // One watcher per field because each adjusts the gravity of its own EditText; the same
        // object serves as focus listener and text watcher.
        AddressTextWatcher subAddressWatcher = new AddressTextWatcher(subAddressEdit),
                nameWatcher = new AddressTextWatcher(nameEdit),
                phoneWatcher = new AddressTextWatcher(phoneEdit);

        subAddressEdit.setOnFocusChangeListener(subAddressWatcher);
        subAddressEdit.addTextChangedListener(subAddressWatcher);
        nameEdit.setOnFocusChangeListener(nameWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
        phoneEdit.setOnFocusChangeListener(phoneWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);


        payModeView = findViewById(R.id.checkout_pay_mode);
        // Swaps the pay-mode row's divider for the indented variant, since the coupon row follows
        // directly below it.
        payModeView.findViewById(R.id.multi_line_bottom_with_left_margin).setVisibility(View.VISIBLE);
        payModeView.findViewById(R.id.multi_line_bottom).setVisibility(View.GONE);

        couponView = findViewById(R.id.checkout_coupon);
        couponView.findViewById(R.id.multi_line_top).setVisibility(View.GONE);

        processInfoView = findViewById(R.id.checkout_process_info);

        TextView t;
        t = payModeView.findViewById(R.id.multi_text_left);
        t.setText(R.string.account_order_detail_payments);
        t = couponView.findViewById(R.id.multi_text_left);
        t.setText(R.string.coupon);
        t = processInfoView.findViewById(R.id.tv_item);
        t.setText(R.string.checkout_process_info_t);
        t = findViewById(R.id.tv_go_to_pay);
        t.setText(R.string.checkout_order_submit);

        // Points-deduction controls; refreshScore shows or hides them depending on whether the
        // cart carries a score model.
        scoreContainer = findViewById(R.id.sb_container);
        scoreSwitch = findViewById(R.id.sb_ios);
        scoreNoteText = findViewById(R.id.sb_note_txt);

    }

    private void initScrollView() {
        scrollView = findViewById(R.id.nested_scrollview);
    }

    private void bindClickListeners() {
        findViewById(R.id.checkout_pay_mode).setOnClickListener(this);
        findViewById(R.id.checkout_coupon).setOnClickListener(this);
        findViewById(R.id.shipping_time).setOnClickListener(this);
        findViewById(R.id.tv_go_to_pay).setOnClickListener(this);
        findViewById(R.id.checkout_process_info).setOnClickListener(this);

        // A user toggle recomputes the checkout with the new choose-score flag. The switch is
        // disabled until refreshScore re-enables it, and that happens only when canUseScore holds,
        // so the user cannot toggle again while the request is running.
        scoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (!scoreUpdating) {
                    scoreSwitch.setEnabled(false);
                    submitCheckout();
                }
            }
        });
    }

    private void loadRushData() {
        // Without this extra there is nothing to show, so the screen closes at once.
        rushResult = (RushCheckoutResultModel) getIntent().getSerializableExtra("intent_data_key");
        if (rushResult == null) {
            onBackPressed();
            return;
        }

        // Only this first result supplies processInfos; results from submitCheckout replace
        // rushResult but leave these options and their selections alone.
        processInfos = rushResult.getProcessInfos();

        refreshCart();

        // Loaded asynchronously; member stays null until the callback runs, and the submit button
        // does nothing until then.
        SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
            @Override
            public void onMemberLoaded(MemberModel member) {
                CheckoutNightActivity.this.member = member;
            }
        });


        // Shares the activity's lists with the request model, so later in-place edits to them need
        // no further setter calls.
        rushCheckout.setProcessInfos(processInfoRequests);
        rushCheckout.setWrapperList(wrapperList);
    }




    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clearing focus fires AddressTextWatcher.onFocusChange on the focused field, which
        // realigns it before the click is handled.
        hideKeyboardAndClearFocus();
        KeyboardUtils2.hideSoftInput(this);


        switch (v.getId()) {
            case R.id.checkout_pay_mode:// 银行卡选择
                showCardDialog();
                break;

            case R.id.checkout_coupon:
                // The coupon screen needs the available coupon list, so nothing happens without
                // cart data.
                if (rushResult == null || rushResult.getCartData() == null) break;
                // Typed contact fields are written to poi first, because refreshCart, run after
                // the coupon result returns, refills the fields from poi.
                saveAddressInput();
                // Request code 262 is matched in onActivityResult; the current coupon and
                // shipping-fee coupon are passed so the screen can mark them as chosen.
                AccCouponCartActivity.start(
                        this, rushResult.getCartData().getAvailableCoupons(),
                        coupon, shippingFeeCoupon, 1, null, 262
                );
                break;

            case R.id.checkout_process_info:
                //选择加工方式
                showProcessInfoDialog();
                break;

            case R.id.tv_go_to_pay:
                // A card without an oldFlag counts as 1. For example, flag null gives 1, so the
                // password dialog still applies when the member has it enabled; only flag 2 skips
                // it.
                Integer oldFlag = ParseUtils.intValueOrDefault(card.getOldFlag(), 1);

                // The pay-password setting is unknown until the member has loaded.
                if (member == null) break;

                // oldFlag 为 2 时跳过支付密码验证
                if (member.getPayValidateEnabled() == 1 && oldFlag != 2) {
                    // Pay validation enabled and oldFlag not 2 sends the order through the
                    // security dialog; every other case submits straight away.
                    confirmAndSubmit();
                } else {
                    submitOrder();
                }

                break;

            case R.id.order_address:
                openAddressPicker();
                break;

        }
    }



    /**
     * Saves typed fields first, then opens the address picker with request code 513, which
     * onActivityResult matches to take the returned poi.
     */
    private void openAddressPicker() {
        saveAddressInput();
        Intent i = new Intent(this, R_DeliveryAddressActivity.class);
        i.putExtra("request_code_key", 513);
        ActivityNavigator.startActivityForResult(this, i, ActivityNavigator.TransitionAnim.UP_DOWN,
                513, false);
    }

    public void hideKeyboardAndClearFocus() {
        subAddressEdit.clearFocus();
        nameEdit.clearFocus();
        phoneEdit.clearFocus();
        KeyboardUtils2.hideSoftInput(this);
    }

    /**
     * Collects the four values validateCheckoutParams checks: the label from the picked address
     * plus the three typed fields.
     */
    public AddressInfo readAddressInput() {
        AddressInfo r = new AddressInfo();
        r.address = addressText.getText().toString();
        r.exactAddress = VdsAgent.trackEditTextSilent(subAddressEdit).toString();
        r.contactName = VdsAgent.trackEditTextSilent(nameEdit).toString();
        r.contactPhone = VdsAgent.trackEditTextSilent(phoneEdit).toString();
        return r;
    }

    /**
     * Plain holder with no logic; an inner class, so each instance keeps a reference to the
     * activity.
     */
    public class AddressInfo {
        public String address, exactAddress, contactName, contactPhone;
    }

    /**
     * Copies the typed values into poi and re-caches it under the key initViews reads, so a later
     * visit restores them. Does nothing when no address has been picked.
     */
    public void saveAddressInput() {
        if (poi != null) {
            AddressInfo r = readAddressInput();
            poi.setExactAddress(r.exactAddress);
            poi.setContactName(r.contactName);
            poi.setContactPhone(r.contactPhone);
            DiskCache.getInstance().put("rush_cur_poi", poi);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super so the typed contact details persist when the screen is closed or
        // recreated.
        saveAddressInput();
        super.onDestroy();
    }

    /**
     * Rebuilds the whole screen from rushResult. It runs at load, after every checkout
     * recomputation (success or failure) and after an address pick. Returns early when there is no
     * result or no cart data.
     */
    private void refreshCart() {
        if (rushResult == null) return;
        CartModel cartData = rushResult.getCartData();
        if (cartData == null) return;

        // setText also fires each AddressTextWatcher, so alignment follows the restored text.
        if (poi != null) {
            addressText.setText(ParseUtils.emptyIfNull(poi.getPoiName()));
            subAddressEdit.setText(ParseUtils.emptyIfNull(poi.getExactAddress()));
            nameEdit.setText(ParseUtils.emptyIfNull(poi.getContactName()));
            phoneEdit.setText(ParseUtils.emptyIfNull(poi.getContactPhone()));
        }

        // Shipping time is taken from rushResult itself, not the cart data, and on success sets
        // rushCheckout's shipping time.
        refreshShippingTime();

        refreshCard();

        //加工方式
        refreshProcessInfo();

        // Read after refreshCard, but refreshCard does not use it; showCardDialog and
        // submitCheckout read it later.
        shippingDate = cartData.getShippingDate();

        //显示所有赠品
        List<CartGiftItemModel> giftList = new ArrayList<>();

        // Selected gifts come from four sources in this order: the first-buy gift, the global
        // reach gift, each item category's promotion and each cart item's promotion. Unselected
        // gifts are skipped and duplicates are not removed.
        if (cartData.getFirstBuyGift() != null) {
            CartPromotionModel cartPromotionModel = cartData.getFirstBuyGift();

            if(EmptyUtils2.isNotEmpty(cartPromotionModel.getGiftItems())) {
                for (CartGiftItemModel cartGiftItemModel: cartPromotionModel.getGiftItems()) {
                    if (cartGiftItemModel.getSelected()) {
                        giftList.add(cartGiftItemModel);
                    }
                }
            }
        }

        if (cartData.getGlobalReachGift() != null) {
            CartPromotionModel cartPromotionModel = cartData.getGlobalReachGift();

            if (EmptyUtils2.isNotEmpty(cartPromotionModel.getGiftItems())) {
                for (CartGiftItemModel cartGiftItemModel : cartPromotionModel.getGiftItems()) {
                    if (cartGiftItemModel.getSelected()) {
                        giftList.add(cartGiftItemModel);
                    }
                }
            }
        }

        //集合产品分类以及产品的赠品
        if (EmptyUtils2.isNotEmpty(cartData.getItemCategories())) {

            for (CartItemCategoryModel cartItemCategoryModel : cartData.getItemCategories()) {
                if (cartItemCategoryModel.getPromotion() != null && EmptyUtils2.isNotEmpty(cartItemCategoryModel.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel cartGiftItemModel: cartItemCategoryModel.getPromotion().getGiftItems()) {
                        if (cartGiftItemModel.getSelected()) {
                            giftList.add(cartGiftItemModel);
                        }
                    }
                }
            }
        }

        if (EmptyUtils2.isNotEmpty(cartData.getCartItems())) {
            for (CartItemModel cartItemModel: cartData.getCartItems()) {
                if (cartItemModel.getPromotion() != null && EmptyUtils2.isNotEmpty(cartItemModel.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel cartGiftItemModel: cartItemModel.getPromotion().getGiftItems()) {
                        if (cartGiftItemModel.getSelected()) {
                            giftList.add(cartGiftItemModel);
                        }
                    }
                }
            }
        }

        // The gift list's adapter is set only when at least one gift was found; otherwise the
        // list is emptied.
        if (EmptyUtils2.isNotEmpty(giftList)) {
            // A fresh adapter is created on each refresh, so the list always mirrors the newest
            // result.
            CartGiftAdapter giftAdapter = new CartGiftAdapter(giftList);

            RecyclerView giftsRecyclerView = findViewById(R.id.listview_cart_gifts);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            giftsRecyclerView.setLayoutManager(layoutManager);
            giftsRecyclerView.setNestedScrollingEnabled(false);
            giftsRecyclerView.setAdapter(giftAdapter);

        } else {
            ((RecyclerView) findViewById(R.id.listview_cart_gifts)).setAdapter(null);
        }

        // Cart items are rebuilt the same way each time, with nested scrolling off so the outer
        // NestedScrollView scrolls everything.
        CartItemAdapter cartListAdapter = new CartItemAdapter(cartData.getCartItems());
        RecyclerView cartItemsRecyclerView = findViewById(R.id.listview_cart_items);
        RecyclerView.LayoutManager cartItemsLayoutManager = new LinearLayoutManager(this);
        cartItemsRecyclerView.setLayoutManager(cartItemsLayoutManager);
        cartItemsRecyclerView.setNestedScrollingEnabled(false);
        cartItemsRecyclerView.setAdapter(cartListAdapter);

        checkoutAdapter.notifyDataSetChanged();

        // Coupon choices are re-read from the new result, which overwrites the coupon fields with
        // the server's selection.
        refreshCoupon();

        // Score runs before amounts; refreshAmounts reads the same score model to decide whether
        // to show the deduction line.
        refreshScore(cartData);

        // 金额（包括添了积分后的金额）
        refreshAmounts(cartData);

    }

    private void refreshCoupon() {
        // The selected coupon is whichever CartHelper finds selected in the available list; the
        // shipping-fee coupon is taken directly from the cart data.
        coupon = CartHelper.getSelectedCoupon(rushResult.getCartData().getAvailableCoupons());
        shippingFeeCoupon = rushResult.getCartData().getAvailableCouponsForShippingFee();
        TextView tvCoupon = couponView.findViewById(R.id.multi_text_content);
        tvCoupon.setText(CartHelper.getCouponDeductText(rushResult.getCartData()));
    }

    private void refreshProcessInfo() {
        // Rebuilt in place from processInfos; see the list field for why the reference must stay
        // the same.
        processInfoRequests.clear();
        processInfoRequests.addAll(CartHelper.buildProcessInfoRequests(processInfos));
        // With no options the row is hidden. Otherwise it shows the selection summary, or, when
        // that is empty, a count text. For example, 3 options with nothing selected gives the
        // format string filled with 3.
        if(EmptyUtils2.isNotEmpty(processInfos)) {
            String selectedProcess = CartHelper.buildProcessInfoSummary(processInfos);
            TextView tv = processInfoView.findViewById(R.id.tv_item_description);
            if (EmptyUtils2.isNotEmpty(selectedProcess)) {
                tv.setText(selectedProcess);
            } else {
                tv.setText(String.format(Locale.CHINA, ResourceUtils.getString(R.string.checkout_process_info_c), processInfos.size()));
            }
        } else {
            processInfoView.setVisibility(View.GONE);
        }
    }

    private void refreshCard() {
        // Only a found selected card replaces the field; otherwise the previous card, such as one
        // the user just picked, is kept.
        CartCardModel cardModel = CartHelper.getSelectedCard(rushResult.getCartData().getCards());
        if (EmptyUtils2.isNotEmpty(cardModel)) {
            card = cardModel;
            TextView tvPaymode = payModeView.findViewById(R.id.multi_text_content);
            tvPaymode.setText(card.getCardName());
            ImageView paymodeImage = payModeView.findViewById(R.id.multi_card_img);
            paymodeImage.setVisibility(View.VISIBLE);
            GlideImageUtils.loadImage(
                    FormatUtils2.imageUrl(card.getImg(), false), paymodeImage
            );
        }
    }

    /**
     * No score model hides the points row and shows the coupon row's full-width bottom divider;
     * with a score model the row is shown and that divider hidden.
     */
    private void refreshScore(CartModel cartModel) {
        ScoreCheckoutModel score = cartModel.getScore();
        couponView.findViewById(R.id.multi_line_bottom_with_left_margin).setVisibility(View.GONE);
        if (score == null) {
            scoreContainer.setVisibility(View.GONE);
            couponView.findViewById(R.id.multi_line_bottom).setVisibility(View.VISIBLE);
        } else {
            scoreContainer.setVisibility(View.VISIBLE);
            couponView.findViewById(R.id.multi_line_bottom).setVisibility(View.GONE);

            // 程序设置开关状态时不触发重新结算
            scoreUpdating = true;
            // When points cannot be used, the switch is forced off and disabled, whatever the
            // server's choose flag says.
            if (!score.isCanUseScore()) {
                scoreSwitch.setChecked(false);
                scoreSwitch.setEnabled(false);
            } else {
                scoreSwitch.setEnabled(true);
                scoreSwitch.setChecked(score.isChooseScore());
            }
            scoreUpdating = false;

            scoreNoteText.setText(ParseUtils.emptyIfNull(score.getTitle()));
        }
    }

    /**
     * Fills the price breakdown. Shipping fee null counts as zero, and zero or less shows the
     * no-freight text; for example 0 gives that text and 5 gives the formatted price.
     */
    private void refreshAmounts(CartModel cartModel) {
        ((TextView) findViewById(R.id.tv_good_total_amount)).setText(FormatUtils2.formatPrice(cartModel.getItemAmount()));
        findViewById(R.id.tv_good_total_amount_tag).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_good_total_amount).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_shipping_amount_tag).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_shipping_amount).setVisibility(View.VISIBLE);

        TextView shippingText = findViewById(R.id.tv_shipping_amount);
        BigDecimal shippingFee = ParseUtils.nullToZero(cartModel.getOriginShippingFee());
        if (shippingFee.compareTo(BigDecimal.ZERO) <= 0) {
            shippingText.setText(R.string.account_order_detail_freight_no);
        } else {
            shippingText.setText(FormatUtils2.formatPrice(shippingFee));
        }

        // Coupon lines appear only for a positive amount; zero or negative hides both tag and
        // value.
        BigDecimal couponAmount = cartModel.getCouponAmount();
        if (couponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.tv_coupon_amount).setVisibility(View.GONE);
            findViewById(R.id.tv_coupon_tag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_coupon_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_coupon_tag).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_coupon_amount)).setText(FormatUtils2.formatPrice(couponAmount));
        }

        // Same rule for the shipping-fee coupon deduction.
        BigDecimal shippingDeductAmount = cartModel.getShippingFeeDeductAmount();
        if (shippingDeductAmount.compareTo(BigDecimal.ZERO) <=0) {
            findViewById(R.id.tv_shipping_fee_coupon_amount).setVisibility(View.GONE);
            findViewById(R.id.tv_shipping_fee_coupon_tag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_shipping_fee_coupon_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_shipping_fee_coupon_tag).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_shipping_fee_coupon_amount)).setText(FormatUtils2.formatPrice(shippingDeductAmount));
        }

        ScoreCheckoutModel score = cartModel.getScore();
        // The points deduction shows only when points are usable and chosen, matching the switch
        // state set in refreshScore.
        if (score != null && score.isCanUseScore() && score.isChooseScore()) {
            findViewById(R.id.tv_score_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_score_tag).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_score_amount)).setText(FormatUtils2.formatPrice(score.getDeductAmount()));
        } else {
            findViewById(R.id.tv_score_amount).setVisibility(View.GONE);
            findViewById(R.id.tv_score_tag).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_pay_amount)).setText(FormatUtils2.formatPrice(cartModel.getOrderAmount()));

    }




    /**
     * Uses the first entry of the first range as the delivery time. With no ranges the row is
     * hidden and rushCheckout's shipping time is not touched; submitOrder then alerts if it is
     * empty.
     */
    private void refreshShippingTime() {
        View shippingTime = findViewById(R.id.shipping_time_container);
        TextView tvTitle = shippingTime.findViewById(R.id.shipping_time_t);
        tvTitle.setText(R.string.account_order_detail_shipping_time);
        TextView tvDetail = shippingTime.findViewById(R.id.shipping_time_c);


        List<ShippingTimeRangeModel> shippingTimeRangeList = rushResult.getShippingTimeRangeList();
        if (EmptyUtils2.isNotEmpty(shippingTimeRangeList)) {
            shippingTime.setVisibility(View.VISIBLE);

            // 取第一个时间段的第一个配送时间
            ShippingTimeRangeModel range = shippingTimeRangeList.get(0);
            ShippingTimeModel shippingTimeModel = range.getShippingTimeList().get(0);

            tvDetail.setText(shippingTimeModel.getShippingDescription());
            rushCheckout.setShippingTime(shippingTimeModel.getOrderTime());
        } else {
            shippingTime.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RtlHardcoded")
    private class AddressTextWatcher implements TextWatcher, View.OnFocusChangeListener {
        private EditText editText;
        private int emptyGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        private int filledGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        public AddressTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Only sub-address and name count as address fields; the phone field gets gravity changes
         * but no line-mode changes.
         */
        public boolean isAddressField(View v) {
            return (v.getId() == R.id.order_sub_address || v.getId() == R.id.order_name);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only counts as blank and moves the text back left. Non-blank text turns
            // an address field multi-line and right-aligned and moves the caret to the end; the
            // phone field changes gravity only through focus changes.
            if (s.toString().trim().isEmpty()) {
                if (editText.getGravity() == filledGravity) {
                    editText.setGravity(emptyGravity);
                }
            } else {
                if (isAddressField(editText) && editText.getGravity() == emptyGravity) {
                    editText.setSingleLine(false);
                    editText.setGravity(filledGravity);
                    editText.setSelection(s.length());
                }
            }
            // Makes the scroll view measure again, since a line-mode or alignment change can alter
            // the field's height.
            scrollView.requestLayout();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText text = (EditText) v;
            String t = VdsAgent.trackEditTextSilent(text).toString().trim();
            if (hasFocus && t.isEmpty()) {
                if (isAddressField(text)) {
                    text.setMaxLines(1);
                }
                text.setGravity(emptyGravity);
            } else {
                text.setGravity(filledGravity);
                if (isAddressField(text)) {
                    text.setSingleLine(false);
                }
            }
        }
    }

    /**
     * Bottom sheet of the cart's cards. Picking one dismisses the sheet (a dismiss error is only
     * logged), stores the card and asks the server about the change.
     */
    private void showCardDialog() {
        CardChooseAdapter cardAdapter = new CardChooseAdapter(this,
                rushResult.getCartData().getCards(), shippingDate,
                new CardChooseAdapter.ItemClickCallback<CartCardModel>() {
                    @Override
                    public void onClick(View item, CartCardModel cardModel) {
                        if (cardDialog != null) {
                            try {
                                cardDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        CheckoutNightActivity.this.card = cardModel;
                        checkCardChange();
                    }
                });

        String title = getString(R.string.shopping_cart_choose_card);
        cardDialog = new BottomPopup<>(this, title, cardAdapter);
        cardDialog.setBgColor(ResourceUtils.getColor(R.color.transparent_gray_light));
        cardDialog.show(getWindow().getDecorView());
    }


    private void checkCardChange() {
        LoadingDialog.showDefaultLoading();
        // A true result shows a confirm dialog naming the card, whose ensure button runs
        // cancelCardChange and whose cancel button does nothing. A false result recomputes the
        // checkout with the new card.
        ApiClient.cartApi().checkCardChange(card.getOldFlag(), card.getCardId(), AuthHelper.getMode())
                .enqueue(new ApiCallback<BooleanResultModel>() {
                    @Override
                    public void onSuccess(BooleanResultModel result) {
                        super.onSuccess(result);
                        if (result.getResult()) {
                            MessageDialog.showConfirm(null,
                                            getString(R.string.amount_recompute_tip, card.getCardName()),
                                            ResourceUtils.getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            cancelCardChange();
                                        }
                                    },

                                            ResourceUtils.getString(R.string.cancel),null
                            );
                        } else {
                            submitCheckout();
                        }
                    }
                });
    }

    private void submitCheckout() {
        // Broadcast first so listeners get the current card and date even if the request below
        // fails.
        broadcastCardChange();//发广播，通知某些参数已经改变
        LoadingDialog.showDefaultLoading();
        CheckoutRequestModel request = new CheckoutRequestModel();
        request.setCardId(card.getCardId());

        request.setShippingDate(shippingDate);
        request.setOldFlag(card.getOldFlag());

        // -1 is sent for each missing coupon, and the same convention holds for the shipping-fee
        // coupon below.
        if (coupon != null) {
            request.setCouponId(coupon.getId());
        } else {
            request.setCouponId(-1);
        }

        if (shippingFeeCoupon != null) {
            request.setCouponIdForShippingFee(shippingFeeCoupon.getId());
        } else {
            request.setCouponIdForShippingFee(-1);
        }

        // The switch state is read directly, so a toggle that has just happened is already
        // included.
        request.setChooseScore(scoreSwitch.isChecked() ? 1 : 0);

        ApiClient.rushApi().rushCheckout(request, AuthHelper.getMode())
                .enqueue(new ApiCallback<RushCheckoutResultModel>() {
                    @Override
                    public void onSuccess(RushCheckoutResultModel data) {
                        super.onSuccess(data);

                        // Success replaces the result and repaints. Failure repaints from the old
                        // result, which restores the switch, coupons and, when that result has a
                        // selected card, the card.
                        rushResult = data;
                        refreshCart();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);

                        refreshCart();

                    }
                });
    }

    /**
     * Broadcasts, then sends changeCard for the current card; a true result leaves the screen.
     */
    private void cancelCardChange() {
        broadcastCardChange();

        LoadingDialog.showDefaultLoading();

        ApiClient.cartApi().changeCard(card.getOldFlag(), card.getCardId())
                .enqueue(new ApiCallback<BooleanResultModel>() {
                    @Override
                    public void onSuccess(BooleanResultModel result) {
                        super.onSuccess(result);
                        if (result.getResult()) {
                            onBackPressed();
                        }
                    }
                });
    }

    private void broadcastCardChange() {
        // Extras carry the card id, oldFlag and shipping date at the moment of sending.
        Intent intent = new Intent("action_card_or_date_change_night");
        intent.putExtra("cardId", card.getCardId());
        intent.putExtra("oldFlag", card.getOldFlag());
        intent.putExtra("shippingDate", shippingDate);
        sendBroadcast(intent);
    }

    /**
     * Does nothing when there are no options. The popup's button rebuilds the requests from the
     * edited options, then dismisses, logging any dismiss error.
     */
    public void showProcessInfoDialog() {
        if (!EmptyUtils2.isEmpty(processInfos)) {
            ProcessInfoChooseAdapter adapter = new ProcessInfoChooseAdapter(this, processInfos);
            processInfoDialog = new BottomPopup<>(
                    this, ResourceUtils.getString(R.string.checkout_choose_process_info), adapter,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            refreshProcessInfo();
                            try {
                                processInfoDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            processInfoDialog.show(getWindow().getDecorView());
        }

    }


    /**
     * Called only after onClick checked that member is non-null. Confirm submits the order; cancel
     * does nothing and leaves the screen as it is.
     */
    private void confirmAndSubmit() {
        SecurityAuthDialog.showSecurityAuthDialog(this, member.getName(), new SecurityAuthDialog.SecurityAuthCallback() {
            @Override
            public void onConfirm(Object successData) {
                submitOrder();
            }

            @Override
            public void onCancel(Object failedData) {

            }
        });
    }

    /**
     * Returns {rushCheckout, errorMsg}; a null errorMsg means the input is complete. Checks run in
     * field order, and only the first failing one is reported. A non-null poi is updated and
     * attached to rushCheckout even when a check fails.
     */
    private Object[] validateCheckoutParams() {
        AddressInfo address = readAddressInput();


        // 失败返回信息
        String errorMsg = null;



        // 检测 shippingAddress
         if (EmptyUtils2.isEmpty(address.address)) {
            // Checks run in field order and later else-if branches are skipped, so only the first
            // failing field's message is reported.
            errorMsg = "请选择地址";
        } else if (EmptyUtils2.isEmpty(address.exactAddress)) {
            errorMsg = "你还没输入楼号-门牌号";
        } else if (EmptyUtils2.isEmpty(address.contactName)) {
            errorMsg = "你还没输入收货人姓名";
        } else if (EmptyUtils2.isEmpty(address.contactPhone)) {
            errorMsg = "你还没输入收货人手机号";
        } else if (!FormatUtils2.isPhoneNumber(address.contactPhone)) {
            errorMsg = "你输入的手机号码有误";
        }

        if (poi != null) {
            poi.setExactAddress(address.exactAddress);
            poi.setContactName(address.contactName);
            poi.setContactPhone(address.contactPhone);
            rushCheckout.setPoiItem(poi);
        }

        return new Object[]{rushCheckout, errorMsg};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) return;

        // Coupon screen result: either extra may be null, which submitCheckout sends as -1, and
        // the checkout is then recomputed.
        if (requestCode == 262) {
            // 显示优惠券使用信息/抵扣金额
            coupon = (CouponResponseModel) data.getSerializableExtra("available_coupon_id");
            shippingFeeCoupon = (CouponResponseModel) data.getSerializableExtra("shipping_fee_coupon_id");
            submitCheckout();
        } else if (requestCode == 513) {
            // Address picker result. A null poi keeps the current address. A new poi replaces it,
            // and refreshCart refills the typed fields from that poi's own values.
            PoiItemModel poi = (PoiItemModel) data.getSerializableExtra("rush_item_data");
            if (poi != null) {
                this.poi = poi;
                refreshCart();
            }
        }
    }

    private void submitOrder() {
        // Index 0 is always rushCheckout and index 1 the first error message, or null when the
        // input is complete.
        Object[] rushAndError = validateCheckoutParams();


        if (rushAndError[1] == null) {
            RushCheckoutModel rushCheckout = (RushCheckoutModel) rushAndError[0];
            // An empty shipping time, for example when no time ranges were returned, gets an alert
            // and the order is not sent.
            if (EmptyUtils2.isEmpty(rushCheckout.getShippingTime())) {
                MessageDialog.showAlert(
                        ResourceUtils.getString(R.string.no_chosen_date_time),
                        ResourceUtils.getString(R.string.ensure),null);
            } else {
                LoadingDialog.showDefaultLoading();
                ApiClient.rushApi().submitRushCheckout(rushCheckout, AuthHelper.getMode())
                        .enqueue(new ApiCallback<SubmitCheckoutModel>() {

                            @Override
                            public void onSuccess(SubmitCheckoutModel result) {
                                super.onSuccess(result);
                                // On success the result goes to PaySuccessActivity with flag 1.
                                PaySuccessActivity.start(CheckoutNightActivity.this, result, 1);
                            }

                            @Override
                            public void onErrorMessage(String error) {
                                // Server error text is shown as an alert.
                                MessageDialog.showAlert(error,
                                        ResourceUtils.getString(R.string.ensure), null);
                            }
                        });
            }
        } else { //信息不完整
            MessageDialog.showAlert(rushAndError[1].toString(),
                            ResourceUtils.getString(R.string.ensure), null);
        }
    }

}
