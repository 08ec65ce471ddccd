/*
 * Shows one column chapter: a chapter id comes in through the intent and one request fetches the
 * chapter, its column master and the latest chapters of the column. The response fills the column
 * header, the follow state, the chapter header, the content list, the like bar and the
 * latest-chapter list. Follow and like taps call the API, change the local models, re-bind only
 * the affected views and set dataChanged. When the screen finishes with dataChanged set, it sends
 * a refresh broadcast. Scrolling fades the title bar in or out and slides the like bar away or
 * back. A tap that needs login opens the login screen with request code 289, and a successful
 * return reloads the chapter.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.ListViewAdapter;
import com.belremex.ec.android.adapter.ViewHolder;
import com.belremex.ec.android.adapter.column.ColumnContentAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.listener.VisibilityListener;
import com.belremex.ec.android.model.column.ColumnChapterExtendModel;
import com.belremex.ec.android.model.column.ColumnChapterModel;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.belremex.ec.android.model.column.ColumnContentModel;
import com.belremex.ec.android.model.column.ColumnMasterModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;
import com.belremex.ec.android.view.NoScrollListView;

import java.util.List;
import java.util.Locale;

/**
 * Follow and like state live in the columnMaster and chapter models. After each successful call
 * the models are changed in place and the views are re-bound from them, so the views never hold
 * state of their own.
 */
public class ColumnDetailActivity extends BaseActivity implements View.OnClickListener {
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private GrowingIO growingIO;
    private ColumnContentAdapter contentAdapter;

