/*
 * Lets the user search addresses within a city and pick one that the server accepts. Text typed
 * into the search box is trimmed and debounced on a Timer for 500 ms, then handed through mHandler
 * to the main thread, which calls the auto-complete endpoint; pressing the soft-input enter key
 * runs a paged search instead. Both requests fill mPoiItemModels and redraw the list through
 * updateSAddressViews. Tapping a row posts that item for validation, and an accepted item is
 * returned to the caller as the activity result.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.SoftinputEnterKeyListener;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.rush.PoiItemListResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索新增地址页面
 */
public class AccSAddressSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code for a debounced keyword; cancelPendingSearch removes queued messages by this
	 * code.
	 */
	public static final int WHAT_SEARCH = 1;
	public static final int REQUEST_CODE_ACC_ADDRESS_SEARCH = 515;
	/**
	 * Page size for the enter-key search, sent as the limit parameter with offset 0.
	 */
	public static final int SEARCH_ADDRESS_COUNT = 20;
	/**
	 * Held per instance of this page; timer tasks post to the handler set in initDatas.
	 */
	private Timer mTimer;
	/**
	 * Created in initDatas on the thread that runs onCreate, so handleMessage runs there even
	 * though timer tasks post from the Timer's own thread.
	 */
	private Handler mHandler;

	/**
	 * Set only when a debounced message is handled, so the enter-key search uses the keyword from
	 * the last timer task that fired, not necessarily the current box text.
	 */
	private String mKeyword;
	private String mCityCode;
	private List<PoiItemModel> mPoiItemModels;
	private EditText mSearchAddressET;
	private ListView mSearchAddressLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_saddress_search);
		getWindow().setBackgroundDrawable(null);

		// initDatas must run before initListener, because the text watcher schedules tasks that
		// call mHandler, which would still be null otherwise.
		initViews();
		initDatas();
		initListener();

	}

	private void initViews() {
		mSearchAddressET = (EditText) findViewById(R.id.et_search_address);
		mSearchAddressLV = (ListView) findViewById(R.id.lv_search_support_address);
	}

	@SuppressLint("HandlerLeak")
	private void initDatas() {
		// City code from the caller, inserted into both search query strings as given.
		mCityCode = getIntent().getStringExtra("string_data_key");
		
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_SEARCH:
					mKeyword = (String) msg.obj;
					reqAutoCompleteAddress(mKeyword, mCityCode);
					break;
				}
			}
		};
	}

	private void initListener() {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		mSearchAddressET.addTextChangedListener(new ETInputAddressListener());
		mSearchAddressET.setOnKeyListener(new SearchListener());
		AppUtil.showSoftInput(this, 100);
		mSearchAddressLV.setOnTouchListener(new HideKeyboardOnTouchListener(this));
	}

	private class SearchListener extends SoftinputEnterKeyListener {
		@Override
		public void excute() {
			// Searches the first page, offset 0 and up to SEARCH_ADDRESS_COUNT items, for
			// mKeyword.
			reqSearchAddress(mKeyword, mCityCode, 0, SEARCH_ADDRESS_COUNT);
		}
	}

	private class SearchTimerTask extends TimerTask {

		private String keyword;

		public SearchTimerTask(String key) {
			this.keyword = key;
		}

		/**
		 * Runs on the Timer thread, so it only posts the keyword as a WHAT_SEARCH message and
		 * leaves the view work to the handler.
		 */
		public void run() {
			// 发送消息到handle进行处理
			Message msg = mHandler.obtainMessage();
			msg.what = WHAT_SEARCH;
			msg.obj = keyword;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the full search as a GET with the keyword URL-encoded as UTF-8; for the keyword "a b"
	 * the query becomes keywords=a+b&cityCode=...&offset=0&limit=20. An empty keyword sends
	 * nothing, and errors leave the current views as they are.
	 */
	private void reqSearchAddress(final String keyword, final String cityCode, final int offset, final int limit) {
		if (NullUtil.isEmpty(keyword)) { return; }
		String address = "";
		try {
			address = URLEncoder.encode(keyword, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!NullUtil.isEmpty(address)) {
			removeLoadingError();
			RestHttpClient.get(false, String.format("v0/my_account/address/search?keywords=%s&cityCode=%s&offset=%d&limit=%d", address, cityCode, offset,
					limit), PoiItemListResultModel.class, new RestCallback() {
				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(final Object data) {
					final PoiItemListResultModel resultModel = (PoiItemListResultModel) data;
					mPoiItemModels = resultModel.getItems();
					// Passing false makes an empty result show the no-result message.
					updateSAddressViews(false);
				}

				@Override
				public void onError(final boolean bizError, final String errorMsg) {
				}
			}, false);
		}
	}

	/**
	 * Auto-complete counterpart of reqSearchAddress, with the same encoding and empty checks but
	 * no paging; the response is parsed straight into a List of PoiItemModel through the Gson
	 * TypeToken.
	 */
	private void reqAutoCompleteAddress(final String keyword, final String cityCode) {
		if (NullUtil.isEmpty(keyword)) { return; }
		String address = "";
		try {
			address = URLEncoder.encode(keyword, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!NullUtil.isEmpty(address)) {
			removeLoadingError();
			RestHttpClient.get(false, String.format("v0/my_account/address/auto_complete?keywords=%s&cityCode=%s", address, cityCode),
					new TypeToken<List<PoiItemModel>>() {
					}.getType(), new RestCallback() {
						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(final Object data) {
							mPoiItemModels = (List<PoiItemModel>) data;
							// Passing true keeps an empty auto-complete result from replacing the
							// panels with an error while the user is still typing.
							updateSAddressViews(true);
						}

						@Override
						public void onError(final boolean bizError, final String errorMsg) {
						}
					}, false);
		}
	}

	/**
	 * Posts the tapped item to the validate endpoint behind a loading dialog that onFinish closes.
	 * A true result returns the item under "serializable_data_key" with RESULT_OK and leaves the
	 * page; false shows the invalid-address message and hides the result list.
	 */
	private void reqAddressValidate(final PoiItemModel itemModel) {
		ActivityUtil.showActivityLoading(this, getString(R.string.loading_text), false);
		RestHttpClient.post(false, "v0/my_account/address/validate", itemModel, BooleanResultModel.class, new RestCallback() {
			@Override
			public void onFinish() {
				ActivityUtil.closeActivityLoading();
			}

			@Override
			public void onSuccess(final Object data) {
				final BooleanResultModel resultModel = (BooleanResultModel) data;
				AppUtil.closeSoftInput(AccSAddressSearchActivity.this);
				if (resultModel.getResult()) {
					final Intent intent = new Intent();
					intent.putExtra("serializable_data_key", itemModel);
					setResult(RESULT_OK, intent);
					goBackD();
				} else {
					final TextView textView = (TextView) findViewById(R.id.tv_error);
					textView.setText(getResources().getString(R.string.search_address_no_invalidate_info));
					findViewById(R.id.rl_error_info).setVisibility(View.VISIBLE);
					findViewById(R.id.rl_search_result).setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(final boolean bizError, final String errorMsg) {
			}
		}, false);

	}

	/**
	 * A non-empty list gets a new adapter and shows the result panel over the error panel. A null
	 * or empty list clears the adapter; for auto-complete it stops there, otherwise it shows the
	 * no-result message, hides the results and closes the keyboard.
	 */
	private void updateSAddressViews(final boolean isAutoComplete) {
		if (mPoiItemModels != null && mPoiItemModels.size() > 0) {
			mSearchAddressLV.setAdapter(new SearchAddressListAdapter(this, mPoiItemModels, R.layout.list_item_night_market_near_support_address));
			findViewById(R.id.rl_error_info).setVisibility(View.GONE);
			findViewById(R.id.rl_search_result).setVisibility(View.VISIBLE);
		} else {
			mSearchAddressLV.setAdapter(null);
			// 搜索地址检索不到终点不处理
			if (isAutoComplete)
				return;
			final TextView textView = (TextView) findViewById(R.id.tv_error);
			textView.setText(getString(R.string.search_address_null_info));
			findViewById(R.id.rl_error_info).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_search_result).setVisibility(View.GONE);
			AppUtil.closeSoftInput(this);
		}
	}

	private class SearchAddressListAdapter extends CommonAdapter<PoiItemModel> {

		public SearchAddressListAdapter(final Context context, final List<PoiItemModel> poiItemModels, final int mItemLayoutId) {
			super(context, poiItemModels, mItemLayoutId);
		}

		/**
		 * Missing or empty name parts become empty strings, and the address line joins city,
		 * district and street with no separator, so "City", "" and "Street" give "CityStreet".
		 * Each row's click handler captures its own item for validation.
		 */
		@Override
		public void convert(final CommonViewHolder helper, final PoiItemModel item, final int position) {
			String poiName = "";
			if (TextUtils.isEmpty(item.getPoiName())) {
				poiName = "";
			} else {
				poiName = item.getPoiName();
			}

			String cityName = "";
			if (TextUtils.isEmpty(item.getCityName())) {
				cityName = "";
			} else {
				cityName = item.getCityName();
			}

			String adName = "";
			if (TextUtils.isEmpty(item.getAdName())) {
				adName = "";
			} else {
				adName = item.getAdName();
			}

			String street = "";
			if (TextUtils.isEmpty(item.getStreet())) {
				street = "";
			} else {
				street = item.getStreet();
			}

			helper.setText(R.id.tv_poi, poiName);
			helper.setText(R.id.tv_address, new StringBuilder(cityName).append(adName).append(street).toString());
			helper.getView(R.id.rl_list_item_night_market_near_address).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					reqAddressValidate(item);
				}
			});
		}
	}

	private class ETInputAddressListener implements TextWatcher {

		@Override
		public void afterTextChanged(final Editable s) {
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		/**
		 * Each non-blank change cancels the previous Timer and schedules a new task 500 ms ahead,
		 * so typing "a" and then "ab" within that window sends one auto-complete request, for
		 * "ab". Text that trims to empty cancels any pending search and hides both panels.
		 */
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			final String keyAddress = NullUtil.trim(s.toString());

			if (keyAddress.length() < 1) {
				cancelPendingSearch();
				findViewById(R.id.rl_search_result).setVisibility(View.GONE);
				findViewById(R.id.rl_error_info).setVisibility(View.GONE);
			} else {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mTimer = new Timer();
				mTimer.schedule(new SearchTimerTask(keyAddress), 500);
			}
		}
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			goBackD();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBackD();
		return;
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued WHAT_SEARCH messages so that no request starts after
		// the page is destroyed.
		cancelPendingSearch();
		super.onDestroy();
	}

	private void cancelPendingSearch() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mHandler != null) {
			mHandler.removeMessages(WHAT_SEARCH);
		}
	}
}
