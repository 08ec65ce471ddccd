/*
 * Runs the checkout screen for exchanging a coupon for a product, built from a
 * CouponCheckoutResultModel passed in the intent. onCreate binds the views, then readIntent stores
 * the model and bindCheckoutData fills in the price, banner, product, address and shipping date
 * and time. The fields checkoutResult, cartData and shippingAddress hold the shared state. Address
 * results from other screens go through onAddressChanged and changeShippingAddress, and a new
 * shipping date goes through changeShippingDate; both update those fields from the server before
 * redrawing. Submitting sends the coupon id, chosen time and address, and any city code returned
 * while switching address is passed to CityConfig in onDestroy.
 */
package com.belremex.ec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart2.ChooseShippingTimeAdapter;
import com.belremex.ec.android.adapter.cart2.StockAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.ChooseShippingTimeSection;
import com.belremex.ec.android.model.cart.CouponChangeShippingAddressResModel;
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.model.cart.ShippingTimeRangeModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.coupon.CouponCheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeCheckoutModel;
import com.belremex.ec.android.model.coupon.CouponExchangeRequestModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckoutConvertProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so that reopening a picker dismisses the previous dialog first, and so that item
     * callbacks can close it.
     */
    private ListDialog<StockAdapter> shippingDatePopup;
    private ListDialog<ChooseShippingTimeAdapter> shippingTimePopup;
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView totalPriceText;
    private TextView shippingDateText;
    private TextView shippingTimeText;
    private View addressContainer;
    private View addAddressView;
    private View shippingTimeRow;
    private View shippingDateRow;
    private TextView addAddressTitle;
    private TextView addAddressHint;
    private TextView submitButton;
    /**
     * Checkout data from the intent; its shipping time range list is replaced whenever the date,
     * the address or the time choice changes.
     */
    private CouponCheckoutResultModel checkoutResult;
    /**
     * Copied from checkoutResult in readIntent and sent unchanged with the exchange request.
     */
    private int couponId;
    /**
     * Current delivery address, null until the intent default or a chosen address is shown;
     * showAddress is the only place that assigns it.
     */
    private ShippingAddressModel shippingAddress;
    /**
     * Cart part of checkoutResult; its first item is the product shown, and its shipping date list
     * drives the date picker.
     */
    private CartModel cartData;
    /**
     * Set only from CityConfig.switchCityCode after an address change that reports a location
     * change; onDestroy hands it back to CityConfig when it is not empty.
     */
    private String cityCode;

    /**
     * 显示期望送达时间选择弹窗
     */
    private void showShippingTimePicker() {
        // Without time ranges there is nothing to choose, so the click does nothing. The time row
        // is hidden while no address is set, so this picker is reached only with an address.
        if (EmptyUtils2.isEmpty(checkoutResult.getShippingTimeRangeList())) {
            return;
        }

        if (shippingTimePopup != null) {
            shippingTimePopup.dismiss();
        }

        ChooseShippingTimeAdapter adapter = new ChooseShippingTimeAdapter(
                ChooseShippingTimeSection.getChooseSection(checkoutResult.getShippingTimeRangeList()),
                new OnResultCallback<ShippingTimeModel>() {
            @Override
            public void onResult(int requestCode, ShippingTimeModel data) {
                // The dialog closes first; picking the range already marked default changes
                // nothing.
                shippingTimePopup.dismiss();
                if (data.isDefault()) // 还是当前选中
                    return;

                // setDefaultTime returns the list with the picked time marked default; storing it
                // back makes submitCheckout and later redraws read the new choice.
                List<ShippingTimeRangeModel> orderTimeList = ChooseShippingTimeSection.
                        setDefaultTime(checkoutResult.getShippingTimeRangeList(), data);

                // 重新设置 checkout 里面的数据
                checkoutResult.setShippingTimeRangeList(orderTimeList);

                // 更新 view
                ShippingTimeModel defaultTime = ChooseShippingTimeSection.getDefaultTime(orderTimeList);
                shippingTimeText.setText(defaultTime.getShippingDescription());
            }
        });

        // The adapter's callback refers to this field, which is assigned here before any item can
        // be picked.
        shippingTimePopup = new ListDialog<>(this,
                ResourceUtils.getStringRes(R.string.checkout_shipping_time_dialog_title),
                adapter, -1);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without the checkout model the screen cannot be built, so it finishes and
        // bindCheckoutData is skipped.
        checkoutResult = (CouponCheckoutResultModel) intent.getSerializableExtra("intent_data_key");
        if (checkoutResult == null) {
            finish();
        } else {
            couponId = checkoutResult.getCouponId();
            bindCheckoutData();
        }
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loadingLayout);

        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        addressContainer = findViewById(R.id.addressContainer);
        addressContainer.setOnClickListener(this);
        addressText = findViewById(R.id.addressText);
        nameText = findViewById(R.id.nameText);
        phoneText = findViewById(R.id.phoneText);

        addAddressView = findViewById(R.id.addAddressView);
        addAddressView.setOnClickListener(this);
        // The add-address view and both shipping rows reuse one row layout, so titleView,
        // hintView, brokenLineView, hrLineView and hintIcon are looked up inside each row, not in
        // the activity.
        addAddressTitle = addAddressView.findViewById(R.id.titleView);
        addAddressHint = addAddressView.findViewById(R.id.hintView);
        addAddressView.findViewById(R.id.brokenLineView).setVisibility(View.GONE);
        addAddressView.findViewById(R.id.hrLineView).setVisibility(View.GONE);

        shippingDateRow = findViewById(R.id.shippingDateRow);
        TextView dateTitle = shippingDateRow.findViewById(R.id.titleView);
        dateTitle.setText(R.string.checkout_shipping_date_title);
        shippingDateText = shippingDateRow.findViewById(R.id.hintView);
        shippingDateRow.setOnClickListener(this);

        shippingTimeRow = findViewById(R.id.shippingTimeRow);
        TextView timeTitle = shippingTimeRow.findViewById(R.id.titleView);
        timeTitle.setText(R.string.checkout_shipping_time_title);
        shippingTimeText = shippingTimeRow.findViewById(R.id.hintView);
        shippingTimeRow.setOnClickListener(this);

        // These decorations match the state with an address; bindCheckoutData and
        // refreshAddressViews switch them when no address is set.
        shippingDateRow.findViewById(R.id.brokenLineView).setVisibility(View.GONE);
        shippingDateRow.findViewById(R.id.hintIcon).setVisibility(View.VISIBLE);
        shippingTimeRow.findViewById(R.id.hrLineView).setVisibility(View.GONE);

        totalPriceText = findViewById(R.id.totalPriceText);
        submitButton = findViewById(R.id.submitButton);
        submitButton.setText(ResourceUtils.getStringRes(R.string.checkout_summit_btn));
        submitButton.setOnClickListener(this);
    }

    //    提交代金券兑换产品
    private void submitCheckout() {
        // Stops before building the request when the address check fails; shippingAddress.getId
        // below relies on this.
        boolean checkPass = ShippingAddressModel.checkShippingAddress(this, shippingAddress);
        if (!checkPass)
            return;

        //封装请求model
        CouponExchangeCheckoutModel submitModel = new CouponExchangeCheckoutModel();
        submitModel.setCouponId(couponId);
        // The order time comes from whichever range is marked default in the current list, as set
        // by the time picker or the last server refresh.
        String orderTime = ChooseShippingTimeSection.getDefaultTime(checkoutResult.getShippingTimeRangeList()).getOrderTime(); // 期望的送达时间
        submitModel.setShippingTime(orderTime);
        submitModel.setShippingAddressId(shippingAddress.getId());
        submitModel.setProcessInfos(new ArrayList<>());
        submitModel.setWrapperList(new ArrayList<>());

        // The loading dialog is shown only after this check passes.
        if (EmptyUtils2.isEmpty(submitModel.getShippingTime())) {
            AlertDialogHelper.showMessageAlert(ResourceUtils.getStringRes(R.string.shipping_empty_message),
                    ResourceUtils.getStringRes(R.string.i_know), null);
            return;
        }

        LoadingDialog.showLoading(false);
        int actionType = 0;
        ApiUrls.createSecondaryApiService().submitCouponExchange(submitModel, actionType).enqueue(new ApiCallback<SubmitCheckoutModel>() {
            @Override
            public void onSuccess(SubmitCheckoutModel result) {
                super.onSuccess(result);
                // The refresh broadcast goes out before PaySuccessActivity opens with the result
                // and 4.
                sendBroadcast(new Intent("action_refresh_data"));
                PaySuccessActivity.start(CheckoutConvertProductActivity.this, result, 4);
            }

            @Override
            public void showMessage(String message) { // 错误提示框
                AlertDialogHelper.showMessageAlert(message, ResourceUtils.getStringRes(
                        R.string.i_know), null);
            }
        });
    }

    private void showProductInfo() {
        // Only the first cart item is shown, read with get(0).
        final CartItemModel cartItem = cartData.getCartItems().get(0);

        // 产品图片
        ImageView productImage = findViewById(R.id.productImage);
        GlideImageUtils.loadRoundedTiny(cartItem.getImg1(), productImage);

        // 产品名称
        TextView productName = findViewById(R.id.productName);
        productName.setText(cartItem.getName());

        // 产品属性
        TextView productSpec = findViewById(R.id.productSpec);
        // Joins specification and quantity; for example "500g" and 2 give "500g x2".
        productSpec.setText(cartItem.getSpecification() + " x" + cartItem.getQty());

        // A certEntrance of 0 hides the certificate row; any other value shows it and makes a tap
        // open the trace report page.
        if (cartItem.getCertEntrance() == 0) {
            findViewById(R.id.rlProductCerLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rlProductCerLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rlProductCerLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Formats ApiUrls.traceReportUrl with the item id followed by the fixed values
                    // 0, 1, 0, 0, formatting under Locale.CHINA.
                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, cartItem.getId(), 0, 1, 0, 0);
                    WebViewActivity.start(CheckoutConvertProductActivity.this, url, -1);
                }
            });

        }

    }

    /**
     * 刷新送达日期
     */
    private void refreshShippingDate() {
        // Shows the description of the date marked default in the cart's list, or an empty string
        // when none is marked.
        StockResultModel shippingDate = StockAdapter.findDefault(cartData.getShippingDateList());
        String shippingDateDesc = "";
        if (shippingDate != null)
            shippingDateDesc = shippingDate.getDescription();
        shippingDateText.setText(shippingDateDesc);
    }

    private void refreshAddressViews() {
        // Without an address, the time row is hidden and the date row shows its broken line
        // instead of the hint icon; with an address, the reverse.
        if (shippingAddress == null) {
            shippingTimeRow.setVisibility(View.GONE);
            shippingDateRow.findViewById(R.id.brokenLineView).setVisibility(View.VISIBLE);
            shippingDateRow.findViewById(R.id.hintIcon).setVisibility(View.GONE);
        } else {
            shippingTimeRow.setVisibility(View.VISIBLE); // 显示期望送达时间
            shippingDateRow.findViewById(R.id.brokenLineView).setVisibility(View.GONE);
            shippingDateRow.findViewById(R.id.hintIcon).setVisibility(View.VISIBLE);

        }

        // Time text is updated only when ranges exist; with an empty list the previous text stays.
        if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingTimeRangeList())) {
            // 显示期望送达时间
            ShippingTimeModel defaultTime = ChooseShippingTimeSection.getDefaultTime(checkoutResult.getShippingTimeRangeList());
            shippingTimeText.setText(defaultTime.getShippingDescription());
        }
    }


    private void bindCheckoutData() {
        // Returns without a model or cart data, leaving the loading layout as it was.
        if (checkoutResult == null)
            return;

        cartData = checkoutResult.getCartData();
        if (cartData == null)
            return;

        loadingLayout.showCurrentLayout();
        findViewById(R.id.contentView).setVisibility(View.VISIBLE);

        // Sets the no-address state from the intent default; refreshAddressViews below sets the
        // rows again from the shippingAddress field.
        if (checkoutResult.getDefaultShippingAddress() == null) {
            shippingTimeRow.setVisibility(View.GONE);
            shippingDateRow.findViewById(R.id.brokenLineView).setVisibility(View.VISIBLE);
            shippingDateRow.findViewById(R.id.hintIcon).setVisibility(View.GONE);
        }
        // showAddress also sets the shippingAddress field; the default is used only until an
        // address has been chosen. It must run before refreshAddressViews and the pickers, which
        // read that field.
        showAddress(shippingAddress != null ? shippingAddress : checkoutResult.getDefaultShippingAddress()); // 收货地址信息

        // The total is the cart's order amount, formatted with the currency symbol by
        // FormatUtils2.
        BigDecimal totalPrice = cartData.getOrderAmount();
        totalPriceText.setText(FormatUtils2.formatPriceWithSymbol(totalPrice));
        initBanner(checkoutResult.getGroupImgs());

        refreshShippingDate();
        refreshAddressViews();
        showProductInfo();
    }

    /**
     * 显示送达日期选择弹窗
     */
    private void showShippingDatePicker() {
        // No cart data or an empty date list leaves the row inert. An address is also required,
        // because changeShippingDate sends its id.
        if (cartData == null)
            return;

        if (EmptyUtils2.isEmpty(cartData.getShippingDateList()))
            return;

        boolean checkPass = ShippingAddressModel.checkShippingAddress(this, shippingAddress);
        if (!checkPass)
            return;

        if (shippingDatePopup != null) {
            shippingDatePopup.dismiss();
        }

        StockAdapter adapter = new StockAdapter(cartData.getShippingDateList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                shippingDatePopup.dismiss();
                // The clicked position indexes the same list the adapter was built from; the
                // footer added below is not part of that list.
                StockResultModel shippingDate = cartData.getShippingDateList().get(position);
                if (shippingDate.getIsDefault()) // 还是当前选中
                    return;

                changeShippingDate(shippingDate);
            }
        });

        // This dialog gets 333dp converted to pixels as its last argument, where the time dialog
        // gets -1.
        shippingDatePopup = new ListDialog<>(this, ResourceUtils.getStringRes(R.string.shipping_date),
                adapter, SizeUtils.dp2px(333));

        // add footer
        TextView footerTipView = new TextView(this);
        footerTipView.setText("温馨提示：为了保证食材新鲜度，我们的蔬菜每天一采，肉类每天宰杀，所以修改送达日期，可能导致部分食材缺货");
        footerTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.view_font_text));
        footerTipView.setTextColor(ResourceUtils.getColorRes(R.color.view_text_orange));
        footerTipView.setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(18), SizeUtils.dp2px(20), 0);
        // The footer tip is added to the adapter after the dialog has been created with it.
        adapter.addFooterView(footerTipView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes return an address: 274, as marked below, and 276, which onClick uses
        // when opening AccAddressAddUpdateActivity. Both read a ShippingAddressModel under
        // serializable_data_key and differ only in the flag passed to onAddressChanged. The
        // instanceof test also rejects a null extra.
        if (requestCode == 274 && resultCode == RESULT_OK) {
            // 切换新地址后返回
            if (data != null) {
                Serializable serializableData = data.getSerializableExtra("serializable_data_key");
                if (serializableData != null && serializableData instanceof ShippingAddressModel) {
                    onAddressChanged((ShippingAddressModel) serializableData, false);
                }
            }
        } else if (requestCode == 276 && resultCode == RESULT_OK) {
            if (data != null) {
                Serializable serializableData = data.getSerializableExtra("serializable_data_key");
                if (serializableData != null && serializableData instanceof ShippingAddressModel) {
                    onAddressChanged((ShippingAddressModel) serializableData, true);
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.addressContainer:
                // Opens the address chooser with the current address, which may be null.
                AccAddressChooseActivity.start(this, shippingAddress);
                break;

            case R.id.shippingDateRow: // 送达日期
                showShippingDatePicker();
                break;

            case R.id.shippingTimeRow: // 期望送达时间
                showShippingTimePicker();
                break;

            case R.id.submitButton:
                // trackSubmitOrder runs after submitCheckout returns, even when submitCheckout
                // stopped early on a failed check.
                submitCheckout();
                AnalyticsTracker.trackSubmitOrder();
                break;

            case R.id.addAddressView:
                // With no saved addresses, the add screen opens under request code 276; otherwise
                // the chooser opens, as for the address container.
                if (EmptyUtils2.isEmpty(checkoutResult.getShippingAddressList())) {
                    // 进入添加地址
                    Intent in = new Intent(this, AccAddressAddUpdateActivity.class);
                    ActivityNavigator.startActivityWithLogin(this, in,
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            276, false);
                } else {
                    AccAddressChooseActivity.start(this, shippingAddress);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_checkout_convert_product);
        // Views must exist before readIntent, because bindCheckoutData writes into them.
        initViews();
        readIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only if changeShippingAddress received a non-empty city code from the server and
        // stored the value CityConfig returned.
        if (EmptyUtils2.isNotEmpty(cityCode)) {
            CityConfig.setCurrentCityCode(cityCode);
        }
    }

    private void initBanner(String groupImgs) {
        ConvenientBanner bannerAds = findViewById(R.id.bannerAds);
        // An empty image string hides the banner and skips setup.
        if (EmptyUtils2.isEmpty(groupImgs)) {
            bannerAds.setVisibility(View.GONE);
            return;
        }

        bannerAds.setPageIndicator(new int[]{R.drawable.banner_dian_defaut, R.drawable.banner_dian_selected});
        // The comma-separated image string becomes one banner page per entry; for example
        // "a.jpg,b.jpg" gives two pages.
        bannerAds.setPages(new com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator() {
            @Override
            public com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder<String> createHolder(View itemView) {
                return new com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder<String>(itemView) {  // 广告图

                    private ImageView imageView;

                    @Override
                    protected void initView(View view) {
                        imageView = view.findViewById(R.id.imageView);
                    }

                    @Override
                    public void updateUI(String data, int position) {
                        GlideImageUtils.loadImage(data, imageView);
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_image_view_medium;
            }
        }, FormatUtils2.splitCommaList(groupImgs));
    }

    /**
     * 展示地址内容
     */
    private void showAddress(ShippingAddressModel shippingAddress) {
        // Stores the address before drawing, so refreshAddressViews, the pickers and
        // submitCheckout all see it.
        this.shippingAddress = shippingAddress;
        if (this.shippingAddress == null) {
            addAddressView.setVisibility(View.VISIBLE);
            addressContainer.setVisibility(View.GONE);

            // With no saved addresses the prompt offers to add one; otherwise it offers to choose
            // one.
            if (EmptyUtils2.isEmpty(checkoutResult.getShippingAddressList())) {
                addAddressTitle.setText(R.string.account_address_add_btn);
                addAddressHint.setText(R.string.account_address_add_hint);
            } else {
                addAddressTitle.setText(R.string.checkout_select_address_title);
                addAddressHint.setText(R.string.select_addres_add_hint);
            }
        } else {
            addAddressView.setVisibility(View.GONE);
            addressContainer.setVisibility(View.VISIBLE);

            // Each field is trimmed by ParseUtils before display.
            addressText.setText(ParseUtils.toTrimmedString(shippingAddress.getAddress()));
            nameText.setText(ParseUtils.toTrimmedString(shippingAddress.getName()));
            phoneText.setText(ParseUtils.toTrimmedString(shippingAddress.getPhone()));
        }
    }

    /**
     * 更改收货日期,同时刷新期望的收货时间
     */
    public void changeShippingDate(final StockResultModel shippingDate) {
        // Within this class it is called only from the date picker, which has already required an
        // address, so shippingAddress is set here.
        LoadingDialog.showDefaultLoading();
        CouponExchangeRequestModel requestModel = new CouponExchangeRequestModel();
        requestModel.setShippingDate(shippingDate.getForecastDate());
        requestModel.setAddressId(shippingAddress.getId());

        ApiUrls.createSecondaryApiService().getCouponExchangeCheckout(requestModel).enqueue(new ApiCallback<CheckoutResultModel>() {
            @Override
            public void onSuccess(CheckoutResultModel result) {
                super.onSuccess(result);

                // Only the time ranges are taken from the response. The picked date is marked
                // default locally, and everything is redrawn through bindCheckoutData.
                checkoutResult.setShippingTimeRangeList(result.getShippingTimeRangeList());

                StockAdapter.markDefault(cartData.getShippingDateList(), shippingDate);
                cartData.setShippingDate(shippingDate.getForecastDate());
                bindCheckoutData();
            }
        });
    }


    /**
     * 通知地址回调
     *
     * @param backToCart      是否来自补充地址
     */
    public void onAddressChanged(final ShippingAddressModel shippingAddress, boolean backToCart) {
        // The update is posted 350 ms later on a Handler bound to the calling thread, which is the
        // main thread when called from onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches make the same two calls, so the flag does not change what runs.
                if (backToCart) {
                    // 显示当前选中的地址
                    showAddress(shippingAddress);
                    // 跟后台交互获取配送数据
                    changeShippingAddress(shippingAddress);
                } else {
                    showAddress(shippingAddress);
                    changeShippingAddress(shippingAddress);
                }
            }
        }, 350);
    }

    private void changeShippingAddress(ShippingAddressModel addressModel) {
        LoadingDialog.showLoading(false);
        // The response decides whether the submit button stays usable, and it replaces the
        // shipping date and time lists.
        ApiUrls.createDefaultApiService().changeCouponShippingAddress(addressModel.getId()).enqueue(new ApiCallback<CouponChangeShippingAddressResModel>() {
            @Override
            public void onSuccess(CouponChangeShippingAddressResModel result) {
                super.onSuccess(result);
                // A location change may switch the current city; the value CityConfig returns is
                // kept for onDestroy.
                if (result.getChangeLocation()) {
                    String returnCityCode = result.getCityCode();
                    if (EmptyUtils2.isNotEmpty(returnCityCode)) {
                        cityCode = CityConfig.switchCityCode(returnCityCode);
                    }
                    // When the server says to go back to the cart, the tip is shown and the submit
                    // button is disabled, with text pointing back to the cart. Otherwise the
                    // button is restored, and the tip appears only if the shipping date changed.
                    if (result.getBackToCart()) {
                        //弹出提示面板，确定返回购物车
                        AlertDialogHelper.showMessageAlert(ParseUtils.toTrimmedString(result.getTip()), ResourceUtils.getStringRes(R.string.confirm), null);
                        submitButton.setEnabled(false);
                        submitButton.setText(ResourceUtils.getStringRes(R.string.changeaddress_backcart_text));
                    } else { //弹出提示框，确定留在当前页面
                        submitButton.setEnabled(true);
                        submitButton.setText(ResourceUtils.getStringRes(R.string.checkout_summit_btn));
                        if (result.getShippingDateChanged()) {
                            AlertDialogHelper.showMessageAlert(ParseUtils.toTrimmedString(result.getTip()), ResourceUtils.getStringRes(R.string.confirm), null);
                        }
                    }
                } else {
                    // Without a location change, the tip appears only when the shipping date
                    // changed.
                    if (result.getShippingDateChanged()) {
                        AlertDialogHelper.showMessageAlert(ParseUtils.toTrimmedString(result.getTip()), ResourceUtils.getStringRes(R.string.confirm), null);

                    }
                }


                // 赋值送达日期
                cartData.setShippingDateList(ParseUtils.nullToEmptyList(result.getShippingDateList()));

                // 重新设置 checkout 里面的数据
                checkoutResult.setShippingTimeRangeList(ParseUtils.nullToEmptyList(result.getShippingTimeRangeList()));

                // 重新设置 cart 里面的数据
                checkoutResult.setCartData(cartData);

                // 更新 view
                refreshShippingDate();
                // Null lists from the response were stored as empty lists, so the pickers see
                // empty rather than null. Only the date and address views are redrawn; price,
                // banner and product keep what bindCheckoutData last showed.
                refreshAddressViews();
            }
        });
    }


}
