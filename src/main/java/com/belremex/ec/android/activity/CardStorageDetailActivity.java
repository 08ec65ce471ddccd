/*
 * Shows the details of one stored-value card, which arrives as a serialized CardResultModel under
 * the intent extra "intent_data_key". onCreate finds the views first, then loadCard reads the card
 * and bindCardData fills the text, image and badges and shows or hides rows for optional fields.
 * When the card has physical parts, tapping the card number opens a dialog that lists each part's
 * code. The one card object is kept in a field and is read again when that dialog is built.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.card.NewCardPartsModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.MessageDialog;

import java.util.List;
import java.util.Locale;

/**
 * 储值卡页面
 */
@SuppressLint("ResourceAsColor")
public class CardStorageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once by loadCard and read by bindCardData and showChildCardNumbers, none of which checks
     * for null, so the intent must carry the card extra.
     */
    private CardResultModel card;
    private TextView cardDescriptionText;
    private TextView cardSnText;
    private TextView cardNameText;
    private TextView cardDescText;
    private TextView cardActivationText;
    private ImageView cardImage;
    private TextView cardBalanceText;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account_card_detail);
        // Must run before loadCard, because bindCardData writes into the view fields that
        // initViews assigns.
        initViews();
        loadCard();
        setupEmpty();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setTitleText(R.string.account_detail);
        // back button(返回按钮)
        findViewById(R.id.layout_back).setOnClickListener(this);

        cardDescText = (TextView) findViewById(R.id.tv_card_desc);
        cardImage = (ImageView) findViewById(R.id.iv_cards);
        cardActivationText = (TextView) findViewById(R.id.tv_card_activation);

        cardNameText = (TextView) findViewById(R.id.cardName);
        cardBalanceText = (TextView) findViewById(R.id.cardBalance);
        cardDescriptionText = (TextView) findViewById(R.id.cardDesc);
        cardSnText = (TextView) findViewById(R.id.cardSn);
    }


    /**
     * 获取card
     */
    private void loadCard() {
        Intent intent = getIntent();
        // The key has to match the one the launching screen used; a missing extra leaves card null
        // and bindCardData then fails on its first call.
        card = (CardResultModel) intent.getSerializableExtra("intent_data_key");
        bindCardData();
    }

    private void setupEmpty() {
    }


    /**
     * 显示Card数据的明细
     */
    private void bindCardData() {
        cardNameText.setText(card.getCardName());
        TextView t = (TextView) findViewById(R.id.tv_available);
        // The "not available" label stays hidden for usable cards and shows the card's own reason
        // otherwise.
        if (card.isAvailable()) {
            t.setVisibility(View.GONE);
        } else {
            t.setVisibility(View.VISIBLE);
            t.setText(card.getNotAvailableReason());
        }

        cardBalanceText.setText(FormatUtils2.formatPriceWithSymbol(card.getBalance()));

        // The divider above the description only shows when there is description text; the text
        // itself is set either way.
        if (EmptyUtils2.isEmpty(card.getDescription())) {
            findViewById(R.id.view_card_desc_split_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_card_desc_split_line).setVisibility(View.VISIBLE);
        }

        cardDescriptionText.setText(card.getDescription());


        // A fixed locale keeps the card number formatting the same whatever the device language
        // is.
        cardSnText.setText(String.format(Locale.CHINA, getString(R.string.account_card_sn),
            card.getSn()));
        GlideImageUtils.loadImage(FormatUtils2.imageUrl(card.getImg(), true), cardImage);

        // The activation row is shown only when a last upgrade date exists, formatted down to the
        // minute.
        if (card.getLastUpgradeDate() != null) {
            cardActivationText.setText(DateUtils.format("yyyy-MM-dd HH:mm",
                card.getLastUpgradeDate()));
            findViewById(R.id.ll_card_activation).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_card_activation).setVisibility(View.GONE);
        }


        if (EmptyUtils2.isNotEmpty(card.getCardSelfDescription())) {
            cardDescText.setText(card.getCardSelfDescription());
            findViewById(R.id.ll_card_desc).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_card_desc).setVisibility(View.GONE);
        }

        // 有实体卡，让点击关联到实体卡
        if (EmptyUtils2.isNotEmpty(card.getParts())) {
            // The listener is only attached here, so the cardSn branch in onClick can only fire
            // for cards that have parts.
            findViewById(R.id.cardSn).setOnClickListener(this);
        }

        // The badge shows only for a positive old level id; a missing value falls back to -1 and
        // stays hidden, while an id of 3 shows it.
        if (ParseUtils.intValueOrDefault(card.getOldCardLevelId(), -1) > 0) {
            findViewById(R.id.card_zhen_xi).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.card_zhen_xi).setVisibility(View.GONE);
        }

    }

    /**
     * 实体卡子卡号
     */
    private void showChildCardNumbers() {
        StringBuilder sbCardNumbers = new StringBuilder();
        List<NewCardPartsModel> parts = card.getParts();
        int size = parts.size();
        // Builds one line per part, each made of the prefix string, then the part code, then a
        // newline, so two parts give two lines.
        for (int i = 0; i < size; i++) {
            sbCardNumbers.append(getString(R.string.no_point)).
                append(parts.get(i).getCardCode()).
                append("\n");
        }
        // The dialog has only a confirm button and no callback, so it just informs the user.
        MessageDialog.show(getString(R.string.child_card_number), sbCardNumbers.toString(),
            ResourceUtils.getString(R.string.ensure), null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before it is handled, so the tap is also reported there.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_back:
                closeActivity();
                break;
            case R.id.cardSn:
                showChildCardNumbers();
                break;
        }
    }
}
