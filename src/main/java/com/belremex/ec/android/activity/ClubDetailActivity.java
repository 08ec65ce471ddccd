/*
 * Shows one club event. It reads the event id from the launching intent, fetches the event through
 * the API service, and fills the header, costs, info rows, sign-up bar, detail list and article
 * list from the returned model. Rendering happens only in loadDetail's success callback, after
 * event is assigned, so the render methods rely on event being set. Sign-up either opens the
 * sign-up screen, requires login, or offers a login-or-continue popup, and a RESULT_OK from either
 * child screen triggers a refetch. The inherited flag moves loading and error display from the
 * full-page loading layout to a dialog and toast once a first load has succeeded.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.ListViewAdapter;
import com.belremex.ec.android.adapter.ViewHolder;
import com.belremex.ec.android.adapter.club.ClubEventAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.model.club.ArticleModel;
import com.belremex.ec.android.model.club.ClubEventCostModel;
import com.belremex.ec.android.model.club.ClubEventModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.HtmlUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;
import com.belremex.ec.android.view.NoScrollListView;
import com.belremex.ec.android.view.PopupDialog;

import java.util.List;
import java.util.Locale;

public class ClubDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a finished sign-up (plain refetch) from a
     * finished login (refetch, then press the sign-up button again).
     */
    private static final int REQUEST_CODE_ACTIVITY_CLUB_SIGN_UP = 290;
    private static final int REQUEST_CODE_ACTIVITY_CLUB_LOGIN = 291;

    /**
     * Each related-article row shows the title, the creation time formatted as yyyy-MM-dd and a
     * rounded cover. Tapping a row opens the secure base URL plus "/articles/" plus the article
     * id.
     */
    private static class ArticleAdapter extends ListViewAdapter<ArticleModel> {
        public ArticleAdapter(Activity activity, List<ArticleModel> objects, int layoutId) {
            super(activity, objects, layoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, final ArticleModel article, int position) {
            viewHolder.setText(R.id.text_title, article.getTitle());
            viewHolder.setText(R.id.text_date, DateUtils.formatDate("yyyy-MM-dd", article.getCreateTime()));
            GlideImageUtils.loadRoundedSmall(article.getCover(), (ImageView) viewHolder.findView(R.id.image_view));
            viewHolder.findView(R.id.layout_article)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ActivityNavigator.openUrl(activity, ApiUrls.getSecureBaseUrl() + "/articles/" + article.getId());
                        }
                    });
        }
    }

    /**
     * Set as the retry action of the loading layout's error state; it refetches the same eventId
     * without the automatic sign-up click.
     */
    private class DetailRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            ClubDetailActivity.this.reload();
        }
    }

    private GrowingIO analytics;

    private LoadingLayout loadingLayout;

    private TitleBar titleBar;

    /**
     * Set from the intent extra, or -1 when the extra is absent; loadFromIntent rejects any
     * negative value.
     */
    private int eventId;
    /**
     * Stays null until the first successful response; the render methods and onClick read it
     * without a null check.
     */
    private ClubEventModel event;
    private ClubEventAdapter detailAdapter;
    private NoScrollListView articleList;

    /**
     * The detail heading, its container and divider7 are shown or hidden together. They appear
     * only when the event has at least one detail entry, and only then is the list handed to the
     * adapter.
     */
    private void updateDetailsVisibility() {
        if (event != null && event.getDetails().size() > 0) {
            detailAdapter.setNewData(event.getDetails());
            findViewById(R.id.text_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.divider7).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_detail).setVisibility(View.GONE);
            findViewById(R.id.layout_detail).setVisibility(View.GONE);
            findViewById(R.id.divider7).setVisibility(View.GONE);
        }
    }

    /**
     * Each cost description becomes its own secondary-colored TextView. removeAllViews runs first
     * so that a reload does not append a second copy; an empty or null cost list leaves the
     * container as it was.
     */
    private void renderCosts() {
        List<ClubEventCostModel> costs = event.getCosts();
        if (EmptyUtils2.isNotEmpty(costs)) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_costs);
            linearLayout.removeAllViews();
            for (ClubEventCostModel model : costs) {
                TextView textView = new TextView(this);
                textView.setText(model.getCostDesc());
                textView.setTextColor(ResourceUtils.getColorRes(R.color.textSecondary));
                // The size is applied as raw pixels, so the dimension value is used without any
                // further scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                        , ResourceUtils.getDimensionPx(R.dimen.textNormal));
                linearLayout.addView(textView);
            }
        }
    }

    private void renderSignUp() {
        ((TextView) findViewById(R.id.text_date6)).setText(event.getSignUpDatetimeStr());

        TextView signedUpQtyText = (TextView) findViewById(R.id.text_enroll_number);
        // Locale.CHINA fixes the number formatting whatever the device locale is, and a null
        // signed-up count is shown as 0.
        signedUpQtyText.setText(String.format(Locale.CHINA, getString(R.string.club_signed_up_format)
                , ParseUtils.intValueOrDefault(event.getSignedUpQty(), 0)));

        TextView signUpText = (TextView) findViewById(R.id.btn_enroll);
        signUpText.setText(event.getSignUpButtonStr());

        // The enabled state mirrors isSignUpAvailable. loadDetail also reads this state before
        // pressing the button automatically after a login.
        if (event.isSignUpAvailable()) {
            signUpText.setEnabled(true);
        } else {
            signUpText.setEnabled(false);
        }
    }

    /**
     * A missing or negative id shows a warning and closes the screen. The return prevents a
     * request with an invalid id.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        eventId = intent.getIntExtra("intent_data_key", -1);
        if (eventId < 0) {
            ToastHelper.showWarning(this.getResources().getString(R.string.club_invalid_event_please_retry));
            finishWithSlideUp();
            return;
        }
        loadDetail(eventId, false);
    }

    /**
     * Button clicks go to onClick, and the back arrow goes to onBackPressed. The scroll view's
     * fade progress drives updateTitleAlpha, and calling it with 0 first sets the transparent
     * starting state before any scroll happens.
     */
    private void bindListeners() {
        findViewById(R.id.btn_enroll).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);

        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {

            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        XNestedScrollView nestedScrollView = (XNestedScrollView) findViewById(R.id.nested_scroll_view);
        nestedScrollView.setScaleView(findViewById(R.id.image_top));
        updateTitleAlpha(0);
        nestedScrollView.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                updateTitleAlpha(progress);
            }
        });
    }

    /**
     * Nested scrolling is turned off so that the outer nested scroll view handles all scrolling
     * and the list lays out at full height inside it.
     */
    private void setupDetailList() {
        RecyclerView detailList = (RecyclerView) findViewById(R.id.detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        detailList.setLayoutManager(linearLayoutManager);
        detailList.setNestedScrollingEnabled(false);

        detailAdapter = new ClubEventAdapter();
        detailList.setAdapter(detailAdapter);
    }

    /**
     * This must run before loadFromIntent, because loadDetail uses loadingLayout and its success
     * path uses titleBar, detailAdapter and articleList.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        setupDetailList();
        articleList = (NoScrollListView) findViewById(R.id.article_lists);
    }

    /**
     * The popup is anchored to the bottom of the content view and offers three actions. Login
     * starts the login screen with the login request code, continuing opens the sign-up screen
     * without logging in, and close only dismisses. An exception while building or showing the
     * popup is printed and leaves the screen unchanged.
     */
    private void showSignUpDialog() {
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.popup_login_or_not_dialog);
            final PopupDialog popup = builder.build();
            popup.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            popup.findViewById(R.id.text_login).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    popup.dismiss();
                    ActivityNavigator.startActivityWithLogin(ClubDetailActivity.this, new Intent(ClubDetailActivity.this, AccLoginActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN,REQUEST_CODE_ACTIVITY_CLUB_LOGIN, false);
                }
            });
            popup.findViewById(R.id.text_registered).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    popup.dismiss();
                    ClubSignUpActivity.start(ClubDetailActivity.this, event, REQUEST_CODE_ACTIVITY_CLUB_SIGN_UP);
                }
            });
            popup.findViewById(R.id.img_close).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    popup.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hold time is prefixed with a gray label built as an HTML font tag. The address row and
     * divider6 are hidden when the address is empty. The navigation icon and the address click
     * depend on the location instead, so the map-guide case in onClick is reachable only when a
     * location exists. The quantity-limit row and divider4 are hidden when the limit string is
     * empty.
     */
    private void renderInfo() {
        ((TextView) findViewById(R.id.text_date3)).setText(HtmlUtils.fromHtml(
                "<font color=\"#999999\">" + ResourceUtils.getStringRes(R.string.club_label_hold_time) + "</font>" + event.getHoldDatetimeStr()));

        if (TextUtils.isEmpty(event.getAddress())) {
            findViewById(R.id.image_address).setVisibility(View.GONE);
            findViewById(R.id.divider6).setVisibility(View.GONE);
        } else {
            findViewById(R.id.image_address).setVisibility(View.VISIBLE);
            findViewById(R.id.divider6).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_address)).setText(event.getAddress());
        }

        if (TextUtils.isEmpty(event.getLocation())) {
            findViewById(R.id.image_navigation).setVisibility(View.GONE);
            findViewById(R.id.image_address).setOnClickListener(null);
        } else {
            findViewById(R.id.image_navigation).setVisibility(View.VISIBLE);
            findViewById(R.id.image_address).setOnClickListener(this);
        }

        if (TextUtils.isEmpty(event.getQtyLimitStr())) {
            findViewById(R.id.text_limit).setVisibility(View.GONE);
            findViewById(R.id.divider4).setVisibility(View.GONE);
        } else {
            findViewById(R.id.text_limit).setVisibility(View.VISIBLE);
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_limit)).setText(HtmlUtils.fromHtml(
                    "<font color=\"#999999\">" + ResourceUtils.getStringRes(R.string.club_label_qty_limit) + "</font>" +
                            event.getQtyLimitStr()));
        }
    }

    /**
     * The header image is the first comma-separated entry of the image string, and the play button
     * appears only when a video is present. The name is set both in the content and in the title
     * bar, where it shows once the bar fades in.
     */
    private void renderHeader() {
        String firstImage = FormatUtils2.firstCommaPart(event.getImgs());
        GlideImageUtils.loadImage(firstImage, (ImageView) findViewById(R.id.image_view));
        if (EmptyUtils2.isNotEmpty(event.getVideo())) {
            findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.btn_play).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.txt_title)).setText(event.getName());
        titleBar.setTitle(event.getName());
        ((TextView) findViewById(R.id.text_describe)).setText(event.getIntroduction());
    }

    /**
     * Public so that DetailRetryListener can call it; it refetches without the automatic sign-up
     * click.
     */
    public void reload() {
        loadDetail(eventId, false);
    }

    /**
     * Only RESULT_OK is acted on. A finished sign-up refetches so the count and button reflect the
     * new state. A finished login refetches with clickSignUp true, so the enroll branch of onClick
     * runs again once fresh data is rendered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY_CLUB_SIGN_UP) {
            reload();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY_CLUB_LOGIN) {
            loadDetail(eventId, true);
        }
    }

    /**
     * Calls finishWithSlideUp before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideUp();
        super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_play:
                VideoPlayerActivity.fetchVideoInfo(this, event.getVideo());
                break;
            // A logged-in user goes straight to the sign-up screen. Otherwise a member limit of 1
            // forces the login screen (a null limit counts as 0), and any other value shows the
            // popup that also allows signing up without logging in.
            case R.id.btn_enroll:
                if (AuthSession.isLoggedIn()) {
                    ClubSignUpActivity.start(this, event, REQUEST_CODE_ACTIVITY_CLUB_SIGN_UP);
                } else {
                    if (ParseUtils.intValueOrDefault(event.getMemberLimit(), 0) == 1) {
                        ActivityNavigator.startActivityWithLogin(ClubDetailActivity.this, new Intent(ClubDetailActivity.this, AccLoginActivity.class),
                                ActivityNavigator.TransitionAnim.UP_DOWN,REQUEST_CODE_ACTIVITY_CLUB_LOGIN, false);
                    } else {
                        showSignUpDialog();
                    }
                }
                break;
            // renderInfo attaches this listener only when the event has a location.
            case R.id.image_address:
                MapGuideActivity.startGuide(this, event.getName(), event.getAddress(), event.getLocation());
                break;
        }
    }

    /**
     * Views are looked up before loadFromIntent starts the asynchronous load, and the listeners
     * are bound right after, before any response can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);

        analytics = GrowingIO.getInstance();
        analytics.setPageName(this, "活动详情页");

        initViews();
        loadFromIntent();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all video players whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initStatusBar() {
        setDarkStatusBar();
    }

    /**
     * The article section is shown only for a non-empty list, and a new adapter is built on every
     * successful load.
     */
    protected void setupArticles(){
        if(event.getArticles() != null && event.getArticles().size() > 0){
            findViewById(R.id.rl_articles).setVisibility(View.VISIBLE);
            ArticleAdapter adapter = new ArticleAdapter(this, event.getArticles(), R.layout.item_club_article);
            articleList.setAdapter(adapter);
        }else{
            findViewById(R.id.rl_articles).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id under the same extra key that loadFromIntent reads, and passes -1 as the
     * request code with a left-right transition.
     */
    public static void start(Context context, int eventId) {
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("intent_data_key", eventId);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * The progress value comes from the scroll fade listener and runs from 0 to 1. Above 0.1 the
     * bar content takes the progress as its alpha over a white background with a dark status bar;
     * otherwise the content is fully transparent over the gradient with a light status bar. The
     * divider shows only above 0.9. For example, at 0.5 the alpha is 0.5 with a white background
     * and a hidden divider, while at 0.05 the gradient is shown.
     */
    private void updateTitleAlpha(float progress) {
        if (progress > 0.1) {
            titleBar.barContainer.setAlpha(progress);
            titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.white));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            setDarkStatusBar();
        } else {
            titleBar.barContainer.setAlpha(0);
            titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_gradient_121314));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0));
            setLightStatusBar();
        }

        if (progress > 0.9) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before the first success, loading and errors use the full-page loading layout with a retry
     * button. Afterwards, a dialog and a toast are used so that the rendered content stays
     * visible. On a non-null response, event is assigned, the analytics page variables are set,
     * every render step runs, and the content and bottom bar are revealed.
     */
    private void loadDetail(final int eventId, final boolean clickSignUp) {
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }

        ApiUrls.createDefaultApiService().getClubEvent(eventId)
                .enqueue(new ApiCallback<ClubEventModel>() {

                    @Override
                    public void showToast(String msg) {
                        if (!flag) {
                            loadingLayout.showError(msg, new DetailRetryListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ClubEventModel data) {
                        if (data != null) {
                            event = data;
                            AnalyticsTracker.setClubPageVariables(ClubDetailActivity.this, analytics, eventId, event.getName());

                            renderHeader();
                            renderCosts();
                            renderInfo();
                            renderSignUp();
                            updateDetailsVisibility();
                            setupArticles();
                            loadingLayout.showCurrentLayout();

                            findViewById(R.id.layout_bottom_bar).setVisibility(View.VISIBLE);

                            // From here on, later loads use the dialog and toast path.
                            flag = true;
                            // clickSignUp is true only after a login result. performClick goes
                            // through onClick, so the normal enroll rules still decide what
                            // happens.
                            if (clickSignUp && findViewById(R.id.btn_enroll).isEnabled()) {
                                findViewById(R.id.btn_enroll).performClick();
                            }
                        }
                    }
                });
    }
}