    /**
     * Every entry point should go through here so the chapter id is stored under the key that
     * loadFromIntent reads. The launch goes through the login-aware navigator with a left-right
     * transition and no request code.
     */
    public static void start(Context context, int chapterId) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra("intent_data_key", chapterId);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * Receives the scroll fade fraction from the scroll view's fade listener and starts at 0 from
     * initListeners. Above 0.5 the bar gets a white background, alpha equal to the fraction, icons
     * tinted from interpolateColor(fraction) and a dark status bar. At 0.5 or below it goes fully
     * transparent over a dark gradient with light status-bar content. For example, 0.7 gives alpha
     * 0.7 on white with the divider still hidden, and only above 0.9 does the divider appear.
     */
    private void updateTitleBarAlpha(float fraction) {
        if (fraction > 0.5) {
            titleBar.barContainer.setAlpha(fraction);
            titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.xui_config_color_white));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(fraction));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(fraction));
            titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(fraction));
            setDarkStatusBar();
        } else {
            titleBar.barContainer.setAlpha(0f);
            titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.drawable.shape_gradient_black_trans_bottom));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            setLightStatusBar();
        }

        if (fraction > 0.9) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both models stay null until the first successful loadChapter, and they are replaced on every
     * reload.
     */
    private ColumnMasterModel columnMaster;
    private ColumnChapterModel chapter;

    /**
     * Read once from the intent. It is reused for reloads after login or retry and for the like
     * calls.
     */
    private int chapterId;

    /**
     * The order matters here: initViews must run before loadFromIntent, because a failed or
     * finished load touches the views. initListeners runs last, but the request it follows is
     * asynchronous, so the listeners are in place before any response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_column_detail);

        growingIO = GrowingIO.getInstance();
        growingIO.setPageName(this, "专栏详情页");

        initViews();
        loadFromIntent();
        initListeners();
    }

    /**
     * A missing extra gives -1. Any negative id shows a data-error warning and finishes the screen
     * without a request.
     */
    private void loadFromIntent() {
        chapterId = getIntent().getIntExtra("intent_data_key", -1);
        if (chapterId < 0) {
            ToastHelper.showWarning(getResources().getString(R.string.text_data_error));
            finishWithSlideUp();
            return;
        }
        loadChapter(chapterId);
    }

    /**
     * Sends the refresh broadcast only if a follow, unfollow, like or unlike succeeded while this
     * screen was open, so listeners elsewhere only reload when something really changed.
     */
    @Override
    protected void finishWithSlideUp() {
        if (dataChanged) {
            sendBroadcast(new Intent("action_column_refresh"));
        }
        super.finishWithSlideUp();
    }

    /**
     * Request code 289 is the one used when the follow button or the like bar opens the login
     * screen. A successful return that carries data reloads the chapter, so follow and like flags
     * reflect the user who just logged in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK:
                    if (requestCode == 289) {
                        reloadChapter(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
        super.onBackPressed();
    }

    /**
     * Set by the four follow and like callbacks and read in finishWithSlideUp. It is never reset,
     * so one change is enough to trigger the broadcast.
     */
    private boolean dataChanged;

    /**
     * Tapping the column master area opens that column's own screen. The follow button first
     * demands login, and then toggles according to the current followed flag of the model.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.column_master_layout: {
                ColumnMasterActivity.start(this, columnMaster.getId(), -1);
                break;
            }
            case R.id.follow_button: {
                if (!AuthSession.isLoggedIn()) {
                    ActivityNavigator.startActivityWithLogin(
                            this,
                            new Intent(this, AccLoginActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            289,
                            false);
                } else {
                    if (columnMaster.isFollowed()) {
                        unfollowColumn(columnMaster.getId());
                    } else {
                        followColumn(columnMaster.getId());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * On success the model and button are not updated right away: the success dialog appears
     * first, and only its button sets dataChanged, marks the column followed, adds one follower
     * and re-binds. A result of false or a null model changes nothing and shows no message here.
     */
    private void followColumn(int columnId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().followColumn(columnId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel model) {
                super.onSuccess(model);
                if (model == null) return;
                if (model.getResult()) {
                    AlertDialogHelper.showTitledMessageAlert(
                            ResourceUtils.getStringRes(R.string.dialog_follow_success),
                            ResourceUtils.getStringRes(R.string.dialog_follow_success_message),
                            ResourceUtils.getStringRes(R.string.dialog_follow_success_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    dataChanged = true;
                                    columnMaster.setFollowed(true);
                                    columnMaster.addFollowerCount(1);
                                    bindFollowState();
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Unlike follow, a successful unfollow updates right away by clearing the flag, removing one
     * follower and re-binding. The reason text is shown as a plain toast whether the result was
     * true or false.
     */
    private void unfollowColumn(int columnId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().unfollowColumn(columnId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel model) {
                super.onSuccess(model);
                if (model == null) return;
                if (model.getResult()) {
                    dataChanged = true;
                    columnMaster.setFollowed(false);
                    columnMaster.addFollowerCount(-1);
                    bindFollowState();
                }
                ToastHelper.showPlain(model.getReason());
            }
        });
    }

    /**
     * On success the chapter is marked liked, one like is added, the like bar is re-bound and the
     * reason is shown with a like icon. On failure only the reason is shown, in a plain toast.
     */
    private void likeChapter(int chapterId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().likeColumnChapter(chapterId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel model) {
                super.onSuccess(model);
                if (model == null) return;
                if (model.getResult()) {
                    dataChanged = true;
                    chapter.setLiked(true);
                    chapter.addLikeCount(1);
                    refreshLikeState();
                    ToastHelper.showToast(model.getReason(), R.drawable.ic_xui_like_white_24dp);
                } else {
                    ToastHelper.showPlain(model.getReason());
                }
            }
        });
    }

    /**
     * Mirrors likeChapter but removes one like. The reason toast is shown in both the success and
     * the failure case.
     */
    private void unlikeChapter(int chapterId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().unlikeColumnChapter(chapterId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel model) {
                super.onSuccess(model);
                if (model == null) return;
                if (model.getResult()) {
                    dataChanged = true;
                    chapter.setLiked(false);
                    chapter.addLikeCount(-1);
                    refreshLikeState();
                }
                ToastHelper.showPlain(model.getReason());
            }
        });
    }

    /**
     * Errors before the first success replace the page with an error view whose retry calls
     * reloadChapter. After that, errors only raise a toast, so already shown content stays on
     * screen. On success the models are swapped in, and every bind step reads the new models. The
     * chapter is reported as viewed and analytics variables are set. The like bar is made visible
     * here and only here in this class, then dataLoaded is set so later loads skip the loading
     * view.
     */
    private void loadChapter(final int chapterId) {
        // The loading view is only shown before the first successful load
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getColumnChapter(chapterId).enqueue(new ApiCallback<ColumnChapterExtendModel>() {
            @Override
            public void showToast(String message) {
                if (!ColumnDetailActivity.this.dataLoaded) {
                    loadingLayout.showError(message, new ChapterRetryListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(ColumnChapterExtendModel model) {
                super.onSuccess(model);
                if (model == null) return;
                columnMaster = model.getColumnMaster();
                chapter = model.getColumnChapter();
                bindColumnInfo();
                bindChapterInfo();
                bindContentList();
                RedPointManager.onChapterViewed(chapterId);
                AnalyticsTracker.setColumnPageVariables(ColumnDetailActivity.this, growingIO, chapterId, chapter.getTitle());
                bindLatestChapters(model);
                loadingLayout.showCurrentLayout();
                findViewById(R.id.like_bar).setVisibility(View.VISIBLE);
                ColumnDetailActivity.this.dataLoaded = true;
            }
        });
    }

    /**
     * Used only by the initial error view. Retrying goes through the same loadChapter path with
     * the stored chapterId.
     */
    private class ChapterRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            reloadChapter(0);
        }
    }

    /**
     * Stops all video playback whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * The type argument is not read, and every call reloads the stored chapterId.
     */
    public void reloadChapter(int type) {
        loadChapter(chapterId);
    }

    private TextView titleText;
    private TextView sloganText;
    private TextView followerCountText;
    private TextView followButton;
    private ImageView authorAvatar;
    private ImageView authorAvatarBlur;
    private TextView columnTitleText;
    private TextView authorNameText;
    private TextView descriptionText;
    private TextView chapterTitleText;
    private TextView readCountText;
    private TextView dayText;
    private TextView monthText;
    private NoScrollListView latestList;
    private TextView likeCountText;
    private TextView likeText;
    private ImageView likeIcon;

    /**
     * Only looks up views and sets up the content list. Nothing here reads the models, so it is
     * safe to run before any data exists.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        initRecyclerView();

        titleText = (TextView) findViewById(R.id.column_title);
        sloganText = (TextView) findViewById(R.id.column_slogan);
        authorNameText = (TextView) findViewById(R.id.author_name);
        columnTitleText = (TextView) findViewById(R.id.column_name);
        followerCountText = (TextView) findViewById(R.id.follower_count_text);
        followButton = (TextView) findViewById(R.id.follow_button);
        authorAvatar = (ImageView) findViewById(R.id.author_avatar);
        authorAvatarBlur = (ImageView) findViewById(R.id.author_avatar_blur);
        descriptionText = (TextView) findViewById(R.id.description_text);
        chapterTitleText = (TextView) findViewById(R.id.chapter_title);
        readCountText = (TextView) findViewById(R.id.read_count_text);
        dayText = (TextView) findViewById(R.id.publish_day_text);
        monthText = (TextView) findViewById(R.id.publish_month_text);
        latestList = (NoScrollListView) findViewById(R.id.latest_list);
        likeCountText = (TextView) findViewById(R.id.like_count);
        likeText = (TextView) findViewById(R.id.like_button);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
    }

    /**
     * The right title-bar icon opens the share dialog with the chapter title, the text from
     * getShareContent, the share URL and the image. It does nothing until a chapter has loaded.
     * The like bar uses the same login check and request code 289 as the follow button. The cover
     * view is given to the scroll view as its scale view, and the fade spans 188dp.
     * updateTitleBarAlpha(0f) puts the bar in its transparent state before any scroll event
     * arrives.
     */
    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                if (chapter == null) return;
                WeChatShare.showShareDialog(ColumnDetailActivity.this,
                        chapter.getTitle(), getShareContent(), chapter.getSocialShareUrl(), chapter.getImg());
            }
        });

        findViewById(R.id.follow_button).setOnClickListener(this);
        findViewById(R.id.column_master_layout).setOnClickListener(this);

        findViewById(R.id.like_bar).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!AuthSession.isLoggedIn()) {
                    ActivityNavigator.startActivityWithLogin(
                            ColumnDetailActivity.this,
                            new Intent(ColumnDetailActivity.this, AccLoginActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            289,
                            false);
                } else {
                    if (chapter.isLiked()) {
                        unlikeChapter(chapterId);
                    } else {
                        likeChapter(chapterId);
                    }
                }
            }
        });

        initScrollListener();

        XNestedScrollView nestedScrollView = ((XNestedScrollView) findViewById(R.id.scroll_view));
        nestedScrollView.setScaleView(findViewById(R.id.article_cover));
        nestedScrollView.setFadeDistance(
                SizeUtils.dp2px(188)
        );
        updateTitleBarAlpha(0f);
        nestedScrollView.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float fraction) {
                updateTitleBarAlpha(fraction);
            }
        });
    }

    /**
     * Nested scrolling is turned off on the list, so scrolling is driven by the enclosing scroll
     * view, which also produces the fade and direction callbacks.
     */
    @SuppressLint("InflateParams")
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        contentAdapter = new ColumnContentAdapter();
        recyclerView.setAdapter(contentAdapter);
    }

    /**
     * The scroll direction decides whether the like bar slides down out of view or slides back up.
     */
    private void initScrollListener() {
        final XNestedScrollView scrollView = (XNestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollDirectionListener(new VisibilityListener() {
            // Tracks the like bar's intended state, so repeated show or hide callbacks in the same
            // direction do not restart the animation. On show, the bar becomes visible when the
            // slide-up starts. On hide, it becomes GONE only when the slide-down ends, so it stays
            // drawn while it animates out.
            boolean hidden = false;
            View likeBar = findViewById(R.id.like_bar);

            @Override
            public void onShow() {
                if (!hidden) return;
                hidden = false;
                Animation animation = AnimationUtils.loadAnimation(ColumnDetailActivity.this, R.anim.slide_up);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        likeBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                likeBar.startAnimation(animation);
            }

            @Override
            public void onHide() {
                if (hidden) return;
                hidden = true;
                Animation animation = AnimationUtils.loadAnimation(ColumnDetailActivity.this, R.anim.slide_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        likeBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                likeBar.startAnimation(animation);
            }
        });
    }

    /**
     * The cover image is taken from the column's image string through firstCommaPart. The same
     * avatar URL is loaded into both the avatar view and the second avatar view. The column name
     * and author lines are built by joining resource strings with model values.
     */
    private void bindColumnInfo() {
        GlideImageUtils.loadRoundedCorners(FormatUtils2.firstCommaPart(columnMaster.getImgs()),(ImageView) findViewById(R.id.article_cover));
        GlideImageUtils.loadCircleCrop(columnMaster.getAuthorAvatar(), authorAvatar);
        GlideImageUtils.loadCircleCrop(columnMaster.getAuthorAvatar(), authorAvatarBlur);
        sloganText.setText(columnMaster.getSlogan());
        titleText.setText(columnMaster.getTitle());
        columnTitleText.setText(getResources().getString(R.string.title_the_column) + columnMaster.getTitle());
        authorNameText.setText(columnMaster.getAuthorNickName() + getResources().getString(R.string.text_author));
        descriptionText.setText(columnMaster.getDescription());
        bindFollowState();
    }

    /**
     * Re-run after every follow change. The follower count string is put into the resource
     * template under a fixed Locale.CHINA, so formatting does not depend on the device locale.
     */
    private void bindFollowState() {
        followerCountText.setText(String.format(
                Locale.CHINA,
                getResources().getString(R.string.text_follower_count),
                columnMaster.getFollowerCountStr()
        ));
        followButton.setText(columnMaster.isFollowed() ? getResources().getString(R.string.button_followed) : getResources().getString(R.string.button_to_follow));
    }

    /**
     * The release date string is split on "/", with the third part going to the day view and the
     * first two parts, rejoined with "/", to the month view. For example, "x/y/z" gives day "z"
     * and month "x/y". When the date is null, both views keep their previous text.
     */
    private void bindChapterInfo() {
        String date = chapter.getReleaseDateTimeStr();
        if (date != null) {
            String[] tuples = date.split("/");
            dayText.setText(tuples[2]);
            monthText.setText(tuples[0] + "/" + tuples[1]);
        }
        chapterTitleText.setText(chapter.getTitle());
        titleBar.setTitle(chapter.getTitle());
        readCountText.setText(String.format(
                Locale.CHINA,
                getResources().getString(R.string.text_read_count),
                chapter.getReadCountStr()
        ));
        refreshLikeState();
    }

    /**
     * Re-run after every like change. The same liked flag sets the button text and the selected
     * state of the icon, the text and the count, so all three switch their selected look together.
     */
    private void refreshLikeState() {
        likeCountText.setText(chapter.getLikeCountStr());
        likeText.setText(
                chapter.isLiked() ?
                        getResources().getString(R.string.button_liked) :
                        getResources().getString(R.string.button_to_like)
        );
        likeIcon.setSelected(chapter.isLiked());
        likeText.setSelected(chapter.isLiked());
        likeCountText.setSelected(chapter.isLiked());
    }

    /**
     * The adapter data is replaced only when the chapter has at least one content item. An empty
     * list leaves whatever the adapter showed before.
     */
    private void bindContentList() {
        if (chapter != null && chapter.getContentList().size() > 0) {
            contentAdapter.setNewData(chapter.getContentList());
        }
    }

    /**
     * The check follows list order, not type order. For content types [3, 2, 1] the second item's
     * content is returned, because type 2 is met first.
     */
    private String getShareContent() {
        List<ColumnContentModel> contents = chapter.getContentList();
        for (int i = 0, size = contents.size(); i < size; i++) {
            int type = contents.get(i).getType();
            // The first content of type 1, 4 or 2 is used as share text, else the title
            switch (type) {
                case 1:
                case 4:
                case 2:
                    return contents.get(i).getContent();
            }
        }
        return chapter.getTitle();
    }

    /**
     * Lists the column's latest chapters, each with its date and title. Tapping a row starts a new
     * detail screen for that chapter id, on top of the current one.
     */
    private static class LatestChapterAdapter extends ListViewAdapter<ColumnChapterSimpleModel> {
        public LatestChapterAdapter(Activity activity, List<ColumnChapterSimpleModel> dataSet, int layoutId) {
            super(activity, dataSet, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, final ColumnChapterSimpleModel model, int position) {
            holder.setText(R.id.month_day_text, model.getReleaseDateStr2());
            holder.setText(R.id.title, model.getTitle());
            // The click target is the row's own latest_layout inside the item view. Its id matches
            // the section container looked up in bindLatestChapters, but this lookup goes through
            // the holder.
            holder.findView(R.id.latest_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ColumnDetailActivity.start(activity, model.getId());
                }
            });
        }
    }

    /**
     * The parameter is the whole response, not the chapter field. A null or empty latest list
     * hides the whole section. Otherwise the list gets a fresh adapter on each load. When there is
     * no show-all link, both the column master area and the view-all area are hidden. This also
     * hides the tap target that opens the column screen.
     */
    protected void bindLatestChapters(ColumnChapterExtendModel chapter) {
        if (chapter.getLatestChapterList() == null || chapter.getLatestChapterList().size() <= 0) {
            findViewById(R.id.latest_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.latest_layout).setVisibility(View.VISIBLE);
            latestList.setAdapter(new LatestChapterAdapter(this, chapter.getLatestChapterList(), R.layout.item_latest_chapter));
            if (!chapter.isShowAllLink()) {
                findViewById(R.id.column_master_layout).setVisibility(View.GONE);
                findViewById(R.id.view_all_layout).setVisibility(View.GONE);
            }
        }
    }
}
