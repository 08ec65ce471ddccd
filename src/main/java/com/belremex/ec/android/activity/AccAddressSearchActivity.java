/*
 * Lets the user search for a delivery address within one city and returns the chosen point of
 * interest to the caller. Typing is debounced: each text change cancels the pending timer and
 * schedules a SearchTimerTask, whose MessageEvent comes back to onMessageEvent on the main thread
 * and triggers loadPoiList for suggestions, while pressing Enter calls searchPois directly. Both
 * searches store their result in poiItems and render it through setResumed. Tapping a row sends it
 * to checkPoiAddress, and only a true answer closes the screen with the item as RESULT_OK data.
 * Otherwise an explanation appears in the loading layout. EventBus registration spans onStart to
 * onStop, so debounced searches only arrive while the screen is started.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.list.PoiItemAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.listener.EnterKeyListener;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoUnderlineClickableSpan;
import com.belremex.ec.android.listener.SimpleTextWatcher;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.model.rush.PoiItemListResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.dialog.LoadingDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccAddressSearchActivity extends BaseActivity {

  /**
   * Action name that ties the MessageEvent posted by SearchTimerTask to the case handled in
   * onMessageEvent.
   */
  private static final String ACC_ADDRESS_SEARCH_ACTIVITY_SEARCH =
      "acc_address_search_activity_search";

  /**
   * Pending debounce timer, or null when none; as a static field it is shared by every instance of
   * this activity, and both onTextChanged and onDestroy cancel and clear it.
   */
  private static Timer searchTimer;

  private LoadingLayout loadingLayout;
  private TitleBar titleBar;
  private EditText searchEdit;
  private RecyclerView recyclerView;

  /**
   * City code passed to both search requests; readIntentData sets it from the value that start
   * stores in the intent.
   */
  private String cityCode;
  /**
   * Most recent result of either search, read by setResumed; each successful response replaces it
   * rather than adding to it.
   */
  private List<PoiItemModel> poiItems;
  private PoiItemAdapter adapter;

  /**
   * Reads the city code that start stores under "string_data_key"; getStringExtra yields null when
   * the intent lacks that extra.
   */
  @SuppressLint("HandlerLeak")
  private void readIntentData() {
    cityCode = getIntent().getStringExtra("string_data_key");
  }

  /**
   * Wires the title bar, the search field and the list; it must run after initViews because every
   * listener here uses views and the adapter created there.
   */
  private void setupListeners() {
    titleBar.setTitleBarListener(
        new TitleBar.EmptyTitleBarListener() {
          @Override
          public void onClickLeftImg() {
            super.onClickLeftImg();
            onBackPressed();
          }

          @Override
          public void onClickRightTv() {
            // The right-hand title text clears the query, and the resulting text change then runs
            // the empty-query branch below.
            super.onClickRightTv();
            searchEdit.setText("");
          }
        });

    searchEdit.addTextChangedListener(
        new SimpleTextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            String query = ParseUtils.toTrimmedString(s.toString());
            // debounce: restart the timer on every change, and drop it when the field empties
            if (searchTimer != null) {
              searchTimer.cancel();
              searchTimer = null;
            }
            // Example: typing "a" then "ab" within 100 ms cancels the first timer, so only "ab" is
            // posted; clearing the field cancels any pending search and empties the list without a
            // request.
            if (query.length() < 1) {
              titleBar.disableRightText();
              adapter.setNewData(null);
            } else {
              titleBar.showRightText();
              searchTimer = new Timer();
              // A new Timer is made per query because a cancelled java.util.Timer cannot schedule
              // again; the task runs on the timer's own thread, not the main thread.
              searchTimer.schedule(new SearchTimerTask(query), 100);
            }
          }
        });
    // Enter runs searchPois at once, independent of the debounce timer.
    searchEdit.setOnKeyListener(new SearchKeyListener());

    KeyboardUtils2.showSoftInputDelayed(this, 100);
    // Touching the result list hides the keyboard of the search field.
    recyclerView.setOnTouchListener(new HideKeyboardOnTouchListener(this, searchEdit));
  }

  private void initViews() {
    loadingLayout = findViewById(R.id.loadingLayout);
    // Starts on the content layout rather than a loading page, since nothing is fetched until the
    // user types.
    loadingLayout.showCurrentLayout();
    titleBar = (TitleBar) findViewById(R.id.titleBar);
    titleBar.disableRightText();
    searchEdit = (EditText) findViewById(R.id.searchEdit);

    // adapter
    adapter = new PoiItemAdapter((itemView, item) -> selectPoi(item));
    adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    // add empty footer
    TextView footerView = new TextView(this);
    // A blank 20dp footer adds space below the last row.
    footerView.setMinHeight(SizeUtils.dp2px(20));
    adapter.addFooterView(footerView);
  }

  @Override
  public void onBackPressed() {
    // The keyboard is hidden first and the slide-out finish is posted 300 ms later, so finishing
    // follows the hide request; selectPoi also closes the screen through this method after
    // setResult.
    KeyboardUtils.hideSoftInput(this);
    final Handler handler = new Handler();
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            finishWithSlideOut();
          }
        },
        300);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_acc_address_search);

    // initViews must come before setupListeners, which uses the views and adapter it creates.
    initViews();

    readIntentData();

    setupListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling here stops a scheduled task from posting a search after the screen is destroyed.
    if (searchTimer != null) {
      searchTimer.cancel();
      searchTimer = null;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {
    // Only the debounced search action is handled; its message carries the trimmed query string.
    switch (event.getAction()) {
      case ACC_ADDRESS_SEARCH_ACTIVITY_SEARCH:
        String query = (String) event.getMessage();
        loadPoiList(query, this.cityCode);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration covers only the started state, so events posted while the screen is stopped are
    // not delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Enter-key search: asks searchPoiItems for the query and city with the arguments 0 and 20, then
   * calls setResumed(false) so an empty answer shows the out-of-range message.
   */
  private void searchPois(final String query, String cityCode) {
    if (EmptyUtils2.isEmpty(query)) {
      return;
    }

    ApiUrls.createDefaultApiService()
        .searchPoiItems(query, cityCode, 0, 20)
        .enqueue(
            new ApiCallback<PoiItemListResultModel>() {
              @Override
              public void onSuccess(PoiItemListResultModel response) {
                super.onSuccess(response);
                poiItems = response.getItems();
                setResumed(false);
              }
            });
  }

  /**
   * Renders poiItems: a non-empty list replaces the adapter data and shows the content layout.
   * With null or empty items the list is cleared, and only for the Enter search (fromSearch false)
   * is the out-of-range title shown and the keyboard hidden; debounced suggestions that return
   * nothing just leave an empty list.
   */
  private void setResumed(boolean fromSearch) {
    if (poiItems != null && poiItems.size() > 0) {
      adapter.setNewData(poiItems);
      loadingLayout.showCurrentLayout();
    } else {
      adapter.setNewData(null);
      if (!fromSearch) {
        loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.search_is_out_range));
        KeyboardUtils2.hideSoftInput(this);
      }
    }
  }

  /**
   * Converts the city name to a code before launching, and passes requestCode so the caller can
   * receive the RESULT_OK intent built in selectPoi.
   */
  public static void start(Context context, String cityName, int requestCode) {
    Intent intent = new Intent(context, AccAddressSearchActivity.class);
    intent.putExtra(
        "string_data_key", SystemConfigCityModel.cityName2CityCode(cityName));
    ActivityNavigator.startActivityWithLogin(
        context, intent, ActivityNavigator.TransitionAnim.ALPHA, requestCode, false);
  }

  /**
   * Debounced suggestion lookup; an empty query returns without a request, and results go through
   * setResumed(true), so an empty answer only clears the list.
   */
  private void loadPoiList(final String query, String cityCode) {
    if (EmptyUtils2.isEmpty(query)) {
      return;
    }

    ApiUrls.createDefaultApiService()
        .getPoiSuggestions(query, cityCode)
        .enqueue(
            new ApiCallback<List<PoiItemModel>>() {
              @Override
              public void onSuccess(List<PoiItemModel> response) {
                super.onSuccess(response);
                poiItems = response;
                setResumed(true);
              }
            });
  }

  /**
   * Shows a loading dialog and asks the secondary service whether the chosen address is valid for
   * the store id of the current mode.
   */
  private void selectPoi(final PoiItemModel poiItem) {
    LoadingDialog.showLoading(false);
    ApiUrls.createSecondaryApiService()
        .checkPoiAddress(poiItem, RushStoreHelper.getStoreIdForMode())
        .enqueue(
            new ApiCallback<BooleanResultModel>() {
              @Override
              public void onSuccess(BooleanResultModel response) {
                super.onSuccess(response);

                KeyboardUtils2.hideSoftInput(AccAddressSearchActivity.this);

                // A true answer returns the item under "serializable_data_key" with RESULT_OK,
                // then closes via onBackPressed.
                if (response.getResult()) {
                  Intent intent = new Intent();
                  intent.putExtra("serializable_data_key", poiItem);
                  setResult(RESULT_OK, intent);
                  onBackPressed();
                } else {
                  // A store id of 0 gets a plain message that includes the service phone number;
                  // any other store id gets the clickable text built below.
                  if (RushStoreHelper.getStoreIdForMode() == 0) {
                    loadingLayout.showEmptyTitle(
                        ResourceUtils.getFormattedString(
                            R.string.tips_search_poi_out_range, PhoneDialog.getServiceTel()));
                  } else {
                    // the last 6 characters of the text become a colored link
                    String text =
                        ResourceUtils.getFormattedString(R.string.rush_address_exception3, poiItem.getPoiName());
                    SpannableStringBuilder spanString = new SpannableStringBuilder(text);
                    // Example: if the formatted text is 30 characters long, both spans cover
                    // indexes 24 to 30, colouring that tail and making it open
                    // RushDeliveryRangeActivity.
                    spanString.setSpan(
                        new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.green_text_cart)),
                        text.length() - 6,
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanString.setSpan(
                        new NoUnderlineClickableSpan() {
                          @Override
                          @Instrumented
                          public void onClick(View widget) {
                            VdsAgent.onClick(this, widget);
                            RushDeliveryRangeActivity.start(AccAddressSearchActivity.this);
                          }
                        },
                        text.length() - 6,
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The empty layout is shown before its text is replaced, and
                    // LinkMovementMethod is set because a ClickableSpan in a TextView only
                    // receives taps when a link movement method is installed.
                    loadingLayout.showEmptyDefault();
                    loadingLayout.getEmptyLayoutTextTextView()
                        .setText(spanString);
                    loadingLayout.getEmptyLayoutTextTextView()
                        .setMovementMethod(LinkMovementMethod.getInstance());
                  }
                }
              }
            });
  }

  /**
   * Carries one query off the timer thread: run only posts a MessageEvent, which onMessageEvent
   * then receives on the main thread.
   */
  private class SearchTimerTask extends TimerTask {

    private String query;

    @Override
    public void run() {
      EventBusUtils.post(new MessageEvent(ACC_ADDRESS_SEARCH_ACTIVITY_SEARCH, query));
    }

    private SearchTimerTask(String query) {
      this.query = query;
    }
  };

  /**
   * Handles Enter in the search field; blank or whitespace-only text is ignored.
   */
  private class SearchKeyListener extends EnterKeyListener {

    @Override
    public void onEnterPressed() {
      String searchText = searchEdit.getText().toString().trim();

      if (EmptyUtils2.isEmpty(searchText)) {
        return;
      }

      searchPois(searchText, cityCode);
    }
  }
}
