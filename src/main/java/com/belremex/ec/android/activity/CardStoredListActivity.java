/*
 * Lists the user's stored-value cards together with a balance card and its recharge entries. On
 * each onStart, requestCards loads MyCardModel for a logged-in user. bindCardList filters and
 * shows the cards, updateRechargeVisibility picks which recharge block to show, and bindCardInfo
 * fills the balance card. The inherited loaded flag links the calls: it decides whether the
 * loading dialog appears and whether a failure shows the full-page error with a retry button. The
 * top-right menu opens a popup whose item positions are mapped to other screens in
 * handleMenuOption. Scrolling fades in the title bar background and retints the bar icons.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.adapter.account.WalletCardAdapter;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.card.MyCardModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.view.CommonPopuoWindow;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CardStoredListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the normal and the first-time recharge rows, so both open the same recharge
     * screen.
     */
    private TitleBarClickListener actionClickListener = new TitleBarClickListener() {
        @Override
        public void onViewClick(View v) {
            PayBalanceCardActivity.start(CardStoredListActivity.this);
        }
    };
    private XNestedScrollView scrollContainer;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Static entry point that opens this screen with the left-right transition through
     * ActivityNavigator.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CardStoredListActivity.class);
        ActivityNavigator.startActivity(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1,
            false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_card_stored_list);
        StatusBarCompat.translucentStatusBar(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, so coming back from recharge or other
        // screens shows fresh balances without any extra call.
        refreshCards();
    }

    private void initViews() {
        // The right-hand menu slot is hidden by default in the layout and is only made visible for
        // this screen.
        findViewById(R.id.fl_right_img).setVisibility(View.VISIBLE);
        scrollContainer = (XNestedScrollView) findViewById(R.id.nested_scrollview);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
    }

    private void refreshCards() {
        requestCards();
    }

    /**
     * 绑定事件处理方法
     */
    private void bindListeners() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.fl_right_img).setOnClickListener(this);
        findViewById(R.id.balanceRechargeLL).setOnClickListener(actionClickListener);
        findViewById(R.id.firstBalanceRechargeLL).setOnClickListener(actionClickListener);
        // Starts both icons at fade 0 so their tint matches the transparent title bar before any
        // scroll happens.
        leftIcon.setColorFilter(ResourceUtils.getFadeColor(0f));
        rightIcon.setColorFilter(ResourceUtils.getFadeColor(0f));
        // Full fade is reached after 160dp of scrolling; halfway, a fadePercent of 0.5 makes the
        // title background half opaque.
        scrollContainer.setFadeDistance(SizeUtils.dp2px(160.0F));
        scrollContainer.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float fadePercent) {
                findViewById(R.id.titleBackgroundRL).setAlpha(fadePercent);
                leftIcon.setColorFilter(ResourceUtils.getFadeColor(fadePercent));
                rightIcon.setColorFilter(ResourceUtils.getFadeColor(fadePercent));
            }
        });
    }

    /**
     * 获取账户详情
     */
    private void requestCards() {
        // Nothing is requested when logged out, so the screen keeps its layout state and no error
        // view appears.
        if (AuthSession.isLoggedIn()) {
            // init call
            removeLoadingError();

            // Only the first load shows the blocking dialog; later refreshes from onStart update
            // the screen quietly.
            if (loaded == false) {
                DialogLoading.showLoading();
            }

            ApiClient.getService().getMyCards().enqueue(new ApiCallback<MyCardModel>() {
                @Override
                public void onSuccess(MyCardModel model) {
                    super.onSuccess(model);
                    // An empty response leaves loaded false and the scroll container as it was, so
                    // the next failure still shows the full-page error.
                    if (EmptyUtils2.isNotEmpty(model)) {
                        bindCardModel(model);
                        loaded = true;
                        scrollContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String s) {
                    // Before any data has loaded, the full error view is shown with a retry
                    // button; once data exists, the inherited failure handling is used and the
                    // existing content stays on screen.
                    if (loaded == false) {
                        showLoadingError(s, new ReloadClickListener());
                    } else {
                        super.onFailure(s);
                    }
                }
            });

        }
    }


    private void bindCardModel(MyCardModel cardModel) {
        // The list is bound before the balance card, and bindCardList also sets the visibility of
        // the recharge rows that bindCardInfo fills.
        bindCardList(cardModel.getCards());
        bindCardInfo(cardModel.getBalance());
    }


    private void bindCardInfo(CardResultModel card) {
        ((TextView) findViewById(R.id.balanceCardNameTV)).setText(card.getCardName());
        ((TextView) findViewById(R.id.balanceCardBalanceTV)).setText(
            FormatUtils2.formatPriceWithSymbol(card.getBalance()));
        ((TextView) findViewById(R.id.balanceRechargeSubmitTV)).setText(
            card.getUpgradeDescription());
        ((TextView) findViewById(R.id.firstBalanceRechargeSubmitTV)).setText(
            card.getUpgradeDescription());

        // The first-charge marker is toggled on both rows together, which keeps them consistent
        // whichever row is showing.
        if (card.isFirstCharge()) {
            findViewById(R.id.balanceRechargeImg).setVisibility(View.VISIBLE);
            findViewById(R.id.firstBalanceRechargeImg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.balanceRechargeImg).setVisibility(View.GONE);
            findViewById(R.id.firstBalanceRechargeImg).setVisibility(View.GONE);
        }
    }


    private void bindCardList(List<CardResultModel> cards) {
        List<CardResultModel> showCards = new ArrayList<>();
        for (CardResultModel card : cards) {
            // For example, statuses 1, 0 and -2 leave only the status 1 card in the list.
            if (card.getStatus() != 0 && card.getStatus() != -2) { // 状态 0 和 -2 的卡不显示
                showCards.add(card);
            }
        }
        // When no card remains, the RecyclerView keeps any adapter from an earlier bind, and only
        // the recharge layout changes.
        if (EmptyUtils2.isNotEmpty(showCards)) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
            // Nested scrolling is turned off so the list scrolls as part of the outer
            // XNestedScrollView, which drives the title fade.
            recyclerView.setNestedScrollingEnabled(false);
            //setup list
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            // A new adapter is built on every refresh, which replaces whatever the previous load
            // showed.
            WalletCardAdapter cardStoredAdapter =
                new WalletCardAdapter();
            cardStoredAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            recyclerView.setAdapter(cardStoredAdapter);

            recyclerView.setFocusableInTouchMode(false);
            // Focus is requested without touch-mode focus so the list can take focus without the
            // outer scroll view jumping to it.
            recyclerView.requestFocus();
            // set footer
            View footerView = new View(this);
            // An empty 32dp footer leaves space below the last card.
            footerView.setMinimumHeight(SizeUtils.dp2px(32.0F));
            cardStoredAdapter.addFooterView(footerView);

            cardStoredAdapter.setNewData(showCards);
        }
        updateRechargeVisibility(showCards);
    }

    private void updateRechargeVisibility(List<CardResultModel> showCards) {
        // All three blocks are hidden first, so each refresh starts from a known state before the
        // rules below show at most two of them.
        findViewById(R.id.otherAccountFL).setVisibility(View.GONE);
        findViewById(R.id.balanceRechargeLL).setVisibility(View.GONE);
        findViewById(R.id.firstBalanceRechargeLL).setVisibility(View.GONE);
        MemberModel memberModel =
            (MemberModel) CacheDiskUtils.getInstance().getSerializable("member_data_key");
        boolean isBalance = false;
        if (null != memberModel) {
            isBalance = memberModel.isBalanceRechargeAvailable();
        }
        // With visible cards, the other-account block shows along with the normal recharge row if
        // it is allowed; with no cards, only the first-time recharge row can appear.
        if (EmptyUtils2.isNotEmpty(showCards)) {
            findViewById(R.id.otherAccountFL).setVisibility(View.VISIBLE);
            // 有余额充值
            if (isBalance) {
                findViewById(R.id.balanceRechargeLL).setVisibility(View.VISIBLE);
            }
        } else {
            // 有余额充值
            if (isBalance) {
                findViewById(R.id.firstBalanceRechargeLL).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before it is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // back button
            case R.id.layout_back:
                closeActivity();
                break;
            case R.id.fl_right_img:
                showMoreMenu();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Sends the system back key through closeActivity so it also marks the red point as
        // viewed.
        closeActivity();
    }


    @Override
    void closeActivity() {
        // Clears the card red point before the screen closes, for both the title back button and
        // the system back key.
        RedPointManager.onProductCardViewed();
        super.closeActivity();
    }

    /**
     * 弹出右上角更多操作
     */
    private void showMoreMenu() {
        // The order of these items sets the positions that handleMenuOption switches on, so adding
        // or moving one means changing both.
        final List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.apply_for_membership));
        items.add(ResourceUtils.getString(R.string.gift_card_invoke));
        items.add(ResourceUtils.getString(R.string.see_invalid_account));

        new CommonPopuoWindow(this,
            R.layout.popupwindow_choose_specifications, Gravity.BOTTOM,
            R.style.bottom_in_bottom_out_anim_style, null) {
            @Override
            public void convert(CommonPopuoWindow popup, Object data) {
                ListView lv = (ListView) popup.getView(R.id.lv_spec);
                popup.setText(R.id.tv_title, R.string.choose_operation);
                lv.setAdapter(new BaseListAdapter<String>(CardStoredListActivity.this, items,
                    R.layout.list_item_choose_spec) {
                    @Override
                    public void bindItem(CommonViewHolder viewHolder, String item, int position) {
                        viewHolder.getView(R.id.iv_choose_flags).setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_spec, item);
                        viewHolder.getView(R.id.rl_list_item_choose_spec).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // The menu option runs before the popup is hidden, and each
                                    // item tap closes the popup.
                                    handleMenuOption(position);
                                    popup.hidePopuoWindow();
                                }
                            });
                    }
                });
                View flExit;
                flExit = popup.getView(R.id.fl_exit);
                flExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The exit area only closes the popup and triggers no action.
                        popup.hidePopuoWindow();
                    }
                });
            }
        };
    }

    private void handleMenuOption(int position) {
        Intent intent;
        switch (position) {
            case 0:
                // 跳转买卡页面
                intent = new Intent(this, BuyMemberCardActivity.class);
                ActivityNavigator.startActivity(this, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1,
                    false);
                break;
            case 1:
                // 礼品卡兑换页面
                WebViewActivity.start(CardStoredListActivity.this, ApiClient.giftCardUrl,
                    257);
                break;

            case 2:
                // 无效储值卡
                CardStoredListInvalidActivity.start(CardStoredListActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code refreshes the list, so long as the result is OK and carries an intent.
        if (resultCode == RESULT_OK && intent != null) {
            refreshCards();
        }
    }

    /**
     * Retry button for the full-page load error, running the same refresh path as onStart.
     */
    private class ReloadClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            refreshCards();
        }
    }


}
