/*
 * Shows one card passed in by the caller: name, balance, serial number, image, last upgrade time
 * and descriptions. Optional fields are hidden when missing. When the card has parts, tapping the
 * serial-number row opens a dialog that lists each part's code.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.card.NewCardPartsModel;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AccountCardDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView cardImage;
	private TextView mCardNameTV, mCardBalanceTV, mCardDescriptionTV,
			mCardSNTV, mCardActivationTimeTV;
	private TextView cardSelfDesTV;

	/**
	 * Read from the "intent_data_key" extra; updateView dereferences it right away, so the caller
	 * must supply a card.
	 */
	private CardResultModel mCardDtail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_card_detail);
		getWindow().setBackgroundDrawable(null);

		initViews();
		initDatas();
		initListeners();

	}

	private void initViews() {
		initTitleToolBar(R.string.account_card_detail);
		findViewById(R.id.layout_back).setOnClickListener(this);
		cardSelfDesTV = (TextView) findViewById(R.id.card_self_des);
		cardImage = (ImageView) findViewById(R.id.iv_cards);
		mCardActivationTimeTV = (TextView) findViewById(R.id.card_activation_time);
		mCardNameTV = (TextView) findViewById(R.id.cardName);
		mCardBalanceTV = (TextView) findViewById(R.id.cardBalance);
		mCardDescriptionTV = (TextView) findViewById(R.id.cardDescription);
		mCardSNTV = (TextView) findViewById(R.id.cardSn);
	}

	private void initDatas() {
		mCardDtail = (CardResultModel) getIntent().getSerializableExtra(
				"intent_data_key");
		updateView();
	}

	private void initListeners() {

	}

	private void updateView() {
		mCardNameTV.setText(mCardDtail.getCardName());
		// The balance text is the label resource followed by the price formatted without a
		// currency symbol.
		mCardBalanceTV.setText(new StringBuilder(
				getString(R.string.account_card_balance)).append(StringUtil
				.getFormatedPriceByNOSymbol(mCardDtail.getBalance())).toString());
		mCardSNTV.setText(new StringBuilder(
				getString(R.string.account_card_sn)).append(mCardDtail
				.getSn()).toString());
		// The image URL is the card's image value with the image_big resource string appended, and
		// the corners are rounded by 5 dp converted to pixels.
		ImageLoaderUtil.displayRoundImage(new StringBuilder(String.valueOf(mCardDtail.getImg())).append(
				getString(R.string.image_big)).toString(),
				cardImage, -1, DisplayUtil.dip2px(5));
		// With no last upgrade date the whole activation-time line is hidden instead of showing a
		// bare label.
		if (mCardDtail.getLastUpgradeDate() != null) {
			mCardActivationTimeTV
					.setText(new StringBuilder(
							getString(R.string.account_card_activation_time))
							.append(DateUtil.parseDateToString(
									"yyyy-MM-dd HH:mm",
									mCardDtail.getLastUpgradeDate())).toString());
		} else {
			mCardActivationTimeTV.setVisibility(View.GONE);
		}

		if (!NullUtil.isEmpty(mCardDtail.getCardSelfDescription())) {
			cardSelfDesTV.setText(mCardDtail.getCardSelfDescription());
			cardSelfDesTV.setVisibility(View.VISIBLE);
		} else {
			cardSelfDesTV.setVisibility(View.GONE);
		}

		if (!NullUtil.isEmpty(mCardDtail.getDescription())) {
			mCardDescriptionTV.setText(mCardDtail.getDescription());
		} else {
			mCardDescriptionTV.setVisibility(View.GONE);
		}
		// This is the only place in this class that attaches the serial-row listener, and so the
		// only route to showChildCradCodesDialog; it runs only when NullUtil.isEmpty reports the
		// parts as non-empty.
		if (!NullUtil.isEmpty(mCardDtail.getParts())) {
			findViewById(R.id.ll_card_sn).setOnClickListener(this);
		}
	}

	private void showChildCradCodesDialog() {
		// Builds one line per part from the no_point string, the part's card code and a newline,
		// so two parts give two lines and the last also ends in a newline.
		StringBuilder cardCodeStringB = new StringBuilder();
		List<NewCardPartsModel> parts = mCardDtail.getParts();
		for (int i = 0, size = parts.size(); i < size; i++) {
			cardCodeStringB.append(getString(R.string.no_point));
			cardCodeStringB.append(parts.get(i).getCardCode());
			cardCodeStringB.append("\n");
		}

		ViewUtil.showMsgDialog(this,
				getString(R.string.child_card_number),
				cardCodeStringB.toString(), null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			goBackR();
			break;
		case R.id.ll_card_sn:
			showChildCradCodesDialog();
			break;
		}
	}
}
