/*
 * Drives the search entry screen. onCreate finds the views, binds the listeners and then reads the
 * intent to set the hint for the search type, load hot keywords and history, and prefill any
 * keyword passed in. Typing is debounced through a Timer whose task posts an EventBus message, and
 * onMessageEvent receives it on the main thread and requests tips for the tip list. Choosing a
 * tip, a hot or history tag, or pressing Enter calls search, which opens the result screen for
 * searchType and then closes this screen. The activity receives that tip message only while
 * registered, between onStart and onStop.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.list.SearchTipAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.EnterKeyListener;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.listener.SimpleTextWatcher;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.tag.HotAndHistoryModel;
import com.belremex.ec.android.model.tag.SearchTipModel;
import com.belremex.ec.android.model.tag.SearchTipResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.tag.TagContainerLayout;
import com.belremex.ec.android.vendor.view.tag.TagView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    private SearchTipAdapter tipAdapter;
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * 搜索类型:
     * 0 搜索商品 + 食谱
     * 1 搜索商品
     * 2 搜索食谱
     */
    private int searchType;
    /**
     * Static, so one pending debounce timer is shared by every instance of this screen. Each
     * keystroke cancels and replaces it, and onDestroy cancels it and resets it to null.
     */
    private static Timer searchTimer;

    /**
     * Must run after initViews and bindListeners because it uses searchInput and loadingLayout,
     * and setting the prefilled text fires the watcher. A searchType outside 0 to 2 keeps the hint
     * from the layout.
     */
    private void initIntentData() {
        loadHotAndHistory();
        // A missing extra gives 0, the combined search described above.
        searchType = getIntent().getIntExtra("intent_data_key_b", 0);
        switch (searchType) {
            case 0:
                searchInput.setHint(ResourceUtils.getStringRes(R.string.nav_search));
                break;
            case 1:
                searchInput.setHint(ResourceUtils.getStringRes(R.string.nav_search_item));
                break;
            case 2:
                searchInput.setHint(ResourceUtils.getStringRes(R.string.nav_search_recipe));
                break;
        }

        String input = getIntent().getStringExtra("intent_data_key");
        // Besides the direct tip request here, setText on the next line also runs the text
        // watcher, which schedules its own debounced request for the same trimmed value.
        if (EmptyUtils2.isNotEmpty(input)) {
            loadSearchTips(input);
            searchInput.setText(input);
            // Puts the cursor after the prefilled text, so typing continues at its end.
            searchInput.setSelection(input.length());
        }
        KeyboardUtils2.showSoftInput(this, 200);
    }

    private void bindListeners() {
        // The right text of the title bar works as a clear button and is shown only while the
        // field holds non-empty text.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // Emptying the field runs the watcher's empty branch, which hides this right text,
                // clears the tips and cancels any pending timer.
                searchInput.setText("");
            }
        });

        findViewById(R.id.search_history_clear).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                clearSearchHistory();
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = ParseUtils.toTrimmedString(s.toString());
                // Debounce: typing "abc" quickly leaves only the last timer alive. One tip
                // request for "abc" then fires 100 ms after the final keystroke, and emptying the
                // field drops the pending one.
                if (searchTimer != null) {
                    searchTimer.cancel();
                    searchTimer = null;
                }
                // An empty value hides the clear text, drops all tip rows and hides the tip panel.
                // A non-empty value shows the clear text and schedules a fresh request.
                if (val.length() < 1) {
                    titleBar.hideRightText();
                    tipAdapter.setNewData(null);
                    findViewById(R.id.search_tips).setVisibility(View.GONE);
                } else {
                    titleBar.showRightText();
                    searchTimer = new Timer();
                    // TimerTask runs on the Timer's own background thread, so the task only posts
                    // an event and the MAIN-thread subscriber does all the view work.
                    searchTimer.schedule(new SearchTimerTask(val), 100);
                }
            }
        });

        // Enter in the field starts a search through SearchKeyListener.
        searchInput.setOnKeyListener(new SearchKeyListener());

        // Touching the tip list or the scroll view dismisses the keyboard through the shared
        // listener.
        findViewById(R.id.search_tip_list).setOnTouchListener(new HideKeyboardOnTouchListener(this, searchInput));
        findViewById(R.id.search_scroll_view).setOnTouchListener(new HideKeyboardOnTouchListener(this, searchInput));
    }


    /**
     * Tapping a tip searches its tag name directly. The footer is an empty TextView with a 20 dp
     * minimum height, which leaves space below the last tip.
     */
    private void initTipList() {
        RecyclerView tipList = findViewById(R.id.search_tip_list);
        tipList.setLayoutManager(new LinearLayoutManager(this));
        tipList.setNestedScrollingEnabled(false);
        tipAdapter = new SearchTipAdapter(new OnResultCallback<SearchTipModel>() {
            @Override
            public void onResult(int position, SearchTipModel result) {
                search(result.getTagName());
            }
        });

        tipAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        tipList.setAdapter(tipAdapter);
        TextView footerView = new TextView(this);
        footerView.setMinHeight(SizeUtils.dp2px(20));
        tipAdapter.addFooterView(footerView);
    }

    private void setupTipList() {
        initTipList();
    }

    /**
     * Must run first in onCreate because bindListeners and initIntentData read these fields. The
     * clear text starts hidden because the field starts empty.
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.hideRightText();

        loadingLayout = findViewById(R.id.loading_layout);
        searchInput = findViewById(R.id.search_input);

        setupTipList();
    }

    /**
     * Until isFirstLoadOver is true, the whole page shows a loading state, and a failure replaces
     * it with an error view that has a retry button. Once it is true, failures only toast.
     */
    private void loadHotAndHistory() {

        if (!isFirstLoadOver) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().hotAndHistory().enqueue(new ApiCallback<HotAndHistoryModel>() {
            @Override
            public void showToast(String message) {
                if (!isFirstLoadOver) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(HotAndHistoryModel model) {
                super.onSuccess(model);
                // The tags are filled before showCurrentLayout swaps the loading or error view
                // back to the content.
                showHotAndHistory(model);
                loadingLayout.showCurrentLayout();
            }
        });
    }

    /**
     * When logged out, history lives only in the local SearchHistory store, so it is cleared on
     * the device and the panel is reloaded. When logged in, the server is asked through
     * checkClearHistory.
     */
    private void clearSearchHistory() {
        if (!AuthSession.isLoggedIn()) {
            SearchHistory.clearHistory();
            loadHotAndHistory();
            return;
        }

        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().checkClearHistory().enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel model) {
                super.onSuccess(model);
                // A null model or a false result leaves the history panel as it is. Only a true
                // result reloads the hot keywords and history from the server.
                if (model == null || !model.getResult()) {
                    return;
                }
                loadHotAndHistory();

            }
        });
    }

    /**
     * Hides the keyboard, then finishes 300 ms later through a Handler on the main looper. Because
     * search also calls this method, every path that leaves this screen goes through the same
     * delay and slide-out.
     */
    @Override
    public void onBackPressed() {

        KeyboardUtils2.hideSoftInput(SearchActivity.this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithSlideOut();
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: views first, then listeners, then the intent data that fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        bindListeners();
        initIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending task from posting a tip event after the screen is gone,
        // and resetting the static field lets the next instance start clean.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * Receives the keyword that SearchTimerTask posts and requests tips on the main thread. The
     * cast relies on that task always posting a String, and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "search_activity_search":
                loadSearchTips((String) event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so tip events are handled only while the screen is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private class SearchKeyListener extends EnterKeyListener {

        @Override
        public void onEnterPressed() {
            // Trimmed text. A blank field makes Enter do nothing.
            String keyword = searchInput.getText().toString().trim();
            if (EmptyUtils2.isEmpty(keyword)) {
                return;
            }
            search(keyword);
        }
    }

    /**
     * Type 0 opens SearchResultActivity with just the keyword. Types 1 and 2 pass fromSearchPage
     * true, so those screens open with the ALPHA transition and close with slide-out. Any other
     * type opens nothing, but this screen still closes through onBackPressed.
     */
    private void search(final String keyword) {

        KeyboardUtils.hideSoftInput(this);
        switch (searchType) {
            case 0:
                SearchResultActivity.start(this, keyword);
                break;
            case 1:
                SearchItemActivity.start(this, keyword, true);
                break;
            case 2:
                SearchRecipeActivity.start(this, keyword, true);
                break;
            default:
                break;
        }

        onBackPressed();
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO SDK before reloading the hot keywords and
            // history.
            VdsAgent.onClick(this, v);
            loadHotAndHistory();
        }
    }

    /**
     * Keeps the keyword as it was when the task was scheduled, so later typing does not change
     * what this task posts.
     */
    private class SearchTimerTask extends TimerTask {

        private String keyword;

        public SearchTimerTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            EventBusUtils.post(new MessageEvent("search_activity_search", keyword));
        }
    }

    private void loadSearchTips(String keyword) {

        if (EmptyUtils2.isEmpty(keyword)) {
            return;
        }

        if (EmptyUtils2.isEmpty(keyword)) {
            return;
        }

        // The request carries searchType, so tips follow the chosen type. A null model leaves the
        // tip panel untouched.
        ApiUrls.createDefaultApiService().searchTips(keyword, searchType).enqueue(new ApiCallback<SearchTipResultModel>() {
            @Override
            public void onSuccess(SearchTipResultModel model) {
                super.onSuccess(model);

                if (model == null) {
                    return;
                }
                findViewById(R.id.search_tips).setVisibility(View.VISIBLE);
                // The highlight keyword is the field's current trimmed text, read when the
                // response arrives, not the keyword that was requested.
                tipAdapter.setDataWithKeyword(model.getSearchTipList(), searchInput.getText().toString().trim());

                loadingLayout.showCurrentLayout();
            }
        });
    }

    /**
     * Opens the combined search (type 0).
     */
    public static void start(Context context, String keywords) {
        start(context, keywords, 0);
    }

    /**
     * @param searchType 搜索类型:
     *                   0 搜索商品 + 食谱
     *                   1 搜索商品
     *                   2 搜索食谱
     */
    public static void start(Context context, String keywords, int searchType) {
        // Writes the extras that initIntentData reads, then launches through the login-aware
        // navigator with the ALPHA transition.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("intent_data_key", keywords);
        intent.putExtra("intent_data_key_b", searchType);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.ALPHA, -1, false);
    }

    /**
     * Hot tags are always set. History comes from the server model when logged in and from the
     * local SearchHistory store otherwise, and a null or empty list hides the history section. A
     * tag click searches its text, while long and cross clicks do nothing.
     */
    private void showHotAndHistory(HotAndHistoryModel model) {

        TagContainerLayout hotTags = findViewById(R.id.hot_tags);
        hotTags.setTags(model.getHotKeywords());
        hotTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                search(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });


        List<String> histories;

        if (AuthSession.isLoggedIn()) {
            histories = model.getSearchHistories();
        } else {
            histories = SearchHistory.getHistoryTags();
        }

        if (histories == null || histories.size() <= 0) {
            findViewById(R.id.search_history_view).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.search_history_view).setVisibility(View.VISIBLE);
        TagContainerLayout tagLayout = findViewById(R.id.history_tags);
        tagLayout.setTags(histories);
        tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                search(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }
}
