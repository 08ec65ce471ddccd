/*
 * Builds the account tab. It shows either a logged-in or a logged-out layout, fills it from cached
 * and freshly fetched member data, and wires each entry row to its screen. onResume drives every
 * refresh: refreshLoginState chooses the layout. When logged in, loadMemberInfo binds the cached
 * MemberModel at once and binds again when MemberLoader returns. When logged out, menu groups and
 * banners come from cached system config and home data instead. Red-dot tips are recomputed from
 * RedPointManager and Unicorn's unread count on each resume and whenever the application-context
 * receiver gets "action_red_tip_receiver".
 */
package com.belremex.ec.android.fragment.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.activity.AccBillActivity;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.AccMemberCenterActivity;
import com.belremex.ec.android.activity.AccPersonalActivity;
import com.belremex.ec.android.activity.AccSettingActivity;
import com.belremex.ec.android.activity.CardPackageActivity;
import com.belremex.ec.android.activity.CardStoredListActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.OrderListActivity;
import com.belremex.ec.android.activity.PayCodeActivity;
import com.belremex.ec.android.activity.RecipeCollectionActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.MenuItemModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.banner.Banner;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.view.NoScrollListView;

import java.util.List;

public class AccountFragment extends LoadingBaseFragment {

    /**
     * Each badge wraps one of the three order tip views below. initViews creates them, and
     * bindOrderBadges writes their counts, so initViews must run before any member bind.
     */
    private CartBadgeView paymentBadge, receiveBadge, commentBadge;
    private View paymentTipView, receiveTipView, commentTipView;
    /**
     * Null until initViews runs; onResume and onPause check for that before toggling auto-play.
     */
    private Banner bannerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_home, container, false);
    }

    /**
     * The order matters. initViews creates the badges and bannerView that later binds use, and
     * bindClickListeners needs the views in place. The receiver goes on the application context,
     * and onDestroy unregisters it from that same context.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindClickListeners();
        registerRedTipReceiver();
    }

    /**
     * Runs on every return to the tab, so a login, logout or profile change made on another screen
     * shows up here. Banner auto-play resumes here and pauses in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
        updateRedTips();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // redTipReceiver is set by its field initialiser, so this branch normally runs. It removes
        // the registration made in registerRedTipReceiver.
        if (redTipReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(redTipReceiver);
        }
        // Detaches the unread-count listener that the call-centre click attaches.
        setUnreadListenerEnabled(false);
    }

    // 红点提示
    private void registerRedTipReceiver() {
        // The filter holds a single action, and onReceive checks the action again before acting.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_red_tip_receiver");
        getActivity().getApplicationContext().registerReceiver(redTipReceiver, intentFilter);
    }

    /**
     * Each CartBadgeView is built around the tip view it decorates, using the fragment's activity
     * as context.
     */
    private void initViews() {
        paymentTipView = findViewById(R.id.tv_tip_payment);
        paymentBadge = new CartBadgeView(activity, paymentTipView);
        receiveTipView = findViewById(R.id.tv_tip_receive);
        receiveBadge = new CartBadgeView(activity, receiveTipView);
        commentTipView = findViewById(R.id.tv_tip_comment);
        commentBadge = new CartBadgeView(activity, commentTipView);
        bannerView = (Banner) findViewById(R.id.bannerAccount);
    }

    /**
     * The card-activation row's top margin is set on its existing layout params: the 20dp
     * dimension when logged in and 0 when logged out. The visibility changes that follow apply it.
     */
    private void refreshLoginState() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) findViewById(R.id
                .rl_card_activation)).getLayoutParams();
        // Logged in shows the avatar, name, assets, orders, pay code, recipe collection and
        // promo-code rows and hides the login prompt. Member data is then loaded to fill them.
        if (AuthSession.isLoggedIn()) {
            layoutParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.global_20dp);
            findViewById(R.id.clickLoginFL).setVisibility(View.GONE);
            findViewById(R.id.avatarCircleImg).setVisibility(View.VISIBLE);
            findViewById(R.id.avatarName).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_account_assets).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_account_order).setVisibility(View.VISIBLE);
            findViewById(R.id.payCodeRL).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_collection_recipe).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_promo_code).setVisibility(View.VISIBLE);
            loadMemberInfo();
        } else {
            layoutParams.topMargin = 0;
            setHeaderImage(R.mipmap.bg_no_login_member, false);
            findViewById(R.id.clickLoginFL).setVisibility(View.VISIBLE);
            findViewById(R.id.avatarCircleImg).setVisibility(View.GONE);
            findViewById(R.id.avatarName).setVisibility(View.GONE);
            findViewById(R.id.ll_account_assets).setVisibility(View.GONE);
            findViewById(R.id.ll_account_order).setVisibility(View.GONE);
            findViewById(R.id.payCodeRL).setVisibility(View.GONE);
            findViewById(R.id.rl_collection_recipe).setVisibility(View.GONE);
            findViewById(R.id.rl_promo_code).setVisibility(View.GONE);
            // With no member level to show, the left header slot becomes the farm entry instead.
            showFarmEntry();
            // With no member, menu groups come from the cached system config and banners from the
            // cached home data. If either cache is missing, those views keep whatever state they
            // already had.
            SystemConfigModel sysConfig = (SystemConfigModel) DiskCache.getInstance().get("sys_config_data_key");

            if (sysConfig != null) {
                bindMenuGroups(sysConfig.getMenuItemList());
            }
            Object dataCache = DiskCache.getInstance().get("home_banner_shortcut_data_key");
            // The instanceof check guards the cast in case another type sits under this cache key.
            if (dataCache != null && dataCache instanceof HomeModel) {
                HomeModel home = (HomeModel) dataCache;
                bindBanners(home.getMemberCenterBanners());
            }
            // The password reminder dot belongs to a member profile, so it is hidden when logged
            // out.
            findViewById(R.id.view_red_tip_h).setVisibility(View.GONE);
        }
    }

    /**
     * Two-step load: the cached member is bound at once for immediate display, then the network
     * fetch binds again. Only onSuccess is overridden, so on failure the cached values stay on
     * screen.
     */
    private void loadMemberInfo() {
        Object dataCache = DiskCache.getInstance().get("member_data_key");
        if (dataCache != null) {
            bindMember((MemberModel) dataCache);
        }
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel model) {
                super.onSuccess(model);
                bindMember(model);
                // User variables are refreshed for analytics only after fresh member data has
                // arrived.
                AnalyticsTracker.setUserVariables();
            }
        });
    }

    private void bindMember(MemberModel member) {
        // The fetch callback can arrive after the fragment has detached, so views are only touched
        // while it is attached. All six binders run together, from level down to banners.
        if (isAdded()) {
            bindMemberLevel(member);
            bindMemberProfile(member);
            bindMemberStats(member);
            bindOrderBadges(member);
            bindMenuGroups(member.getMenuItemList());
            bindBanners(member.getMemberCenterBanners());
        }
    }

    /**
     * Replaces the member-level icon and title with the farm entry and points both click targets
     * at farmClick. This undoes what bindMemberLevel set up.
     */
    private void showFarmEntry() {
        if (isAdded()) {
            ((ImageView) findViewById(R.id.leftImg)).setImageResource(R.mipmap.icon_farm_white);
            ((TextView) findViewById(R.id.leftDesc)).setText(ResourceUtils.getString(R.string.belremex_farm));
            findViewById(R.id.leftImg).setOnClickListener(farmClick);
            findViewById(R.id.leftDesc).setOnClickListener(farmClick);
        }
    }

    /**
     * The level is chosen in priority order: annual, then member, then normal. A member for whom
     * both isAnnualMemberAvailable() and isMember() are true gets the annual icon, title and
     * header. Both views then open the member centre.
     */
    private void bindMemberLevel(MemberModel member) {
        if (isAdded()) {
            ImageView levelIcon = (ImageView) findViewById(R.id.leftImg);
            TextView levelTitle = (TextView) findViewById(R.id.leftDesc);
            if (member.isAnnualMemberAvailable()) {
                levelIcon.setImageResource(R.mipmap.icon_belremex_annual_member_white_big);
                levelTitle.setText(ResourceUtils.getString(R.string.belremex_annual_member));
                setHeaderImage(R.mipmap.bg_belremex_annual_member_small, true);
            } else if (member.isMember()) {
                levelIcon.setImageResource(R.mipmap.icon_vip_member_white);
                levelTitle.setText(ResourceUtils.getString(R.string.vip));
                setHeaderImage(R.mipmap.bg_vip_member_small, true);
            } else {
                levelIcon.setImageResource(R.mipmap.icon_normal_member_white);
                levelTitle.setText(ResourceUtils.getString(R.string.normal_member));
                setHeaderImage(R.mipmap.bg_normal_member_small, true);
            }
            findViewById(R.id.leftImg).setOnClickListener(memberCenterClick);
            findViewById(R.id.leftDesc).setOnClickListener(memberCenterClick);
        }
    }

    // 会员中心点击
    private TitleBarClickListener memberCenterClick = new TitleBarClickListener() {
        @Override
        public void onViewClick(View v) {
            AccMemberCenterActivity.start(getActivity());
        }
    };

    private TitleBarClickListener farmClick = new TitleBarClickListener() {
        @Override
        public void onViewClick(View v) {
            WebViewActivity.start(activity, ApiClient.FARM_URL, -1);
        }
    };

    // 呼叫中心点击
    private TitleBarClickListener callCenterClick = new TitleBarClickListener() {
        @Override
        public void onViewClick(View v) {
            setUnreadListenerEnabled(true);
            WebViewActivity.start(activity, ApiClient.CALL_CENTER_URL + "&im_unread_message_count=" + Unicorn.getUnreadCount(), -1);
        }
    };

    // 个人信息点击
    private TitleBarClickListener personalClick = new TitleBarClickListener() {
        @Override
        public void onViewClick(View v) {
            Intent intent = new Intent(activity, AccPersonalActivity.class);
            ActivityNavigator.startActivity(activity, intent, ActivityNavigator
                    .TransitionAnim.LEFT_RIGHT, 3, false);
        }
    };

    /**
     * A null score shows as "0" through intValueOrDefault. Balance and average are formatted with
     * a currency symbol, and the average is placed inside the unit_day string. The promo text is
     * filled with the available invite-code count.
     */
    private void bindMemberStats(MemberModel member) {
        ((TextView) findViewById(R.id.tv_prom_description)).setText(ResourceUtils.getFormattedString(R.string.account_promo_code_msg,
                member.getInviteCodeAvailableCount()));
        ((TextView) findViewById(R.id.tv_card_description)).setText(FormatUtils2.formatPriceWithSymbol(member.getMyBalance()));
        ((TextView) findViewById(R.id.tv_integral_desc)).setText(String.valueOf(ParseUtils.intValueOrDefault(member.getScore(), 0)));
        ((TextView) findViewById(R.id.tv_coupon_desc)).setText(String.valueOf(member.getCouponAvailableCount()));
        ((TextView) findViewById(R.id.tv_bill_description)).setText(ResourceUtils.getFormattedString(R.string.unit_day,
                FormatUtils2.formatPriceWithSymbol(member.getAvg())));
    }

    private void bindMemberProfile(MemberModel member) {
        ((TextView) findViewById(R.id.avatarName)).setText(member.getNickName());
        GlideImageUtils.loadCircleCrop(member.getAvatar(), (ImageView) findViewById(R.id.avatarCircleImg));

        ImageView redTip = (ImageView) findViewById(R.id.view_red_tip_h);
        // The reminder dot shows only while the member has no password set.
        if (!member.isHasPassword()) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }
    }

    /**
     * Text size and typeface are reset on every bind. A null or non-positive count is passed as
     * "0". For example, getNoCommentOrderCount() of null gives "0", and 5 gives "5".
     */
    private void bindOrderBadges(MemberModel member) {
        commentBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.text_size_small));
        paymentBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.text_size_small));
        receiveBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.text_size_small));
        commentBadge.setTypeface(Typeface.DEFAULT);
        paymentBadge.setTypeface(Typeface.DEFAULT);
        receiveBadge.setTypeface(Typeface.DEFAULT);

        Integer notCommentOrderCount = member.getNoCommentOrderCount();
        if (notCommentOrderCount != null && notCommentOrderCount > 0) {
            CartBadgeView.updateBadge(commentBadge, commentTipView, String.valueOf(notCommentOrderCount));
        } else {
            CartBadgeView.updateBadge(commentBadge, commentTipView, String.valueOf(0));
        }

        Integer notPaymentOrderCount = member.getNoPaymentOrderCount();
        if (notPaymentOrderCount != null && notPaymentOrderCount > 0) {
            CartBadgeView.updateBadge(paymentBadge, paymentTipView, String.valueOf(notPaymentOrderCount));
        } else {
            CartBadgeView.updateBadge(paymentBadge, paymentTipView, String.valueOf(0));
        }

        Integer notReceiveOrderCount = member.getNotReceiveOrderCount();
        if (notReceiveOrderCount != null && notReceiveOrderCount > 0) {
            CartBadgeView.updateBadge(receiveBadge, receiveTipView, String.valueOf(notReceiveOrderCount));
        } else {
            CartBadgeView.updateBadge(receiveBadge, receiveTipView, String.valueOf(0));
        }
    }

    private void setHeaderImage(int imageRes, boolean isMember) {
        ((ImageView) findViewById(R.id.accountHomeHeaderImg)).setImageResource(imageRes);
    }

    /**
     * A list that EmptyUtils2 reports as empty hides the whole banner. Otherwise the click
     * listener captures this call's list and uses the clicked position as an index into it to open
     * that banner's navigation URL.
     */
    private void bindBanners(final List<HomeBannerModel> banners) {
        if (EmptyUtils2.isEmpty(banners)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnItemClickListener(new Banner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ActivityNavigator.openUrl(getActivity(), banners.get(position).getNavUrl());
                }
            });
            bannerView.updateImages(HomeBannerModel.getBannerImages(banners));
        }
    }

    /**
     * Adapter for one menu group. Each row shows the item's name, icon and description, and a tap
     * opens the item's URL in WebViewActivity.
     */
    private class MenuItemAdapter extends BaseListAdapter<MenuItemModel> {
        MenuItemAdapter(Activity activity, List<MenuItemModel> mDataList, int resId) {
            super(activity, mDataList, resId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, final MenuItemModel model, int position) {
            viewHolder.setText(R.id.tv_name, model.getName());
            GlideImageUtils.loadImage(model.getIcon(), (ImageView) viewHolder.getView(R.id.img_icon));
            viewHolder.setText(R.id.tv_desc, model.getDescription());
            viewHolder.getView(R.id.rl_menu_item).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO SDK before navigating.
                    VdsAgent.onClick(this, v);
                    WebViewActivity.start(AccountFragment.this.activity, model.getUrl(), -1);
                }
            });
        }
    }

    /**
     * All or nothing: if any group is null or empty, the whole container is hidden and its old
     * children are left in place. For example, [[a, b], []] hides everything. Otherwise the
     * children are rebuilt from scratch, one inflated group layout with its own adapter per list,
     * so repeated binds do not duplicate rows.
     */
    private void bindMenuGroups(List<List<MenuItemModel>> menuGroups) {
        LinearLayout llGroupMenuItems = (LinearLayout) findViewById(R.id.ll_group_menu_items);
        if (menuGroups != null && menuGroups.size() > 0) {
            for (List<MenuItemModel> modelList : menuGroups) {
                if (modelList == null || modelList.size() <= 0) {
                    llGroupMenuItems.setVisibility(View.GONE);
                    return;
                }
            }
            llGroupMenuItems.removeAllViews();
            for (List<MenuItemModel> modelList : menuGroups) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.linearlayout_group_menus, null);
                NoScrollListView nlvMenuItems = (NoScrollListView) linearLayout.findViewById(R.id.nlv_menu_items);
                nlvMenuItems.setAdapter(new MenuItemAdapter(activity, modelList, R.layout.list_item_group_menu_item));
                llGroupMenuItems.addView(linearLayout);
            }
            llGroupMenuItems.setVisibility(View.VISIBLE);
        } else {
            llGroupMenuItems.setVisibility(View.GONE);
        }
    }

    // 检测是否需要红点提示
    private BroadcastReceiver redTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_red_tip_receiver".equals(intent.getAction())) {
                updateRedTips();
            }
        }
    };

    // 更新红点状态
    private void updateRedTips() {

        // 卡券
        ImageView redTip = (ImageView) findViewById(R.id.view_red_tip_c);
        // The coupon/card dot shows if either the COUPON or the PRODUCT_CARD point is set.
        if (RedPointManager.hasRedPoint("COUPON") || RedPointManager.hasRedPoint("PRODUCT_CARD")) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }

        // 邀请
        redTip = (ImageView) findViewById(R.id.view_red_tip_d);
        if (RedPointManager.hasRedPoint("INVITE")) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }

        // 积分
        redTip = (ImageView) findViewById(R.id.view_red_tip_e);
        if (RedPointManager.hasRedPoint("SCORE")) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }

        // The call-centre dot follows Unicorn's unread message count and shows only when it is
        // above zero.
        redTip = (ImageView) findViewById(R.id.view_red_tip_g);
        if (Unicorn.getUnreadCount() > 0) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }
    }

    // 设置所有监听
    private void bindClickListeners() {
        // The avatar and the name both open the personal-info screen.
        findViewById(R.id.avatarCircleImg).setOnClickListener(personalClick);
        findViewById(R.id.avatarName).setOnClickListener(personalClick);

        // 登录
        findViewById(R.id.clickLoginFL).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, AccLoginActivity.class);
                ActivityNavigator.startActivity(activity, intent, ActivityNavigator
                        .TransitionAnim.UP_DOWN, 1, false);
            }
        });

        // 呼叫中心
        findViewById(R.id.callCenterCircleImg).setOnClickListener(callCenterClick);
        findViewById(R.id.callCenterDesc).setOnClickListener(callCenterClick);

        // 我的卡券
        findViewById(R.id.rl_cards).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                CardStoredListActivity.start(activity);
            }
        });
        // 我的积分
        findViewById(R.id.rl_integral).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the score page, then marks the score point as viewed. The dot itself
                // updates on the next updateRedTips, at the latest on resume.
                WebViewActivity.start(activity, ApiClient.SCORE_URL, -1);
                RedPointManager.onScoreViewed();
            }
        });

        // 抵金券点击
        findViewById(R.id.rl_coupons).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // A pending PRODUCT_CARD point opens the card package with argument 1; otherwise
                // it opens with 0.
                if (RedPointManager.hasRedPoint("PRODUCT_CARD")) {
                    CardPackageActivity.launch(getActivity(), 1);
                } else {
                    CardPackageActivity.launch(getActivity(), 0);
                }
            }
        });

        // 账单
        findViewById(R.id.rl_bills).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, AccBillActivity.class);
                ActivityNavigator.startActivity(activity, intent, ActivityNavigator.TransitionAnim
                        .LEFT_RIGHT, -1, false);
            }
        });

        // 全部订单
        findViewById(R.id.rl_all_order).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // The order-list screens use arguments 0 to 3 for all, awaiting payment, awaiting
                // receipt and awaiting comment, matching the rows wired here.
                OrderListActivity.start(activity, 0);
            }
        });

        // 待付款
        findViewById(R.id.rl_need_payment).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                OrderListActivity.start(activity, 1);
            }
        });

        // 待收货
        findViewById(R.id.rl_need_receive).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                OrderListActivity.start(activity, 2);
            }
        });

        // 待评价
        findViewById(R.id.rl_need_comment).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                OrderListActivity.start(activity, 3);
            }
        });

        //支付码
        findViewById(R.id.payCodeRL).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                PayCodeActivity.start(getActivity());
            }
        });

        // 菜谱收藏
        findViewById(R.id.rl_collection_recipe).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, RecipeCollectionActivity.class);
                ActivityNavigator.startActivity(activity, intent, ActivityNavigator
                        .TransitionAnim.LEFT_RIGHT, -1, true);
            }
        });

        // 邀请码
        findViewById(R.id.rl_promo_code).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, InviteActivity.class);
                ActivityNavigator.startActivity(activity, intent, ActivityNavigator.TransitionAnim
                        .LEFT_RIGHT, -1, true);
            }
        });

        // 卡片激活
        findViewById(R.id.rl_card_activation).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                WebViewActivity.start(activity, ApiClient.CARD_ACTIVATION_URL, -1);
            }
        });

        // 农场
        findViewById(R.id.rl_farm).setOnClickListener(farmClick);

        // 质量中心
        findViewById(R.id.rl_quality_center).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                WebViewActivity.start(activity, ApiClient.QUALITY_CENTER_URL, -1);
            }
        });

        // 设置
        findViewById(R.id.rl_set).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                AccSettingActivity.start(getActivity(), 2);
            }
        });
    }

    /**
     * On every unread-count change this broadcasts "action_red_refresh" through the fragment's
     * activity.
     */
    private UnreadCountChangeListener unreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            getActivity().sendBroadcast(new Intent("action_red_refresh"));
        }
    };

    // 呼叫中心：未读消息监听
    private void setUnreadListenerEnabled(boolean enabled) {
        // Passing true adds this listener instance and false removes it. The call-centre click
        // passes true and onDestroy passes false.
        Unicorn.addUnreadCountChangeListener(unreadCountListener, enabled);
    }
}
