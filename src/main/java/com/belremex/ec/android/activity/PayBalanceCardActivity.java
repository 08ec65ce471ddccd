/*
 * Runs a balance card top-up screen: it loads recharge policies and pay cards from the server,
 * lets the user pick a policy (which shows its coupons), pick a pay card from a bottom popup and
 * enter a recommend code, then creates a recharge order and hands it to PayLauncher. Payment
 * outcomes arrive through the shared payCallback, which goes both to PayLauncher and to a WeChat
 * pay broadcast receiver, or through onActivityResult. Both its onStart and request 566 lead to
 * submitPayResult, which queries the server with the order code and pay type kept in
 * orderTransfer. Layout listeners collapse the app bar and scroll the policy area while the soft
 * keyboard is open.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.pay.CartCardAdapter;
import com.belremex.ec.android.adapter.pay.PolicyCouponAdapter;
import com.belremex.ec.android.adapter.pay.PolicySelectAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.CardBalanceRechargePreModel;
import com.belremex.ec.android.model.pay.CardBalanceRechargeReqModel;
import com.belremex.ec.android.model.pay.OnlinePrepayModel;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.model.pay.PolicieModel;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;
import java.util.Locale;

/**
 * 余额卡充值
 */
public class PayBalanceCardActivity extends BaseActivity {
  /**
   * Its selected item, not selectedPolicyIndex, supplies the amount and policy id that
   * createRecharge sends.
   */
  private PolicySelectAdapter policyAdapter;
  private PolicyCouponAdapter couponAdapter;

  private TitleBar titleBar;
  private AppBarLayout appBarLayout;
  private LoadingLayout loadingLayout;

  /**
   * Index of the chosen policy, kept across reloads; bindPreRechargeData indexes the new list with
   * it, so it must stay below that list's size or get throws. The default 0 selects the first
   * policy on the first load.
   */
  private int selectedPolicyIndex = 0;

  /**
   * Set only when the server accepts a recharge; submitPayResult does nothing while it is null,
   * and later fills in the checkout and pay scene before passing it to PaySuccessActivity.
   */
  private OrderTransfer orderTransfer;

  /**
   * Cards from the last successful load; while null or empty, showCardList does nothing.
   */
  private List<CartCardModel> payCards;

  private WxPayReceiver wxPayReceiver;

  /**
   * The receiver is registered on the application context with payCallback, so broadcasts on this
   * action reach the same handler as PayLauncher; onDestroy must unregister it.
   */
  private void registerWxReceiver() {
    wxPayReceiver = new WxPayReceiver(payCallback);
    App.getAppContext()
        .registerReceiver(
            wxPayReceiver, new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_balance_card);

    // 注册微信支付结果接收
    registerWxReceiver();

    // Views are looked up before listeners are attached, and loading starts last because its
    // callback uses policyAdapter, couponAdapter and loadingLayout.
    initViews();
    initListeners();
    reloadData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
    // this depends on onCreate having registered it.
    App.getAppContext().unregisterReceiver(wxPayReceiver);
  }

  private void initPlaceholder() {
  }

  public void initViews() {
    loadingLayout = findViewById(R.id.loadingLayout_pay_balance_card_page);
    titleBar = findViewById(R.id.titleBar_pay_balance_card_page);
    appBarLayout = findViewById(R.id.appBarLayout_pay_balance_card_page);

    TextView recommendCodeView = findViewById(R.id.tv_pay_balance_card_page_recommend_code);
    // Making this TextView focusable in touch mode and requesting focus puts the initial focus on
    // it rather than on the recommend-code EditText.
    recommendCodeView.setFocusableInTouchMode(true);
    recommendCodeView.requestFocus();

    initLists();
  }

