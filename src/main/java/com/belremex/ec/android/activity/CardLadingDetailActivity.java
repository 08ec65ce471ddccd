/*
 * Shows the product cards for one id passed in the launch intent, and lets the user share a card
 * and then give it away. loadCards fills the list, and a card tap fetches share info through
 * fetchShareInfo before opening showShareDialog. A share records a ShareTagModel under "share_tag"
 * in DiskCache. That record is consumed either by the share-result broadcasts in shareReceiver or,
 * after a 1000 ms delay in onResume, by checkPendingShare. Both paths end in giveCard, which
 * reloads the list when the server reports success.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.ProductCardDetailAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.ShareTagModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.productcard.ProductCardModel;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.model.productcard.ProductCardShareModel;
import com.belremex.ec.android.model.productcard.ProductCardUseValidateResultModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class CardLadingDetailActivity extends com.belremex.ec.android.activity.BaseActivity implements RefreshLayout.OnRefreshListener {
    /**
     * Card id read from the "intent_data_key" extra and sent with every list request; it stays -1
     * when the extra is missing.
     */
    private int dataId;
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private ProductCardDetailAdapter cardAdapter;
    /**
     * Card whose share info was last fetched; the share, SMS and give paths read it, so it must be
     * set before any of them runs.
     */
    private ProductCardModel selectedCard;

    /**
     * Registered on the application context by registerShareReceiver and unregistered in
     * onDestroy, so it lives exactly as long as this activity.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both outcomes drop the stored share tag so checkPendingShare does not prompt again;
            // only success goes on to give the selected card.
            if ("action_weixin_share_success".equals(intent.getAction())) {
                DiskCache.openDefault().remove("share_tag");
                if (selectedCard != null) {
                    giveCard(selectedCard.getCardId());
                }
            } else if ("action_weixin_share_fail".equals(intent.getAction())) {
                DiskCache.openDefault().remove("share_tag");
            }
        }
    };

    /**
     * Asks the server to give the card away; a true result reloads the list, false shows a message
     * alert, and a null model does nothing.
     */
    private void giveCard(int cardId) {
        ApiUrls.createDefaultApiService().giveProductCard(cardId).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel model) {
                super.onSuccess(model);
                if (model != null) {
                    if (model.getResult()) {
                        onRefresh();
                    } else {
                        AlertDialogHelper.showMessageAlert("赠送失败", "确认", null);
                    }
                }
            }
        });
    }

    private void readIntentData() {
        // Any negative id, including the -1 default, stops the screen before a request is made.
        dataId = this.getIntent().getIntExtra("intent_data_key", -1);
        if (dataId < 0) {
            ToastHelper.showWarning(this.getResources().getString(R.string.invalid_data));
            finishWithSlideUp();
            return;
        }
        // loadCards uses loadingLayout and cardAdapter, so initViews must already have run, as
        // onCreate arranges.
        loadCards();
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initRecyclerView() {
        ((RefreshLayout) findViewById(R.id.refreshLayout)).setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cardAdapter = new ProductCardDetailAdapter();
        cardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(cardAdapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        initRecyclerView();
    }

    // Offers to give away a card that was shared within the last day
    private void checkPendingShare() {
        // The instanceof check also rejects a missing entry or an object of another type, and in
        // those cases the entry is left in place.
        Object savedState = DiskCache.openDefault().getObject("share_tag");
        if (savedState != null && savedState instanceof ShareTagModel) {
            final ShareTagModel shareTag = (ShareTagModel) savedState;
            long now = System.currentTimeMillis();
            // 86,400,000 ms; a tag written 23 hours ago gives 82,800,000, which is below the
            // limit, so the prompt is shown, while one written 25 hours ago is silently dropped.
            long ONE_DAY = 24 * 60 * 60 * 1000;
            if (now - shareTag.getShareTime() < ONE_DAY) {
                AlertDialogHelper.showConfirmAlert(ResourceUtils.getFormattedString(R.string.card_is_send_ask_info, shareTag.getCardName()),
                        ResourceUtils.getStringRes(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                giveCard(shareTag.getCardId());
                            }
                        }, ResourceUtils.getStringRes(R.string.no), null);
            }
            // Removed whether or not the prompt was shown, so each recorded share can ask at most
            // once.
            DiskCache.openDefault().remove("share_tag");
        }
    }

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_weixin_share_success");
        filter.addAction("action_weixin_share_fail");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        App.getAppContext().registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void loadCards() {
        // Always page 1, and setNewData replaces the whole list, so each refresh reloads from the
        // start.
        final int pageIndex = 1;
        // The inherited flag becomes true only after a successful load; before that, the full-page
        // loading view is used, and afterwards a dialog keeps the list visible.
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        ApiUrls.createDefaultApiService().getProductCards(pageIndex, dataId).enqueue(new ApiCallback<ProductCardResultModel>() {

            @Override
            public void showToast(String errorMsg) {
                // Error path: before the first success the whole page becomes an error view with a
                // retry button, and afterwards only a toast is shown.
                cardAdapter.loadMoreFail();
                if (!flag) {
                    loadingLayout.showError(errorMsg, new ReloadClickListener());
                } else {
                    super.showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(ProductCardResultModel model) {
                super.onSuccess(model);
                if (model != null && EmptyUtils2.isNotEmpty(model.getCards())) {
                    cardAdapter.setNewData(model.getCards());

                    // The listener is replaced on every successful load; selectedCard is set only
                    // once share info arrives, so a failed fetch leaves the previous selection.
                    cardAdapter.setOnCardClickListener(new CardItemClickListener() {
                        @Override
                        public void onCardClick(final ProductCardModel card) {
                            fetchShareInfo(CardLadingDetailActivity.this, card.getCardId(), new ShareInfoCallback() {
                                @Override
                                public void onShareInfo(ProductCardShareModel shareInfo) {
                                    selectedCard = card;
                                    showShareDialog(shareInfo);
                                }
                            });
                        }
                    });

                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else {
                    // An empty or null list shows the empty state, and its button leaves the
                    // screen.
                    loadingLayout.showError(ResourceUtils.getStringRes(R.string.no_lading_card), ResourceUtils.getStringRes(R.string.go_to_see_other), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishWithSlideUp();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadCards();
    }

    @Override
    void finishWithSlideUp() {
        // Broadcast before finishing so that any receiver of "action_refresh_data" can reload
        // after cards change here.
        sendBroadcast(new Intent("action_refresh_data"));
        super.finishWithSlideUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code validateUse passes to WebViewActivity; the list reloads only
        // when that screen returned an intent.
        if (requestCode == 257) {
            if (data != null) {
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through finishWithSlideUp so the refresh broadcast is sent.
        this.finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_refresh_list);
        initViews();
        readIntentData();
        initTitleBar();
        // Registered last, after a possible early finish in readIntentData, so onDestroy always
        // has a registration to remove.
        registerShareReceiver();
    }

    @Override
    protected void onDestroy() {
        App.getAppContext().unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are handed to CardLadingSmsPermission along with this activity.
        CardLadingSmsPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delay runs checkPendingShare one second after returning to the screen, for example
        // after coming back from a share.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPendingShare();
            }
        }, 1000);
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CardLadingDetailActivity.this.onRefresh();
        }
    }

    /**
     * Explains why the SMS permission is needed; the settings button opens this app's system
     * settings through ActivityNavigator, and cancel does nothing.
     */
    public void showConfirmDialog() {
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.permission_configure),
                ResourceUtils.getStringRes(R.string.permission_sms_explain),
                ResourceUtils.getStringRes(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityNavigator.openAppSettings(CardLadingDetailActivity.this);
                    }
                }, ResourceUtils.getStringRes(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null, null);
    }

    /**
     * Sends the SMS text, then stores a timestamped ShareTagModel so checkPendingShare can later
     * offer to give the card; selectedCard must be non-null here.
     */
    public void shareCard(String smsContent) {
        WeChatShare.sendSms(this, smsContent);

        DiskCache diskCache = DiskCache.openDefault();
        diskCache.putObject("share_tag", new ShareTagModel(selectedCard.getCardName(), selectedCard.getCardId(), System.currentTimeMillis()));
    }

    /**
     * The id goes under the same "intent_data_key" extra that readIntentData reads.
     */
    public static void launch(Context from, int cardId) {
        Intent intent = new Intent(from, CardLadingDetailActivity.class);
        intent.putExtra("intent_data_key", cardId);
        ActivityNavigator.startActivityWithLogin(from, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * 获得分享图片和链接
     */
    public static void fetchShareInfo(final Activity activity, int cardId, final ShareInfoCallback callback) {
        // Share info reaches the callback only when isGotUrl is true; otherwise the server's
        // reason is shown as a warning, and a null model does nothing.
        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService().getProductCardShareInfo(cardId).enqueue(new ApiCallback<ProductCardShareModel>() {
            @Override
            public void onSuccess(ProductCardShareModel model) {
                super.onSuccess(model);
                if (model != null) {
                    if (model.isGotUrl()) {
                        callback.onShareInfo(model);
                    } else {
                        ToastHelper.showWarning(model.getReason());
                    }
                }
            }
        });
    }

    /**
     * 校验是否可以使用
     */
    public static void validateUse(final Activity activity, int cardId) {
        // On a true result the returned url opens in WebViewActivity with request code 257, which
        // onActivityResult uses to refresh; otherwise the reason is shown.
        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService().validateProductCardUse(cardId).enqueue(new ApiCallback<ProductCardUseValidateResultModel>() {
            @Override
            public void onSuccess(ProductCardUseValidateResultModel model) {
                super.onSuccess(model);
                if (model != null) {
                    if (model.isResult()) {
                        WebViewActivity.start(activity, model.getUrl(), 257);
                    } else {
                        ToastHelper.showWarning(model.getReason());
                    }
                }
            }
        });
    }

    /**
     * Popup anchored to the bottom of the content view; each of its three buttons dismisses it
     * first.
     */
    private void showShareDialog(final ProductCardShareModel shareModel) {
        try {
            final PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.popup_card_lading_share);

            final PopupDialog popup = builder.build();

            View parentView = findViewById(android.R.id.content);
            popup.show(parentView, Gravity.BOTTOM, 0, 0);

            View v = popup.findViewById(R.id.layoutShareWechat);
            v.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popup.dismiss();
                    // After the share call, the same ShareTagModel as in shareCard is stored, so
                    // either a share broadcast or checkPendingShare can complete the gift.
                    WeChatShare.shareWebpageWithImage(CardLadingDetailActivity.this, "share_weixin_seeion", shareModel.getTitle(), shareModel.getWxContent(), shareModel.getUrl(), shareModel.getImg());

                    DiskCache diskCache = DiskCache.openDefault();
                    diskCache.putObject("share_tag", new ShareTagModel(selectedCard.getCardName(), selectedCard.getCardId(), System.currentTimeMillis()));
                }
            });

            v = popup.findViewById(R.id.layoutShareSms);
            v.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popup.dismiss();
                    // The SMS path goes through CardLadingSmsPermission instead of calling
                    // shareCard directly, so the permission can be requested first.
                    CardLadingSmsPermission.requestSendSms(CardLadingDetailActivity.this, shareModel.getSmsContent());
                }
            });

            View btnCancel = popup.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popup.dismiss();
                }
            });
        } catch (Exception ex) {
            // Any failure while building or wiring the popup is printed and the screen carries on
            // without the popup.
            ex.printStackTrace();
        }
    }

    /**
     * Set on ProductCardDetailAdapter so a card tap reaches this activity with the tapped model.
     */
    public interface CardItemClickListener {
        void onCardClick(ProductCardModel card);
    }

    /**
     * Called by fetchShareInfo only when the server returned a usable share url.
     */
    public interface ShareInfoCallback {
        void onShareInfo(ProductCardShareModel shareInfo);
    }

}
