/*
 * Shows the wallet page: a horizontally snapping row of cards on top and a paged bill list for the
 * selected card below. Each onStart, and each RESULT_OK return that carries data, reloads the
 * cards. showCards rebuilds the row with the balance card first, then selectCard stores the index
 * and card, redraws the indicator dots and fetches the first bill page. Scrolling the bill list
 * asks for further pages through onLoadMoreRequested, and settling the card row on another card
 * calls selectCard again. selectedIndex survives reloads, so the same card stays chosen while it
 * still exists.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.BillDetailAdapter;
import com.belremex.ec.android.adapter.account.StringAdapter;
import com.belremex.ec.android.adapter.account.WalletCardAdapter;
import com.belremex.ec.android.adapter.home.CardSpacingDecoration;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.account.BillModel;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.card.MyCardModel;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.layoutmanger.ScaleEffectLinearLayoutManger;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 *<pre>
 * title:  AccWalletActivity
 * describe: 我的钱包
 *<pre/>
 */
public class AccWalletActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Covers the whole page with a loading or error state until the first card load succeeds;
     * after that, errors go to a toast instead.
     */
    private LoadingLayout loadingLayout;
    private BillDetailAdapter billAdapter;
    private WalletCardAdapter cardAdapter;
    /**
     * Card whose bills are listed. loadBills reads its id, so selectCard must set it before any
     * bill request.
     */
    private CardResultModel selectedCard;
    private TitleBar titleBar;
    private AppBarLayout appBarLayout;
    /**
     * Position in cardAdapter of the selected card. It is kept across reloads, and showCards
     * resets it to 0 when the new list is shorter, for example index 3 with only 2 cards.
     */
    private int selectedIndex = 0;
    /**
     * Kept so showActionSheet can dismiss the previous sheet before building a new one, and so the
     * item click can dismiss the current one.
     */
    private ListDialog<StringAdapter> actionSheet;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccWalletActivity.class);
        // Opens the wallet through ActivityNavigator with a left-to-right transition; -1 and false
        // are passed through unchanged.
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * 获取cardAdapter拖动到的位置
     */
    private int findSnapPosition(RecyclerView recycler, PagerSnapHelper snapHelper) {
        // Finds the view the snap helper would settle on and maps it back to its adapter position.
        // Position 0, the balance card, is returned when no snap view is found or a
        // NullPointerException is caught.
        try {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            View absView = snapHelper.findSnapView(layoutManager);
            if (absView != null) {
                return layoutManager.getPosition(absView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 加载卡
     */
    private void loadCards() {
        // Nothing is requested without a logged-in session, so the page keeps whatever it last
        // showed.
        if (!AuthSession.isLoggedIn()) {
            return;
        }
        // flag stays false until a card load succeeds, so only loads before that cover the page
        // with the loading view.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getMyCards().enqueue(new ApiCallback<MyCardModel>() {
            @Override
            public void showToast(String message) {
                // Before the first success, the message replaces the page with an error view whose
                // retry calls reload. Later failures keep the current cards and only show the
                // message.
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(MyCardModel result) {
                super.onSuccess(result);
                // An empty result leaves flag and the loading view unchanged.
                if (EmptyUtils2.isNotEmpty(result)) {
                    // showCards runs before flag is set and the layout is revealed, and it also
                    // starts the bill request for the selected card.
                    showCards(result);
                    flag = true;
                    loadingLayout.showCurrentLayout();
                }
            }
        });
    }

    /**
     * 加载账单
     *
     * @param offset 偏移量
     */
    private void loadBills(final int offset) {
        // Requests 20 bills starting at offset for the selected card. Offset 0 replaces the list
        // and later offsets append. For example, with 45 bills in total the pages load at offsets
        // 0, 20 and 40, and after the third page 45 >= 45 ends load-more.
        ApiUrls.createDefaultApiService().getCardBills(selectedCard.getCardId(), offset, 20)
                .enqueue(new ApiCallback<BillModel>() {
            @Override
            public void showToast(String message) {
                super.showToast(message);
                // Marks the pending page as failed in the adapter so its load-more state does not
                // stay in progress.
                billAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(BillModel result) {
                super.onSuccess(result);
                if (result == null) {
                    return;
                }
                if (EmptyUtils2.isNotEmpty(result.getBills())) {
                    // The bills header is shown whenever a page has bills and hidden only when the
                    // first page is empty.
                    findViewById(R.id.list_bills_title).setVisibility(View.VISIBLE);
                    if (offset == 0) {
                        billAdapter.setNewData(result.getBills());
                    } else {
                        billAdapter.addData(result.getBills());
                    }
                    billAdapter.loadMoreComplete();
                    if (billAdapter.getData().size() >= result.getTotalSize()) {
                        billAdapter.loadMoreEnd();
                    }
                } else {
                    // An empty later page keeps the rows already shown and only stops load-more.
                    // An empty first page clears rows left over from the previously selected card.
                    if (offset == 0) {
                        billAdapter.setNewData(null);
                        findViewById(R.id.list_bills_title).setVisibility(View.INVISIBLE);
                    }
                    billAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * 刷新
     */
    private void reload() {
        loadCards();
    }

    /**
     * 下拉操作菜单点击事件
     */
    private void onActionSelected(int position) {
        // Positions follow the order in which showActionSheet adds its entries: buy cards,
        // activation code, invalid stored cards.
        switch (position) {
            case 0:
                Intent intent = new Intent(this, BuyMemberCardActivity.class);
                ActivityNavigator.startActivityWithLogin(this, intent,
                        ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                break;
            case 1:
                // Opened with a request code, so a RESULT_OK return with data triggers reload in
                // onActivityResult.
                WebViewActivity.start(this, ApiUrls.activeCardUrl,
                        257);
                break;
            case 2:
                CardStoredListInvalidActivity.start(this);
                break;
        }
    }
    // -----------------------界面-------------------------------------------------------
    /**
     * 与view绑定
     */

    private void bindViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        // The title text starts hidden; the app bar offset listener shows it once the header has
        // collapsed past 44dp.
        titleBar.titleText.setVisibility(View.GONE);
        setupLists();
    }

    /**
     * 设置视图列表
     */
    private void setupLists() {
        // 卡列表
        RecyclerView listCards = findViewById(R.id.list_cards);
        // The snap helper makes the card row settle one card at a time, and findSnapPosition uses
        // the same helper to tell which card it settled on.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(listCards);

        ScaleEffectLinearLayoutManger scaleEffectLinearLayoutManager =
                new ScaleEffectLinearLayoutManger(this, RecyclerView.HORIZONTAL, false);

        listCards.setLayoutManager(scaleEffectLinearLayoutManager);

        cardAdapter = new WalletCardAdapter();
        listCards.addItemDecoration(new CardSpacingDecoration(cardAdapter));
        listCards.setAdapter(cardAdapter);
        listCards.setNestedScrollingEnabled(false);

        // 设置滑动监听
        listCards.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the selection changes only after a
                // swipe has fully settled. Settling back on the same card does not refetch bills.
                if (newState == 0) {
                    int currentIndex = findSnapPosition(recyclerView, snapHelper);
                    if (selectedIndex != currentIndex) {
                        selectCard(currentIndex);
                    }
                }
            }
        });

        // 账单列表
        RecyclerView listBills = findViewById(R.id.list_bills);
        listBills.setLayoutManager(new LinearLayoutManager(this));
        billAdapter = new BillDetailAdapter();
        // 设置加载更多
        billAdapter.setOnLoadMoreListener(this, listBills);
        billAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        listBills.setAdapter(billAdapter);
    }

    /**
     * 点击标题栏事件监听
     */
    private void setupTitleBar() {
        // The left image goes back, the right image opens the action sheet, and the secondary text
        // opens the full bill page.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                showActionSheet();
            }

            @Override
            public void onClickRightSecondaryTv() {
                super.onClickRightSecondaryTv();
                Intent intent = new Intent(AccWalletActivity.this, AccBillActivity.class);
                ActivityNavigator.startActivityWithLogin(AccWalletActivity.this, intent,
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });

        // 监听滑动偏移
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Offset last acted on; it starts at 0, the same value as a fully expanded bar.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (lastOffset == verticalOffset) {
                    return;
                }

                // Changes under 5 px are skipped unless the offset is exactly 0 or -48dp in px.
                // lastOffset only moves when a change passes, so small steps add up. For example,
                // from -100, -103 is skipped and -106 is handled.
                if (verticalOffset != 0 &&
                        verticalOffset != -SizeUtils.dp2px(48.0F) &&
                        Math.abs(verticalOffset - lastOffset) < 5) {
                    // 偏移变化过小时忽略
                    return;
                }

                // Once the bar has collapsed by more than 44dp (for example an offset of -46dp),
                // the sub title bar and the title text both become visible. Within 44dp, both are
                // hidden.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44.0F)) {
                    findViewById(R.id.sub_title_bar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.sub_title_bar).setVisibility(View.GONE);
                }

                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44.0F)) {
                    titleBar.titleText.setVisibility(View.VISIBLE);
                } else {
                    titleBar.titleText.setVisibility(View.GONE);
                }

                lastOffset = verticalOffset;
            }
        });

    }

    /**
     * @param currentIndex 当前指示器
     *                     指示器
     */
    private void updateIndicators(int currentIndex) {
        LinearLayout indicator = findViewById(R.id.wallet_indicator);
        // All dots are rebuilt on each call, so the row always matches the current card count.
        indicator.removeAllViews();
        int len = cardAdapter.getItemCount();
        // With one card or none, the dot row stays empty.
        if (len <= 1) {
            return;
        } else {
            for (int i = 0; i < len; i++) {
                ImageView img = new ImageView(this);
                // The padding values are pixels, not dp.
                img.setPadding(5, 0, 5, 0);
                if (i == currentIndex) {
                    img.setImageResource(R.drawable.indicator_orange);
                } else {
                    img.setImageResource(R.drawable.indicator_gray);
                }
                indicator.addView(img);
            }
        }
    }

    /**
     * 选择卡片
     *
     * @param index 卡片在列表中的位置
     */
    private void selectCard(int index) {
        selectedIndex = index;
        selectedCard = cardAdapter.getItem(index);
        updateIndicators(index);
        // A new selection always restarts bills at offset 0, which replaces the old card's rows.
        loadBills(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK that carries data refreshes the cards; other results leave the page as
        // it is.
        if (resultCode == RESULT_OK && data != null) {
            reload();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the cards each time the page becomes visible, including the
        // first start after onCreate.
        reload();
    }

    @Override
    public void onLoadMoreRequested() {
        // The number of rows already shown becomes the next offset, so pages follow each other
        // without overlap as long as the list is not changed elsewhere.
        int offset = billAdapter.getData().size();
        loadBills(offset);
    }

    @Override
    void finishWithSlideUp() {
        // Marks the product card as viewed in RedPointManager before the page closes;
        // onBackPressed also goes through here.
        RedPointManager.onProductCardViewed();
        super.finishWithSlideUp();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_wallet);
        // bindViews creates the adapters and views that setupTitleBar and the load started from
        // onStart rely on, so it runs first.
        bindViews();
        setupTitleBar();
    }

    /**
     * 显示卡并选中
     */
    private void showCards(MyCardModel result) {
        List<CardResultModel> cards = new ArrayList<>();
        // The balance model is flagged as the balance card and always placed at position 0.
        result.getBalance().setBalanceCard(true);
        cards.add(result.getBalance());
        for (CardResultModel card : result.getCards()) {
            // Cards with status 0 or -2 are left out of the row.
            if (card.getStatus() != 0 &&
                    card.getStatus() != -2) {
                cards.add(card);
            }
        }
        cardAdapter.setNewData(cards);
        // Keeps the previous selection across reloads and falls back to the balance card when the
        // list has shrunk below that index.
        if (selectedIndex >= cards.size()) {
            selectedIndex = 0;
        }
        selectCard(selectedIndex);
        // 让标题获取焦点
        TextView text = findViewById(R.id.header_cards);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is handed to the VdsAgent hook before the retry runs.
            VdsAgent.onClick(this, v);
            reload();
        }
    }

    /**
     * 设置操作逻辑
     */
    private void showActionSheet() {
        // The entry order must match the cases in onActionSelected.
        List<String> entries = new ArrayList<>();
        entries.add(ResourceUtils.getStringRes(R.string.acc_buy_cards));
        entries.add(ResourceUtils.getStringRes(R.string.acc_active_code));
        entries.add(ResourceUtils.getStringRes(R.string.card_stored_list_invalid));
        // A sheet left over from an earlier tap is dismissed before it is replaced.
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
        StringAdapter adapter = new StringAdapter(entries);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses the sheet held in the field, which is the one built for this adapter,
                // because the field is reassigned right after the listener is set.
                actionSheet.dismiss();
                onActionSelected(position);
            }
        });
        actionSheet = new ListDialog<>(this,
                ResourceUtils.getStringRes(R.string.shopping_cancel),
                adapter, SizeUtils.dp2px(333));
    }

}
