/*
 * Shows one farm's detail page: a scrolling two-column product grid whose header holds the farm's
 * image, description, report certificates and operation logs, under a title bar that fades in as
 * the header scrolls away. onCreate builds the views first, because initItemList creates the
 * header view that initOptLogList and initTitleBar look up. loadData then fires four independent
 * requests whose callbacks fill the header sections and the grid. Only the origin request drives
 * the full-page loading and error states. The inherited flag records its first success, so later
 * reloads use a dialog and toasts instead.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.HorizontalSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.adapter.report.FarmOptLogAdapter;
import com.belremex.ec.android.adapter.report.TabReportCertAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.farm.FarmOptLogWebListModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.OriginModel;
import com.belremex.ec.android.model.item.ProductReportCertModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XRecyclerView;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FarmDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Header inflated in initItemList and added to the item adapter; every header section is found
     * through it, so it must exist before any other init or bind method runs.
     */
    private LinearLayout headerView;
    private LoadingLayout loadingLayout;

    private TitleBar titleBar;
    private ItemListAdapter itemAdapter;


    /**
     * Created once in initOptLogList and reused by bindOptLogs, which only swaps its data.
     */
    FarmOptLogAdapter farmOptLogAdapter;

    /**
     * Farm id read from the intent extra in loadData; -1 means it was missing, and the page
     * closes.
     */
    private int farmId;
    /**
     * Null until the origin request succeeds; the share button checks it, and the header buttons
     * read its id.
     */
    private OriginModel origin;

    /**
     * Syncs the title bar's cart badge with the cart state; it is called on resume and after a
     * reload, so the count is refreshed whenever the page returns to view.
     */
    private void refreshCartBadge() {
        CartMsgView cartMsgView = titleBar.cartMsgView;
        if (cartMsgView != null) {
            CartManager.updateCartBadge(cartMsgView);
        }
    }

    /**
     * The intent is read again on every call, so the reload listener re-fetches the same farm. The
     * four requests are not ordered, and each callback fills only its own section.
     */
    private void loadData() {
        farmId = getIntent().getIntExtra("intent_data_key", -1);
        if (farmId < 0) {
            onBackPressed();
            return;
        }
        loadOrigin();
        loadReportCert();
        loadOptLogs();
        loadItems(0);
    }


    /**
     * 初始化农场操作日志列表
     */
    private void initOptLogList() {
        // The variable name aside, this is the horizontal operation-log strip; nested scrolling is
        // off so it does not compete with the outer grid.
        RecyclerView reportCertList = headerView.findViewById(R.id.farm_opt_recycler_view);
        reportCertList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        reportCertList.setNestedScrollingEnabled(false);
        farmOptLogAdapter = new FarmOptLogAdapter();
        reportCertList.setAdapter(farmOptLogAdapter);
        reportCertList.addItemDecoration(new HorizontalSpacingDecoration(farmOptLogAdapter));
        // Snaps each swipe so a log card lines up with the start edge.
        GravityPagerSnapHelper helper = new GravityPagerSnapHelper(Gravity.START);
        helper.attachToRecyclerView(reportCertList);
    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The left icon goes back, the right icon opens the cart, and the secondary icon shares
        // the farm once its origin data has loaded.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                FarmDetailActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(FarmDetailActivity.this);
            }

            @Override
            public void onClickRightSecondaryImg() {
                super.onClickRightSecondaryImg();
                if (origin != null) {
                    WeChatShare.showShareDialog(FarmDetailActivity.this, origin.getName(), origin.getDescription(),
                            origin.getNavOriginDetailUrl(), origin.getImg1());
                }
            }
        });
        // These three header buttons are routed to this activity's onClick.
        headerView.findViewById(R.id.history_record_btnl).setOnClickListener(this);
        headerView.findViewById(R.id.wxkr_media_btn).setOnClickListener(this);
        headerView.findViewById(R.id.country_info_btn).setOnClickListener(this);
    }


    /**
     * 初始化商品列表
     */
    private void initItemList() {
        XRecyclerView rv = findViewById(R.id.list_x_recycler_view);
        itemAdapter = new ItemListAdapter();
        // Two columns; the header spans the full width as the adapter's header view.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new GridSpacingDecoration(itemAdapter));
        itemAdapter.setPageName("农场详情页");
        // Ties load-more to this activity's onLoadMoreRequested, which asks for the next slice of
        // items.
        itemAdapter.setOnLoadMoreListener(this, rv);
        itemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv.setAdapter(itemAdapter);

        // Inflated against the list as parent without attaching it, so its layout params resolve,
        // and then handed to the adapter as a header.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_farm_detail_header, rv, false);
        itemAdapter.addHeaderView(headerView);

        // The header image is the view the list scales, and the fade progress reported by the
        // listener drives the title bar through updateTitleAlpha.
        rv.setScaleView(headerView.findViewById(R.id.list_header_img));
        // Starts in the transparent title state before any scroll progress arrives.
        updateTitleAlpha(0f);
        rv.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                updateTitleAlpha(progress);
            }
        });
        rv.setFocusableInTouchMode(false);
        rv.requestFocus();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.main_loading_layout);
        titleBar = findViewById(R.id.title_bar);
        initItemList();
        initOptLogList();
    }

    /**
     * A null result leaves the certificate section as laid out; a result is passed to
     * bindReportCert.
     */
    private void loadReportCert() {
        ApiUrls.createDefaultApiService().getOriginReportCerts(this.farmId).enqueue(new ApiCallback<ProductReportCertModel>() {
            @Override
            public void onSuccess(ProductReportCertModel returnObj) {
                super.onSuccess(returnObj);
                if (returnObj == null) return;
                bindReportCert(returnObj);
            }
        });
    }

    private void loadOrigin() {
        // The first load covers the page with the loading layout; once a load has succeeded,
        // reloads show a loading dialog instead.
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        ApiUrls.createDefaultApiService().getOrigin(this.farmId).enqueue(new ApiCallback<OriginModel>() {
            @Override
            public void showToast(String msg) {
                // Before any success an error replaces the page with an error view whose retry
                // reruns loadData; afterwards only a toast is shown.
                if (!flag) {
                    loadingLayout.showError(msg, new ReloadClickListener());
                } else {
                    super.showToast(msg);
                }
            }

            @Override
            public void onSuccess(OriginModel returnObj) {
                super.onSuccess(returnObj);
                if (returnObj == null) return;
                // Set before showing content, so later loads take the dialog and toast path.
                flag = true;
                loadingLayout.showCurrentLayout();
                bindOrigin(returnObj);
            }
        });
    }

    private void loadOptLogs() {
        ApiUrls.createDefaultApiService().getFarmOptLogs(this.farmId).enqueue(new ApiCallback<FarmOptLogWebListModel>() {
            @Override
            public void onSuccess(FarmOptLogWebListModel returnObj) {
                super.onSuccess(returnObj);
                if (returnObj == null) return;
                bindOptLogs(returnObj);
            }
        });
    }


    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.country_info_btn:
            case R.id.wxkr_media_btn: {
                // Both buttons open the same page, built by formatting the farm's id into
                // farmPlayerUrl with the China locale.
                WebViewActivity.start(this, String.format(Locale.CHINA, ApiUrls.farmPlayerUrl, this.origin.getId()), -1);
                break;
            }
            case R.id.history_record_btnl: {
                //农事记录
                WebViewActivity.start(this, String.format(Locale.CHINA, ApiUrls.traceReportUrl, 0, 0, 0, this.origin.getId(), 0), -1);
                break;
            }
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_detail);
        initViews();
        initTitleBar();
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The current item count is sent as the next request's index; with a page size of 6 and a
        // total of 14, the calls pass 0, 6 and 12, and load-more ends once 14 items are held.
        loadItems(itemAdapter.getData().size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getAction()) {
            case "cart_badge_view_red_point_change":
                //设置购物车红点数量
                titleBar.cartMsgView.setCount((int) messageEvent.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so cart events reach this page only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Catches cart changes made while the page was paused and its events were not received.
        refreshCartBadge();
    }


    private void loadItems(int pageIndex) {
        // Asks for 6 items starting at pageIndex, which is the number of items already shown.
        ApiUrls.createDefaultApiService().getOriginItems(this.farmId, pageIndex, 6)
                .enqueue(new ApiCallback<ItemListResultModel>() {
                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                        // A failed request marks load-more as failed, so the adapter can offer
                        // another attempt.
                        itemAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ItemListResultModel returnObj) {
                        super.onSuccess(returnObj);
                        if (returnObj == null) return;
                        // An empty or null item list keeps the item section's current visibility,
                        // clears the list on the first page and ends loading.
                        if (EmptyUtils2.isNotEmpty(returnObj.getItems())) {
                            headerView.findViewById(R.id.item_recycler_view).setVisibility(View.VISIBLE);
                            if (pageIndex == 0) {
                                itemAdapter.setNewData(returnObj.getItems());
                            } else {
                                itemAdapter.addData(returnObj.getItems());
                            }
                            itemAdapter.loadMoreComplete();
                            // Ends paging once the items held reach the server's total; for
                            // example, 12 held against a total of 12 stops further requests.
                            if (itemAdapter.getData().size() >= returnObj.getTotalSize()) {
                                itemAdapter.loadMoreEnd();
                            }
                        } else {
                            if (pageIndex == 0) {
                                itemAdapter.setNewData(returnObj.getItems());
                            }
                            itemAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * Retry target for the error view; it reloads all sections and refreshes the cart badge.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadData();
            refreshCartBadge();
        }
    }


    public static void start(Context context, int farmId) {
        Intent intent = new Intent(context, FarmDetailActivity.class);
        intent.putExtra("intent_data_key", farmId);
        // Launches through the login-gated navigator with a left-right transition, passing the
        // farm id under the key that loadData reads.
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * 根据比例值修改标题的Alpha值
     */
    private void updateTitleAlpha(float progress) {
        // Below 0.1 the bar stays transparent, with the shadow background, untinted icons and a
        // light status bar. Above it, for example at 0.5, the bar is half opaque on white, the
        // icons take the colour interpolated at 0.5, and the status bar turns dark.
        if (progress > 0.1d) {
            titleBar.barContainer.setAlpha(progress);
            titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.white));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            setDarkStatusBar();
        } else {
            titleBar.barContainer.setAlpha(0f);
            titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.drawable.common_title_shadow));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            setLightStatusBar();
        }
        // The divider shows only when the bar is nearly opaque, above 0.9.
        if (progress > 0.9d) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置头部图片数据
     */
    private void bindOrigin(OriginModel returnObj) {
        // Stored before binding, so the share and header buttons can use the loaded origin.
        this.origin = returnObj;
        GlideImageUtils.loadImage(this.origin.getImg1(), (ImageView) headerView.findViewById(R.id.list_header_img));
        ((TextView) headerView.findViewById(R.id.area_name_text)).setText(this.origin.getName());
        titleBar.setTitle(this.origin.getName());

        // Each non-empty field adds a labelled line ending in a newline, and empty fields are
        // skipped; with only area and address set, the text is two lines plus a trailing newline,
        // and with none set it is empty.
        String desc = "";
        TextView originDesc = headerView.findViewById(R.id.area_desc_text);
        if (EmptyUtils2.isNotEmpty(this.origin.getArea())) {
            desc += "面积：" + this.origin.getArea() + "\n";
        }
        if (EmptyUtils2.isNotEmpty(this.origin.getAddress())) {
            desc += "地点：" + this.origin.getAddress() + "\n";
        }
        if (EmptyUtils2.isNotEmpty(this.origin.getBuildTime())) {
            desc += "建设时间：" + this.origin.getBuildTime() + "\n";
        }
        if (EmptyUtils2.isNotEmpty(this.origin.getDescription())) {
            desc += "简介：" + this.origin.getDescription() + "\n";
        }
        originDesc.setText(desc);
    }

    /**
     * 设置头部溯源报告
     */
    private void bindReportCert(ProductReportCertModel returnObj) {
        if (EmptyUtils2.isEmpty(returnObj.getTabList())) {
            headerView.findViewById(R.id.report_cert_container).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.report_cert_container).setVisibility(View.VISIBLE);
            RecyclerView reportCertList = headerView.findViewById(R.id.report_cert_recycler_view);
            // A new three-column adapter is built on each bind.
            reportCertList.setLayoutManager(new GridLayoutManager(this, 3));
            reportCertList.setNestedScrollingEnabled(false);
            TabReportCertAdapter reportCertAdapter = new TabReportCertAdapter(returnObj.getTabList());
            reportCertList.setAdapter(reportCertAdapter);
        }
    }

    /**
     * 设置头部农场操作日志
     */
    private void bindOptLogs(FarmOptLogWebListModel returnObj) {
        if (EmptyUtils2.isEmpty(returnObj.getOptLogs())) {
            headerView.findViewById(R.id.farm_opt_container).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.farm_opt_container).setVisibility(View.VISIBLE);
            farmOptLogAdapter.setNewData(returnObj.getOptLogs());
        }
    }
}
