/*
 * Shows one column's page: a header with the column's image, author avatar, slogan, title,
 * follower count, follow button and description, followed by a paged list of its chapters.
 * onCreate binds views, reads the column id from the launching intent and starts two independent
 * requests, one for the column details and one for the first chapter page. Both callbacks write
 * into shared fields (columnModel, loadedOffset, the loading layout), and reload repeats the pair
 * after a login result or a refresh broadcast. Scrolling the list drives the title bar's
 * transparency and status bar style through updateTitleBarAlpha.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.column.ColumnChapterAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.model.column.ColumnMasterModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XRecyclerView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.Locale;

/**
 * 专栏主页：展示专栏信息及章节列表。
 */
public class ColumnMasterActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private View headerView;

    private TextView sloganText;
    private TextView titleText;
    private TextView followerCountText;
    private TextView followButton;

    private ImageView authorAvatar;
    private TextView descriptionText;
    private TextView expandText;
    private ImageView expandIcon;
    /**
     * Latest column details from getColumnMaster; stays null until the first successful response,
     * and is read by the follow and expand click handlers and by refreshFollowState.
     */
    private ColumnMasterModel columnModel;

    /**
     * Column id taken from the launching intent, -1 when the extra is absent; reused by every
     * reload, retry and follow request.
     */
    private int columnId;
    // 章节Adapter
    private ColumnChapterAdapter chapterAdapter;
    /**
     * Offset of the chapter page being requested: 0 means the next result replaces the list, any
     * other value means it is appended. It is set from the adapter's item count on load more and
     * reset to 0 by reload.
     */
    private int loadedOffset = 0;

    /**
     * Lets other screens ask this page to refresh by broadcasting "action_column_refresh"; on
     * receipt both the column details and the first chapter page are requested again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_column_refresh".equals(intent.getAction())) {
                reload(-1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_master);

        // bindViews must run before setupTitleBar, because it creates headerView, which
        // setupTitleBar uses to attach click listeners.
        bindViews();
        readIntentData();
        setupTitleBar();
        registerRefreshReceiver();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
        super.onBackPressed();
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        loadingLayout = findViewById(R.id.loadingLayout);
        titleBar = findViewById(R.id.titleBar);

        // setupRecyclerView inflates headerView, so it has to run before the header lookups below.
        setupRecyclerView();

        sloganText = headerView.findViewById(R.id.tvColumnSlogan);
        titleText = headerView.findViewById(R.id.tvColumnTitle);
        headerView.findViewById(R.id.layoutColumnPraise).setVisibility(View.GONE);
        headerView.findViewById(R.id.layoutColumnAction).setVisibility(View.GONE);
        followerCountText = headerView.findViewById(R.id.tvColumnFollowerCount);
        followButton = headerView.findViewById(R.id.btnColumnFollow);

        // The avatar is looked up in the activity layout rather than in the header view.
        authorAvatar = findViewById(R.id.ivColumnAuthorAvatar);
        descriptionText = headerView.findViewById(R.id.tvColumnDescription);
        expandText = headerView.findViewById(R.id.tvColumnExpand);

        expandIcon = headerView.findViewById(R.id.ivColumnExpand);
    }

    private void setupRecyclerView() {
        XRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        chapterAdapter = new ColumnChapterAdapter();
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnLoadMoreListener(this, recyclerView);

        // Inflated with the list as parent but not attached, so its layout params fit the list
        // while the adapter adds it as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_column_header, recyclerView, false);
        chapterAdapter.addHeaderView(headerView);

        // The header image is handed to the list as its scale view, and the fade listener reports
        // a progress value that becomes the title bar alpha; the bar starts fully transparent
        // before any scroll.
        recyclerView.setScaleView(headerView.findViewById(R.id.ivColumnImage));
        recyclerView.setFadeDistance(SizeUtils.dp2px(188F));
        updateTitleBarAlpha(0f);
        recyclerView.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float percent) {
                updateTitleBarAlpha(percent);
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        headerView.findViewById(R.id.btnColumnFollow).setOnClickListener(this);
        headerView.findViewById(R.id.layoutColumnExpand).setOnClickListener(this);
    }

    private void readIntentData() {
        // Column ids of 0 and above are loaded; a missing extra gives -1, which shows a not-found
        // warning and closes the page.
        columnId = getIntent().getIntExtra("intent_data_key", -1);
        if (columnId >= 0) {
            loadColumn(columnId);
            loadChapters(columnId, loadedOffset);
        } else {
            ToastHelper.showWarning(getResources().getString(R.string.page_not_found_text));
            finishWithSlideUp();
        }

    }

    private void loadColumn(int columnId) {
        ApiUrls.createDefaultApiService().getColumnMaster(columnId).enqueue(new ApiCallback<ColumnMasterModel>() {
            @Override
            public void onSuccess(ColumnMasterModel data) {
                super.onSuccess(data);
                // A null body leaves columnModel unset and the loading layout as it was.
                if (data != null) {
                    columnModel = data;
                    bindColumnInfo();
                    loadingLayout.showCurrentLayout();
                }
            }
        });
    }

    private void bindColumnInfo() {
        GlideImageUtils.loadRoundedCorners(FormatUtils2.firstCommaPart(columnModel.getImgs()),
                (ImageView) headerView.findViewById(R.id.ivColumnImage));
        GlideImageUtils.loadCircleCrop(columnModel.getAuthorAvatar(), authorAvatar);
        sloganText.setText(columnModel.getSlogan());
        titleText.setText(columnModel.getTitle());
        titleBar.setTitle(columnModel.getTitle());

        refreshFollowState();

        // Descriptions under 70 characters are shown whole with the expand control hidden; from 70
        // up, only the first 70 characters plus a suffix are shown and the control appears. For
        // example, a 120-character description shows characters 0 to 69 plus the suffix, and
        // exactly 70 characters also takes this second branch.
        if (columnModel.getDescription().length() < 70) {
            headerView.findViewById(R.id.layoutColumnExpand).setVisibility(View.GONE);
            descriptionText.setText(columnModel.getDescription());
        } else {
            descriptionText.setText(columnModel.getDescription().subSequence(0, 70) + getResources().getString(R.string.collapse_text));
            headerView.findViewById(R.id.layoutColumnExpand).setVisibility(View.VISIBLE);
        }

    }

    private void refreshFollowState() {
        // The follower count string from the model is inserted into a format resource with
        // Locale.CHINA; this is re-run after follow and unfollow so the count and button label
        // stay in step with columnModel.
        followerCountText.setText(String.format(Locale.CHINA, getResources().getString(R.string.column_follower_count_text), columnModel.getFollowerCountStr()));
        followButton.setText(columnModel.isFollowed() ? getResources().getString(R.string.column_cancel) : getResources().getString(R.string.column_follow));
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_column_refresh");
        // Registered on the application context, so it keeps receiving after this activity is gone
        // unless onDestroy unregisters it with that same context.
        getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnColumnFollow:
                // A user who is not logged in is sent to login with request code 290;
                // onActivityResult catches that code and reloads, so the follow state reflects the
                // new account.
                if (!AuthSession.isLoggedIn()) {
                    Intent intent = new Intent(this, AccLoginActivity.class);
                    ActivityNavigator.startActivityWithLogin(this, intent,
                            ActivityNavigator.TransitionAnim.UP_DOWN, 290, false);
                } else {
                    // Reads columnModel, which is set only after the column request has succeeded.
                    if (columnModel.isFollowed()) {
                        unfollowColumn(columnId);
                    } else {
                        followColumn(columnId);
                    }
                }
                break;
            case R.id.layoutColumnExpand:
                // The current label decides the direction: if it reads "expand", the full
                // description is shown and the label switches to "restore"; otherwise the text
                // goes back to its first 70 characters plus the suffix. The control is visible
                // only for descriptions of 70 characters or more, so subSequence(0, 70) has that
                // many characters to take.
                if (getResources().getString(R.string.description_expand_text).equals(expandText.getText().toString())) {
                    expandText.setText(getResources().getString(R.string.description_restore_text));
                    expandIcon.setImageResource(R.drawable.ndsk_angle_up_icon);
                    descriptionText.setText(columnModel.getDescription());
                } else {
                    expandText.setText(getResources().getString(R.string.description_expand_text));
                    expandIcon.setImageResource(R.drawable.ndsk_angle_down_icon);
                    descriptionText.setText(columnModel.getDescription().subSequence(0, 70) + getResources().getString(R.string.collapse_text));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that also carries an Intent is handled.
        if (data != null && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 290:
                    //登录完成
                    reload(0);
                    break;
            }
        }
    }

    public static void start(Context context, int columnId, int requestCode) {
        Intent intent = new Intent(context, ColumnMasterActivity.class);
        intent.putExtra("intent_data_key", columnId);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode, false);
    }

    /**
     * Resetting loadedOffset to 0 before loading makes the chapter callback replace the list
     * instead of appending to it.
     */
    public void reload(int requestCode) {
        loadColumn(columnId);
        loadedOffset = 0;
        loadChapters(columnId, loadedOffset);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset equals the number of chapters already shown; for example, after two full
        // pages of 10 it requests offset 20.
        loadedOffset = chapterAdapter.getData().size();
        loadChapters(columnId, loadedOffset);
    }

    private void loadChapters(int columnId, int offset) {
        // Page size sent to the server.
        int limit = 10;

        // The full-screen loading view appears only before the first successful chapter load;
        // later pages rely on the adapter's own load-more footer.
        if (!hasLoadedData) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getColumnChapters(columnId, offset, limit).enqueue(new ApiCallback<ColumnChapterListResultModel>() {
            @Override
            public void showToast(String message) {
                chapterAdapter.loadMoreFail();
                if (!hasLoadedData) {
                    loadingLayout.showError(message, new ReloadListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(ColumnChapterListResultModel data) {
                super.onSuccess(data);
                if (data != null) {
                    if (EmptyUtils2.isNotEmpty(data.getChapters())) {
                        // Checks the loadedOffset field, not the offset parameter, to choose
                        // between replacing and appending.
                        if (loadedOffset == 0) {
                            chapterAdapter.setNewData(data.getChapters());
                        } else {
                            chapterAdapter.addData(data.getChapters());
                        }
                        chapterAdapter.loadMoreComplete();

                        // Stops further load-more requests once the list holds the server's total;
                        // for example, with a total of 23, the third page brings the count to 23
                        // and ends paging. An empty chapter list skips this block entirely but
                        // still marks data as loaded below.
                        if (chapterAdapter.getData().size() >= data.getTotalSize()) {
                            // 全部加载完毕
                            chapterAdapter.loadMoreEnd();
                        }
                    }
                    hasLoadedData = true;
                    loadingLayout.showCurrentLayout();
                }
            }
        });
    }

    /**
     * Retry button for the full-screen error view: requests the column details again and then the
     * chapter page at the current loadedOffset.
     */
    private class ReloadListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadColumn(columnId);
            loadChapters(columnId, loadedOffset);
        }

    }

    private void followColumn(int columnId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().followColumn(columnId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel data) {
                super.onSuccess(data);
                // The follow state and count are changed only when the user closes the
                // confirmation dialog, not as soon as the server reports success.
                if (data != null && data.getResult()) {
                    AlertDialogHelper.showTitledMessageAlert(ResourceUtils.getStringRes(R.string.column_follow_dialog_title),
                            ResourceUtils.getStringRes(R.string.column_follow_dialog_content), getResources().getString(R.string.txt_btn_got_it),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // 修改关注状态
                                    columnModel.setFollowed(true);
                                    // 关注数据+1
                                    columnModel.addFollowerCount(1);
                                    // Redraws the count and the button label from the model that
                                    // was just updated.
                                    refreshFollowState();
                                }
                            });
                }
            }
        });
    }

    private void unfollowColumn(int columnId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().unfollowColumn(columnId).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel data) {
                super.onSuccess(data);
                // Unlike following, a successful unfollow updates the model and the view at once;
                // any non-empty reason text is then shown as a toast whose style depends on the
                // result.
                if (data != null) {
                    if (data.getResult()) {
                        // 修改关注状态
                        columnModel.setFollowed(false);
                        // 关注数据-1
                        columnModel.addFollowerCount(-1);
                        refreshFollowState();
                    }
                    if (!TextUtils.isEmpty(data.getReason())) {
                        if (data.getResult()) {
                            ToastHelper.showError(data.getReason());
                        } else {
                            ToastHelper.showWarning(data.getReason());
                        }
                    }
                }
            }
        });
    }

    private void updateTitleBarAlpha(float alpha) {
        // Between 0.1 and 1 the bar container takes the given alpha over a white background and
        // the status bar turns dark; at 0.1 or below the container is hidden, the shaped
        // background returns and the status bar turns light. For example, 0.05 hides the bar, 0.5
        // shows it half faded, and only values above 0.9, such as 0.95, also show the divider.
        if (alpha > 0.1) {
            titleBar.barContainer.setAlpha(alpha);
            titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.white_ffffff));
            // 色值渐变
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(alpha));

            setDarkStatusBar();
        } else {
            titleBar.barContainer.setAlpha(0);
            titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.drawable.ndsk_title_bar_bg_shape));
            // 色值渐变
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0));

            setLightStatusBar();
        }
        if (alpha > 0.9) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the application context, matching registerRefreshReceiver.
        if (refreshReceiver != null) {
            getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }
}
