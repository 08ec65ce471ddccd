/*
 * Shows the details of one wallet card passed in the launching intent. onCreate first builds the
 * views and the card adapter. It then reads the card model from the intent, shows it as the single
 * row and fills the detail sections, and finally attaches the app bar listener. Each optional
 * section (balance split, card number, self description, activation time) appears only when its
 * data is present and is hidden otherwise. When the card has parts, tapping the card number opens
 * a dialog listing their card codes.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.WalletCardAdapter;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.card.NewCardPartsModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class AccWalletCardDetailActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    /**
     * Card read from the intent; every detail section is filled from it.
     */
    private CardResultModel cardResult;
    private TitleBar titleBar;
    private WalletCardAdapter partsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_card_detail);
        initViews();
        loadCardFromIntent();
        setupAppBarListener();
    }

    /**
     * 通过意图得到model 并赋值给cardAdapter 然后展示卡信息
     */
    private void loadCardFromIntent() {
        // Expects a CardResultModel stored under intent_data_key. bindCardDetails reads it without
        // a null check.
        cardResult = (CardResultModel) getIntent().getSerializableExtra("intent_data_key");
        // The adapter is the same type as the wallet row, so the single card is wrapped in a
        // one-element list.
        List<CardResultModel> list = new ArrayList<>();
        list.add(cardResult);
        partsAdapter.setNewData(list);
        bindCardDetails();
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // This uses the same filter as the wallet page. Equal offsets are dropped, and
                // steps under 5 px are skipped unless the offset is 0 or exactly -48dp in px.
                if (lastOffset == verticalOffset) {
                    return;
                }

                if (verticalOffset != 0 &&
                        verticalOffset != -SizeUtils.dp2px(48.0F) &&
                        Math.abs(verticalOffset - lastOffset) < 5) {
                    // 偏移变化过小时忽略
                    return;
                }

                // Once the bar has collapsed by more than 44dp, the sub title bar and the title
                // text appear together; otherwise both stay hidden.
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

    private void initViews() {
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        // Hidden at start; setupAppBarListener shows it once the header has collapsed.
        titleBar.titleText.setVisibility(View.GONE);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        RecyclerView cardParts = findViewById(R.id.card_list);
        cardParts.setLayoutManager(new LinearLayoutManager(this));
        cardParts.setNestedScrollingEnabled(false);
        partsAdapter = new WalletCardAdapter();
        cardParts.setAdapter(partsAdapter);
        // Adds 10dp, converted to pixels, on the left and right of every row.
        cardParts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                outRect.left = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }


    /**
     * 展示卡信息
     */
    private void bindCardDetails() {

        // Principal and bonus amounts are shown only for the balance card, each formatted with the
        // currency symbol.
        if (cardResult.isBalanceCard()) {
            findViewById(R.id.card_balance).setVisibility(View.VISIBLE);
            TextView textCardPrincipal = findViewById(R.id.acc_card_principal);
            TextView textCardGiveMoney = findViewById(R.id.acc_card_give_money);
            textCardPrincipal.setText(ResourceUtils.getFormattedString(
                    R.string.card_detail_principal,
                    FormatUtils2.formatPriceWithSymbol(cardResult.getPrincipal())));

            textCardGiveMoney.setText(ResourceUtils.getFormattedString(
                    R.string.card_detail_give_money,
                    FormatUtils2.formatPriceWithSymbol(cardResult.getGiveMoney())));
        } else {
            findViewById(R.id.card_balance).setVisibility(View.GONE);
        }


        // 卡号sn
        if (EmptyUtils2.isNotEmpty(cardResult.getSn())) {
            findViewById(R.id.acc_card_sn).setVisibility(View.VISIBLE);
            String sn = cardResult.getSn();
            // Splits the number into groups of four, each followed by the space string. A
            // 10-character number gives groups of 4, 4 and 2 characters, and Math.min keeps the
            // last substring within range.
            StringBuilder t = new StringBuilder();
            for (int i = 0; i < sn.length(); i += 4) {
                t.append(sn.substring(i, Math.min(i + 4, sn.length())));
                t.append(ResourceUtils.getStringRes(R.string.space));
            }
            TextView cardSn = findViewById(R.id.acc_card_sn_detail);
            // Locale.CHINA fixes the formatting locale for the tip text.
            cardSn.setText(String.format(Locale.CHINA, getString(R.string.card_active_tip), t.toString()));

            // 卡密码
            if (EmptyUtils2.isNotEmpty(cardResult.getParts())) {
                findViewById(R.id.acc_card_sn).setOnClickListener(new TitleBarClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        showCardCodes();
                    }
                });
            }
        } else {
            findViewById(R.id.acc_card_sn).setVisibility(View.GONE);
        }

        //自描述
        if (EmptyUtils2.isNotEmpty(cardResult.getCardSelfDescription())) {
            findViewById(R.id.card_self_description).setVisibility(View.VISIBLE);

            TextView textCardSelfDescription = findViewById(R.id.acc_card_self_description);
            textCardSelfDescription.setText(cardResult.getCardSelfDescription());
        } else {
            findViewById(R.id.card_self_description).setVisibility(View.GONE);
        }

        // 激活时间
        if (cardResult.getActiveTime() != null) {
            findViewById(R.id.card_active_time).setVisibility(View.VISIBLE);
            TextView cardActiveTime = findViewById(R.id.acc_card_active_time);
            cardActiveTime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
                    cardResult.getActiveTime()));
        } else {
            findViewById(R.id.card_active_time).setVisibility(View.GONE);
        }
    }

    private void showCardCodes() {
        // Builds one line per part: the prefix string, the part's card code and a newline, so
        // three parts make three lines.
        StringBuilder content = new StringBuilder();
        List<NewCardPartsModel> parts = cardResult.getParts();
        int count = parts.size();
        for (int i = 0; i < count; i++) {
            content.append(getString(R.string.card_code_prefix));
            content.append(parts.get(i).getCardCode());
            content.append("\n");
        }
        AlertDialogHelper.showTitledMessageAlert(getString(R.string.acc_pir),
                content.toString(),
                ResourceUtils.getStringRes(R.string.sure),
                null);
    }
}