  private void initListeners() {
    titleBar.setTitleBarListener(
        new TitleBar.EmptyTitleBarListener() {
          @Override
          public void onClickLeftImg() {
            super.onClickLeftImg();
            onBackPressed();
          }
        });
    titleBar.titleText.setVisibility(View.GONE);

    EditText recommendCodeView = findViewById(R.id.et_pay_balance_card_page_recommend_code);
    findViewById(R.id.cl_pay_balance_card_page_recommend_code)
        .setOnTouchListener(new HideKeyboardOnTouchListener(this, recommendCodeView));

    // Keyboard-driven scrolling is applied to the policy root view.
    addLayoutListener(findViewById(R.id.recyclerview_pay_balance_card_policy_root));

    appBarLayout.addOnOffsetChangedListener(
        new AppBarLayout.OnOffsetChangedListener() {

          // Starts at 0, the fully expanded position.
          int lastOffset;

          @Override
          public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (lastOffset == verticalOffset) {
              return;
            }

            // Jitter filter: except at the two rest positions (0 expanded, -48dp collapsed),
            // changes under 5 px are ignored without updating lastOffset. Example: lastOffset
            // -100, new -103 is skipped; a later -106 is applied.
            if (verticalOffset != 0
                && verticalOffset != -SizeUtils.dp2px(48.0f)) {
              if (Math.abs(verticalOffset - lastOffset) < 5) {
                return;
              }
            }

            // Once scrolled past 44dp the bar background and the title appear, otherwise both
            // hide; at a density of 3, 44dp is 132 px, so an offset of -140 shows them.
            if (Math.abs(verticalOffset) > SizeUtils.dp2px(44.0f)) {
              findViewById(R.id.iv_app_bar_bg).setVisibility(View.VISIBLE);
            } else {
              findViewById(R.id.iv_app_bar_bg).setVisibility(View.GONE);
            }

            if (Math.abs(verticalOffset) > SizeUtils.dp2px(44.0f)) {
              titleBar.titleText.setVisibility(View.VISIBLE);
            } else {
              titleBar.titleText.setVisibility(View.GONE);
            }

            lastOffset = verticalOffset;
          }
        });

