/*
 * Lists the invalid cards handed in by the caller, or shows an error message when there are none.
 * Pull-to-refresh reads the same intent extra again instead of sending a request, so a refresh
 * redraws the data the page already has.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.CardsAdapter;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AccountCardFailureActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private List<CardResultModel> failureCards;
	private XListView invalidCardXlistView;// 无效卡

	private CardsAdapter cardAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_card_failure);
		getWindow().setBackgroundDrawable(null);

		initViews();
		initData();
		initListener();

	}

	@SuppressLint("InflateParams")
	private void initViews() {
		initTitleToolBar(R.string.account_card_failure_titel);
		initXListView();
	}

	private void initXListView() {
		invalidCardXlistView = (XListView) findViewById(R.id.lv_invalid_card);
		invalidCardXlistView.setPullLoadEnable(false);
		invalidCardXlistView.setPullRefreshEnable(true);
		invalidCardXlistView.setXListViewListener(this, 0);
		invalidCardXlistView.setRefreshTime();
	}

	private void initData() {
		// The extra must be a non-null list. An empty list switches to the error panel with the
		// no-invalid-cards message and hides the list container.
		failureCards = (List<CardResultModel>) getIntent().getSerializableExtra("intent_data_key");
		if (failureCards.size() <= 0) {
			findViewById(R.id.rl_invalid_card_error).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.tv_error);
			textView.setText(getResources().getString(R.string.account_card_failure_no_a));
			findViewById(R.id.ll_invalid_crad).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_invalid_card_error).setVisibility(View.GONE);
			findViewById(R.id.ll_invalid_crad).setVisibility(View.VISIBLE);
			if (cardAdapter != null)
				cardAdapter.notifyDatas(failureCards);
			else {
				CardsAdapter cardAdapter = new CardsAdapter(this, failureCards);
				invalidCardXlistView.setAdapter(cardAdapter);
			}
		}
	}

	private void initListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			goBackR();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// 刷新数据
		initData();
		// The refresh indicator is stopped right after the reload, since initData finishes without
		// waiting on a request.
		invalidCardXlistView.stopRefresh();
	}

	@Override
	public void onLoadMore(int id) {

	}
}
