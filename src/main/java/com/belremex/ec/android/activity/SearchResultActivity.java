/*
 * Shows one search screen that holds a short item list and a short recipe list for a single
 * keyword. The keyword comes from the "intent_data_key" extra in onCreate or onNewIntent and
 * passes through applyKeyword to performSearch. performSearch records the keyword in history,
 * shows loading and queues one search request, and its callback hands the result to showResults.
 * The keyword field is shared state: the title-bar search box, the two "more" links and the retry
 * button all read it at click time, and a late response is dropped if it no longer matches it.
 * Cart badge events arrive only between onResume and onPause.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.list.ItemAdapter;
import com.belremex.ec.android.adapter.list.RecipeAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.recipe.RecipeListResultModel;
import com.belremex.ec.android.model.tag.SearchResultModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity {

    private TitleBar titleBar;
    private LoadingLayout loadingLayout;
    /**
     * Analytics instance: the page name is set on it once in onCreate, and performSearch passes it
     * to AnalyticsTracker with the current keyword on each search.
     */
    private GrowingIO growingIO;

    private ItemAdapter itemAdapter;
    private RecipeAdapter recipeAdapter;

    /**
     * Current keyword. It is assigned only after the empty check, so it stays null until a
     * non-empty extra arrives. Click handlers read it when they fire, not when they are attached.
     */
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_layout);

        growingIO = GrowingIO.getInstance();
        growingIO.setPageName(this, "\u641c\u7d22\u7ed3\u679c\u9875");

        // initViews must run before applyKeyword, because applyKeyword writes into titleBar and
        // performSearch uses loadingLayout, and both are looked up there.
        initViews();

        applyKeyword(getIntent().getStringExtra("intent_data_key"));

        // The listeners are attached after the first search is queued, which is safe because they
        // read keyword only when clicked.
        initTitleBar();
    }

    /**
     * A null or empty keyword closes the screen through onBackPressed instead of searching. On the
     * start path, a screen without a keyword is therefore closed at once, and a later intent with
     * an empty keyword also closes the screen that is already open.
     */
    private void applyKeyword(String keyword) {
        if (EmptyUtils2.isEmpty(keyword)) {
            onBackPressed();
            return;
        }
        this.keyword = keyword;
        // Puts the keyword into the title bar's search box so the searched text stays visible.
        titleBar.searchHintText.setText(this.keyword);
        performSearch(keyword);
    }

    /**
     * Queues one search, passing 0 and 0 as the two numeric arguments. The full-screen loading
     * view is shown only while the inherited flag is false, but the loading dialog is shown on
     * every call, retries included.
     */
    private void performSearch(String keyword) {
        if (EmptyUtils2.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        if (EmptyUtils2.isEmpty(keyword)) {
            return;
        }
        // Every search, retries included, adds the keyword to history.
        SearchHistory.addHistoryTag(keyword);
        if (!flag) {
            loadingLayout.showLoading();
        }
        AnalyticsTracker.setSearchPageVariables(this, growingIO, this.keyword);
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().search(this.keyword, 0,
                0).enqueue(new ApiCallback<SearchResultModel>() {

            @Override
            public void showToast(String msg) {
                if (!flag) {
                    loadingLayout.showError(msg, new RetryClickListener());
                } else {
                    super.showToast(msg);
                }
            }

            @Override
            public void onSuccess(SearchResultModel result) {
                super.onSuccess(result);
                // A null result, or one for a keyword replaced since, leaves the layout as it was.
                if (null == result || !keyword.equals(SearchResultActivity.this.keyword)) {
                    return;
                }
                showResults(result);
            }
        });
    }

    /**
     * Looks up the title bar and loading layout, gives the search box 6dp side margins, then
     * builds both lists.
     */
    private void initViews() {
        // title bar
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The cast requires the search box's parent to be a FrameLayout. With any other parent
        // type, getLayoutParams returns a different class and this line throws ClassCastException.
        FrameLayout.LayoutParams leftAndRightLP = (FrameLayout.LayoutParams) titleBar
                .searchLayout.getLayoutParams();
        leftAndRightLP.rightMargin = SizeUtils.dp2px(6f);
        leftAndRightLP.leftMargin = SizeUtils.dp2px(6f);

        // loading
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        initLists();
    }

    private void initLists() {
        initItemList();
        initRecipeList();
    }

    /**
     * The left icon closes the screen and the right icon opens the cart. Tapping the search box
     * opens the search screen prefilled with the current keyword, and the two "more" links open
     * the item and recipe search screens for the same keyword.
     */
    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {

            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(SearchResultActivity.this);
            }

            @Override
            public void onClickSearch() {
                super.onClickSearch();
                SearchActivity.start(SearchResultActivity.this, keyword);
            }
        });

        findViewById(R.id.item_more_text).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SearchItemActivity.start(SearchResultActivity.this, keyword);
            }
        });

        findViewById(R.id.recipe_more_text).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SearchRecipeActivity.start(SearchResultActivity.this, keyword);
            }
        });
    }

    /**
     * Nested scrolling is off, so this list does not take part in nested scrolling with an
     * enclosing scrolling parent.
     */
    private void initItemList() {
        RecyclerView itemListView = (RecyclerView) findViewById(R.id.item_list);
        itemListView.setLayoutManager(new LinearLayoutManager(this));
        itemListView.setNestedScrollingEnabled(false);
        itemAdapter = new ItemAdapter();
        // setNewData in showResults replaces this adapter's data wholesale, so the list never
        // mixes entries from two searches.
        itemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        itemListView.setAdapter(itemAdapter);
    }

    /**
     * Same setup as the item list, applied to the recipe list and its adapter.
     */
    private void initRecipeList() {
        RecyclerView recipeListView = (RecyclerView) findViewById(R.id.recipe_list);
        recipeListView.setLayoutManager(new LinearLayoutManager(this));
        recipeListView.setNestedScrollingEnabled(false);
        recipeAdapter = new RecipeAdapter();
        recipeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recipeListView.setAdapter(recipeAdapter);
    }

    /**
     * The badge is refreshed from CartManager only when the title bar has a badge view and
     * RushStoreHelper.getStoreIdForMode() returns 0. For any other value nothing changes here,
     * although cart events still set the count in onMessageEvent.
     */
    private void refreshCartBadge() {
        if (null != titleBar.cartMsgView &&
                RushStoreHelper.getStoreIdForMode() == 0) {
            CartManager.updateCartBadge(titleBar.cartMsgView);
        }
    }

    /**
     * Every close path ends here, including applyKeyword on an empty keyword. It finishes with a
     * fade-out, which matches the ALPHA transition passed in start.
     */
    @Override
    public void onBackPressed() {
        finishWithFadeOut();
    }

    /**
     * Runs on the main thread. Only the cart badge action is handled, setting the badge to the
     * count carried in the message; other actions fall through the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                titleBar.cartMsgView.setMsgCount((int) event.getMessage());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so the activity is registered
        // exactly once while it is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Cart events sent while the screen was paused were not delivered, so the badge is read
        // again on each resume.
        refreshCartBadge();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The analytics agent is told about the new intent before the base class handles it.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A new intent reuses this screen instead of stacking another one. A non-empty keyword
        // replaces the current keyword and searches again; an empty one closes the screen.
        applyKeyword(intent.getStringExtra("intent_data_key"));
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retries with the keyword field as it is now, which may be newer than the keyword of
            // the search that failed.
            performSearch(keyword);
        }
    }

    /**
     * The loading layout shows content if at least one section has entries; otherwise it shows the
     * empty message formatted with the keyword. After that, each section is shown or hidden on its
     * own. A section that gets no entries is only hidden, so its adapter keeps the data from the
     * previous search.
     */
    private void showResults(SearchResultModel searchResultModel) {
        ItemListResultModel itemListResultModel = searchResultModel.getItemListResult();
        RecipeListResultModel recipeListResultModel = searchResultModel.getRecipeListResult();

        if (null == itemListResultModel
                || itemListResultModel.getItems().size() <= 0) {
            if (null == recipeListResultModel
                    || recipeListResultModel.getRecipes().size() <= 0) {
                loadingLayout.showEmptyTitle(ResourceUtils.getFormattedString(R.string
                        .search_result_empty_msg_format, this.keyword));
            } else {
                loadingLayout.showCurrentLayout();
            }
        } else {
            loadingLayout.showCurrentLayout();
        }

        // Null and a zero-size list are treated alike, so the item section is hidden in both
        // cases.
        if (null == itemListResultModel
                || itemListResultModel.getItems().size() <= 0) {
            findViewById(R.id.item_top_part).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item_top_part).setVisibility(View.VISIBLE);
            // The count line and the "more" link appear only when the server total exceeds 3.
            // Otherwise the link and the count text are hidden.
            if (itemListResultModel.getTotalSize() > 3) {
                TextView resultCountTextView = (TextView) findViewById(R.id
                        .item_result_count_text);
                SpannableString spanString = new SpannableString(ResourceUtils.getFormattedString(R.string
                    .result_item_count_format, this.keyword));
                ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColorRes(R.color
                    .main_focus_color));
                // the keyword starts after a four-character prefix in the formatted text
                spanString.setSpan(span, 4, 4 + this.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultCountTextView.setText(spanString);
                resultCountTextView.setVisibility(View.VISIBLE);
                findViewById(R.id.item_more_text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_result_count_text).setVisibility(View.GONE);
                findViewById(R.id.item_more_text).setVisibility(View.GONE);
            }
            // Replaces the list rather than appending to it. The server total can exceed the
            // entries shown here, which is why the "more" link exists.
            itemAdapter.setNewData(itemListResultModel.getItems());
        }

        if (null == recipeListResultModel
                || recipeListResultModel.getRecipes().size() <= 0) {
            findViewById(R.id.recipe_top_part).setVisibility(View.GONE);
        } else {
            findViewById(R.id.recipe_top_part).setVisibility(View.VISIBLE);
            if (recipeListResultModel.getTotalSize() > 3) {
                TextView resultCountTextView = (TextView) findViewById(R.id
                        .recipe_result_count_text);
                SpannableString spanString = new SpannableString(ResourceUtils.getFormattedString(R.string
                    .result_recipe_count_format, this.keyword));
                ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColorRes(R.color
                    .main_focus_color));
                // Same fixed four-character offset as the item count line. If the prefix of the
                // recipe format string changes length, these offsets must change with it or the
                // wrong characters get coloured.
                spanString.setSpan(span, 4, 4 + this.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultCountTextView.setText(spanString);
                resultCountTextView.setVisibility(View.VISIBLE);
                findViewById(R.id.recipe_more_text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.recipe_result_count_text).setVisibility(View.GONE);
                findViewById(R.id.recipe_more_text).setVisibility(View.GONE);
            }
            recipeAdapter.setNewData(recipeListResultModel.getRecipes());
        }
    }

    /**
     * Puts the keyword into the extra that onCreate and onNewIntent read, then starts the screen
     * through ActivityNavigator.startActivityWithLogin with the ALPHA transition.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("intent_data_key", keyword);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator
                .TransitionAnim.ALPHA, -1, false);
    }
}