    findViewById(R.id.tv_pay_balance_card_page_card_list)
        .setOnClickListener(
            new NoDoubleClickListener() {
              @Override
              public void onNoDoubleClick(View v) {
                showCardList();
              }
            });
  }

  private void initLists() {
    initPlaceholder();
    initPolicyList();
    initCouponList();
  }

  private void initCouponList() {
    RecyclerView couponList = findViewById(R.id.recyclerview_pay_balance_card_coupon_list);
    couponList.setNestedScrollingEnabled(false);
    couponList.setLayoutManager(new LinearLayoutManager(this));

    couponAdapter = new PolicyCouponAdapter();
    couponList.setAdapter(couponAdapter);
  }

  private void initPolicyList() {
    RecyclerView policyList = findViewById(R.id.recyclerview_pay_balance_card_policy_list);
    policyList.setNestedScrollingEnabled(false);
    // Two columns, so item position parity decides the column for the decoration below.
    policyList.setLayoutManager(new GridLayoutManager(this, 2));

    policyAdapter = new PolicySelectAdapter();
    policyAdapter.setOnPolicySelectedListener(
        new PolicySelectAdapter.OnPolicySelectedListener() {

          @Override
          public void onPolicySelected(PolicieModel selectedPolicy, int selectedPolicyIndex) {
            PayBalanceCardActivity.this.selectedPolicyIndex = selectedPolicyIndex;
            showCoupons(selectedPolicy);
          }
        });
    policyList.setAdapter(policyAdapter);

    policyList.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);

            // Even positions (left column) get a 10dp outer left gap and odd positions a 10dp
            // right gap. NO_POSITION (-1) gives -1 % 2 == -1, so it takes the else branch.
            if (position % 2 == 0) {
              outRect.left = SizeUtils.dp2px(10f);
              outRect.right = SizeUtils.dp2px(0f);
            } else {
              outRect.left = SizeUtils.dp2px(0f);
              outRect.right = SizeUtils.dp2px(10f);
            }
          }
        });
  }

  private void reloadData() {
    loadPreRechargeData();
  }

  private void loadPreRechargeData() {
    // While flag is false no load has succeeded yet, so the full-page loading and error states are
    // used; after the first success, failures only show a toast.
    if (!flag) {
      loadingLayout.showLoading();
    }

    ApiService apiService = ApiUrls.createDefaultApiService();
    apiService
        .getCardRechargePolicy()
        .enqueue(
            new ApiCallback<CardBalanceRechargePreModel>() {
              @Override
              public void showToast(String toast) {
                if (!flag) {
                  // The error state's retry button calls reloadData again.
                  loadingLayout.showError(toast, new RetryClickListener());
                } else {
                  super.showToast(toast);
                }
              }

              @Override
              public void onSuccess(CardBalanceRechargePreModel body) {
                super.onSuccess(body);
                bindPreRechargeData(body);

                // The content container is revealed only after the data is bound.
                findViewById(R.id.rl_pay_balance_card_page_content).setVisibility(View.VISIBLE);

                flag = true;

                loadingLayout.showCurrentLayout();
              }
            });
  }

  private void bindPreRechargeData(CardBalanceRechargePreModel model) {
    // A null or empty policy list leaves the adapters untouched, but payCards is still replaced.
    if (EmptyUtils2.isNotEmpty(model.getPolicies())) {
      // The model is marked selected before it reaches the adapter, so the restored index shows as
      // chosen.
      model.getPolicies().get(selectedPolicyIndex).setSelected(true);
      policyAdapter.setNewData(model.getPolicies());
      showCoupons(model.getPolicies().get(selectedPolicyIndex));
    }

    payCards = model.getPayCards();
  }

  private void showCoupons(PolicieModel policy) {
    // The coupon section is hidden when the chosen policy has no coupons.
    if (EmptyUtils2.isEmpty(policy.getCoupons())) {
      findViewById(R.id.cl_pay_balance_card_coupon_list_root).setVisibility(View.GONE);
      return;
    }

    findViewById(R.id.cl_pay_balance_card_coupon_list_root).setVisibility(View.VISIBLE);

    TextView couponTitleView = findViewById(R.id.tv_pay_balance_card_coupon_title);
    // The title embeds the recharge amount formatted as a double; getRechargeAmount must not
    // return null here.
    couponTitleView.setText(
        ResourceUtils.getFormattedString(
            R.string.template_balance_card_coupon_title,
            ParseUtils.doubleToString(policy.getRechargeAmount().doubleValue())));

    couponAdapter.setNewData(policy.getCoupons());
  }

  private void showCardList() {
    if (EmptyUtils2.isEmpty(payCards)) {
      return;
    }

    // Any exception while building or showing the popup is caught and printed, leaving no popup
    // instead of crashing.
    try {
      PopupDialog.Builder builder = new PopupDialog.Builder(this);
      builder.setLayoutRes(R.layout.popup_dialog_cart_select_card);
      PopupDialog popupDialog = builder.build();
      popupDialog.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

      RecyclerView cardListView =
          (RecyclerView) popupDialog.findViewById(R.id.recyclerview_cart_card_list_root);
      cardListView.setNestedScrollingEnabled(false);
      cardListView.setLayoutManager(new LinearLayoutManager(this));

      CartCardAdapter adapter = new CartCardAdapter(payCards);
      cardListView.setAdapter(adapter);
      adapter.setOnItemClickListener(
          new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
              // A position with no item returns null and is ignored. The popup is not dismissed on
              // selection; only its close button does that.
              CartCardModel cardModel = adapter.getItem(position);
              if (cardModel == null) {
                return;
              }

              createRecharge(cardModel.getCardId());
            }
          });

      popupDialog
          .findViewById(R.id.tv_cart_select_card_card_help)
          .setOnClickListener(
              new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                  WebViewActivity.start(PayBalanceCardActivity.this, ApiUrls.balanceUrl, -1);
                }
              });
      popupDialog
          .findViewById(R.id.iv_cart_select_card_close)
          .setOnClickListener(
              new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                  popupDialog.dismiss();
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createRecharge(int cardId) {
    // With no policies loaded there is nothing to recharge, so no request is sent.
    if (policyAdapter.getItemCount() <= 0) {
      return;
    }

    EditText recommendCodeView = findViewById(R.id.et_pay_balance_card_page_recommend_code);
    // Trimmed, so a blank field sends an empty code.
    String recommendCode = recommendCodeView.getText().toString().trim();

    CardBalanceRechargeReqModel reqModel = new CardBalanceRechargeReqModel();
    reqModel.setPayCardId(cardId);
    reqModel.setAmount(policyAdapter.getSelectedItem().getRechargeAmount());
    reqModel.setPolicyId(policyAdapter.getSelectedItem().getId());
    reqModel.setRecommendCode(recommendCode);

    LoadingDialog.showLoading(false);

    // The recharge goes through the secondary API service, while the policy load and the result
    // query use the default one.
    ApiService apiService = ApiUrls.createSecondaryApiService();
    apiService
        .rechargeCardBalance(reqModel)
        .enqueue(
            new ApiCallback<OnlinePrepayModel>() {

              @Override
              public void onSuccess(OnlinePrepayModel body) {
                super.onSuccess(body);

                // The order code and pay type are saved before payment starts so that every result
                // path can query them.
                if (body.isSucceed()) {
                  orderTransfer = new OrderTransfer();
                  orderTransfer.erpOrderCode = body.getSn();
                  orderTransfer.payType = body.getPayType();

                  PayLauncher.startPrepayPayment(PayBalanceCardActivity.this, body, payCallback);
                } else {
                  String msg = ParseUtils.toTrimmedString(body.getMessage());
                  AlertDialogHelper.showMessageAlert(msg, ResourceUtils.getStringRes(R.string.ok), null);
                }
              }
            });
  }

  /**
   * One listener shared by PayLauncher and WxPayReceiver, so every payment outcome is handled in
   * one place.
   */
  private final LoadStateListener payCallback =
      new LoadStateListener() {

        @Override
        public void onStart() {
          // onStart triggers the server-side result query rather than trusting the client result.
          submitPayResult();
        }

        @Override
        public void onMessage(String from, String message) {
          // An empty message shows a generic unknown-result warning; otherwise the message is
          // inserted into the error-code template.
          ToastHelper.showWarning(
              EmptyUtils2.isEmpty(message)
                  ? ResourceUtils.getStringRes(R.string.pay_result_unknown)
                  : ResourceUtils.getFormattedString(R.string.network_error_code, message));
        }

        @Override
        public void onFinish() {
          ToastHelper.showText(R.string.loading);
        }
      };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request 566 with RESULT_OK and non-null data triggers the query, posted 300 ms later on
    // a Handler for the current thread's looper.
    if (requestCode == 566) {
      if (resultCode == RESULT_OK && data != null) {
        new Handler().postDelayed(this::submitPayResult, 300);
      }
    }
  }

  /**
   * Three outcomes: paid and ordered opens the success page; paid without an order shows the
   * server message; unpaid depends on pay type.
   */
  public void submitPayResult() {
    if (orderTransfer == null) {
      return;
    }

    LoadingDialog.showDefaultLoading();

    ApiService apiService = ApiUrls.createDefaultApiService();
    apiService
        .queryRechargePayResult(orderTransfer.erpOrderCode, orderTransfer.payType)
        .enqueue(
            new ApiCallback<PayResultModel>() {
              @Override
              public void onSuccess(PayResultModel body) {
                super.onSuccess(body);

                // On full success orderTransfer carries the checkout to PaySuccessActivity and
                // this page closes via onBackPressed.
                if (body.getPaySuccess()) {
                  if (body.getOrderSuccess()) {
                    orderTransfer.checkoutModel = body.getCheckout();
                    orderTransfer.payScene = OrderTransfer.PAY_SCENE_BALANCE_CARD;

                    Intent intent = new Intent(PayBalanceCardActivity.this, PaySuccessActivity.class);
                    intent.putExtra("intent_data_key", orderTransfer);
                    ActivityNavigator.startActivityWithLogin(
                        PayBalanceCardActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);

                    onBackPressed();
                  } else {
                    // Paid without an order: the server message is shown and confirming it closes
                    // this page.
                    AlertDialogHelper.showMessageAlert(
                        body.getMessage(),
                        ResourceUtils.getStringRes(R.string.ok),
                        new DialogInterface.OnClickListener() {
                          @Override
                          @Instrumented
                          public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            onBackPressed();
                          }
                        });
                  }
                } else {
                  // Not paid: pay types 4 and 5 get a timeout tip with the service phone number
                  // and closing it leaves the page; other types get a warning toast and the page
                  // stays open.
                  if (orderTransfer.payType == 4
                      || orderTransfer.payType == 5) {
                    AlertDialogHelper.showMessageAlert(
                        String.format(
                            Locale.CHINA,
                            getResources().getString(R.string.pay_result_timeout_tip),
                            PhoneDialog.getServiceTel()),
                        ResourceUtils.getStringRes(R.string.ok),
                        new DialogInterface.OnClickListener() {
                          @Override
                          @Instrumented
                          public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            onBackPressed();
                          }
                        });

                  } else {
                    ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.pay_result_unknown));
                  }
                }
              }
            });
  }

  /**
   * Detects the soft keyboard from changes in the window's visible frame and scrolls scrollToView
   * to keep the recommend-code field in view.
   */
  public void addLayoutListener(final View scrollToView) {
    final View root = findViewById(android.R.id.content);
    root.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              // -1 differs from any computed height, so the first measured height always counts as
              // a change.
              int lastKeyboardHeight = -1;
              int keyboardHeight = -1;

              int screenBottom = 0;

              int scrollOffset = 0;

              @Override
              public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // The first non-zero visible bottom becomes the keyboard-closed baseline; if it is
                // still 0, nothing can be measured yet.
                if (screenBottom == 0) {
                  screenBottom = r.bottom;
                }

                if (screenBottom == 0) {
                  return;
                }

                // Example: baseline 2000, visible bottom 1200 gives 800, so the view scrolls;
                // returning to 2000 gives 0 and scrolls back to the top.
                keyboardHeight = screenBottom - r.bottom;

                if (keyboardHeight != lastKeyboardHeight) {
                  if (keyboardHeight > 0) {
                    Rect rect = new Rect();
                    findViewById(R.id.et_pay_balance_card_page_recommend_code)
                        .getGlobalVisibleRect(rect);
                    // Scrolls by the distance between the field's top and 280dp, taken as an
                    // absolute value so it is never negative; collapsing the app bar frees more
                    // space.
                    scrollOffset = Math.abs(rect.top - SizeUtils.dp2px(280));
                    scrollToView.scrollTo(0, scrollOffset);
                    appBarLayout.setExpanded(false);
                  } else {
                    scrollToView.scrollTo(0, 0);
                  }
                }

                lastKeyboardHeight = keyboardHeight;
              }
            });
  }

  @Override
  public void onBackPressed() {
    // The keyboard is hidden at once and the slide-up finish runs 300 ms later; the payment result
    // paths also close the page through this method.
    KeyboardUtils.hideSoftInput(this);
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                finishWithSlideUp();
              }
            },
            300);
  }

  private class RetryClickListener implements View.OnClickListener {

    @Override
    @Instrumented
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      // Retry reloads from scratch, keeping selectedPolicyIndex.
      reloadData();
    }
  }

  /**
   * Launches this screen through ActivityNavigator with a left-right transition.
   */
  public static void start(final Context context) {
    Intent intent = new Intent(context, PayBalanceCardActivity.class);
    ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
  }
}
