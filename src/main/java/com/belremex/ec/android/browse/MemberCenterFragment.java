/*
 * Renders the member-center screen: login prompt or profile, the member level, wallet, score and
 * coupon figures, order-count badges, a menu of entry rows, banners and red-dot tips.
 * onActivityCreated caches the badge views, wires every click handler and registers a broadcast
 * receiver on the application context. onDestroy unregisters that receiver and detaches the unread
 * listener. Each onResume re-checks login: a logged-in user gets cached member data painted first
 * and then a server copy, both through bindMember, while a logged-out user gets the menu from
 * cached system config and the bottom banner from cached home data. Red dots come from
 * RedPointManager flags and Unicorn.getUnreadCount(), and are refreshed on resume and on the
 * "action_red_tip_receiver" broadcast.
 */
package com.belremex.ec.android.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.AccMemberCenterActivity;
import com.belremex.ec.android.activity.AccPersonalActivity;
import com.belremex.ec.android.activity.AccSettingActivity;
import com.belremex.ec.android.activity.AccBelremexActivity;
import com.belremex.ec.android.activity.AccWalletActivity;
import com.belremex.ec.android.activity.CardPackageActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.OrderListActivity;
import com.belremex.ec.android.activity.RecipeCollectionActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.adapter2.MenuAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.MenuItemModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.convenientbanner.listener.OnPageClickListener;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.util.List;

/**
 * A Fragment of MemberCenter
 */

public class MemberCenterFragment extends LazyFragment {

    /**
     * Set by findBadgeViews in onActivityCreated and written by showOrderCounts. The fragment
     * lifecycle puts onResume, which leads to bindMember, after onActivityCreated, so these are
     * set before first use.
     */
    private CartMsgView paymentBadge;
    private CartMsgView receiveBadge;
    private CartMsgView commentBadge;

    /**
     * 初始化View
     */
    private void findBadgeViews() {
        paymentBadge = (CartMsgView) findView(R.id.badge_payment);
        receiveBadge = (CartMsgView) findView(R.id.badge_receive);
        commentBadge = (CartMsgView) findView(R.id.badge_comment);
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {

        // The avatar, login, recipe, invite and e-ticket entries go through
        // ActivityNavigator.startActivityWithLogin, each with its own transition and numeric
        // arguments. The remaining entries call the target activity's static start directly.
        findView(R.id.ivAvatar).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AccPersonalActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, 3, false);
            }
        });

        findView(R.id.tvMemberCenter).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AccMemberCenterActivity.start(getActivity());
            }
        });

        findView(R.id.tvLogin).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AccLoginActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.UP_DOWN, 1, false);
            }
        });

        findView(R.id.walletLayout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AccWalletActivity.start(getActivity());
            }
        });

        // The score page opens first and the SCORE flag is cleared after. badge_score itself is
        // not hidden here; it follows the flag on the next refreshRedTips, which runs on resume or
        // on the broadcast.
        findView(R.id.score).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(getActivity(), ApiUrls.scoreUrl, -1);
                RedPointManager.onScoreViewed();
            }
        });

        findView(R.id.product_cards).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The second argument is 1 while the PRODUCT_CARD red point is set and 0
                // otherwise.
                if (RedPointManager.hasRedPoint("PRODUCT_CARD")) {
                    CardPackageActivity.launch(getActivity(), 1);
                } else {
                    CardPackageActivity.launch(getActivity(), 0);
                }
            }
        });

        //订单列表点击
        findView(R.id.all_order).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The filter values 0 to 3 go with the all, to_be_paid, to_be_received and
                // to_be_commented views in that order.
                OrderListActivity.start(getActivity(), 0);
            }
        });

        findView(R.id.to_be_paid).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                OrderListActivity.start(getActivity(), 1);
            }
        });

        findView(R.id.to_be_received).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                OrderListActivity.start(getActivity(), 2);
            }
        });

        findView(R.id.to_be_commented).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                OrderListActivity.start(getActivity(), 3);
            }
        });

        findView(R.id.customer_service).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The unread listener stays attached from this tap until onDestroy. A later tap
                // calls add again with the same listener object.
                setUnreadListening(true);
                // The current unread count is appended with "&", so customerServiceUrl must
                // already carry a query string for the URL to stay well formed.
                WebViewActivity.start(getActivity(), ApiUrls.customerServiceUrl + "&im_unread_message_count=" + Unicorn.getUnreadCount(), -1);
            }
        });

        findView(R.id.recipe_collection).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), RecipeCollectionActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
            }
        });

        findView(R.id.invite).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), InviteActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
            }
        });

        findView(R.id.active_card_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(getActivity(), ApiUrls.activeCardUrl, -1);
            }
        });

        findView(R.id.etickets_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AccBelremexActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });

        findView(R.id.va_setting).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AccSettingActivity.start(getActivity(), 2);
            }
        });

    }

    /**
     * Runs on every onResume, so returning from the login, personal or other pages repaints the
     * header for the current session.
     */
    private void refreshLoginState() {
        if (AuthSession.isLoggedIn()) {
            //已登陆
            findView(R.id.user_head).setVisibility(View.VISIBLE);
            findView(R.id.tvLogin).setVisibility(View.GONE);
            findView(R.id.tvLoginHint).setVisibility(View.GONE);
            // Only the logged-in branch loads member data; the menu and both banners are then set
            // inside bindMember.
            loadMemberData();
        } else {
            //未登陆
            findView(R.id.tvLogin).setVisibility(View.VISIBLE);
            findView(R.id.tvLoginHint).setVisibility(View.VISIBLE);
            findView(R.id.user_head).setVisibility(View.GONE);
            // For a logged-out user the menu comes only from the cached system config. When no
            // config is cached, bindMenu is not called and ll_menu keeps whatever it showed
            // before.
            SystemConfigModel configModel = (SystemConfigModel) DiskCache.openDefault().getObject("sys_config_data_key");
            if (null != configModel) {
                List<List<MenuItemModel>> menuItemModels = configModel.getMenuItemList();
                bindMenu(menuItemModels);
            }
            Object cache = DiskCache.openDefault().getObject("home_banner_shortcut_data_key");
            // Passing null hides the top banner, because bindBanner treats an empty list as
            // "hide". The bottom banner is set only when the cache holds a HomeModel; otherwise it
            // keeps its previous state.
            bindBanner((ConvenientBanner<HomeBannerModel>) findView(R.id.member_center_banner_top), null);
            if (null != cache && cache instanceof HomeModel) {
                HomeModel homeModel = (HomeModel) cache;
                bindBanner((ConvenientBanner<HomeBannerModel>) findView(R.id.member_center_banner_bottom), homeModel.getMemberCenterBanners());
            }
            //未登陆默认不显示任何tip
            MsgViewUtils.hideBadge((MsgView) findView(R.id.personal_badge));
        }
    }

    //注册订阅消息
    private void registerRedTipReceiver() {
        // Registered on the application context rather than the activity, so the receiver outlives
        // the view. onDestroy must unregister it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_red_tip_receiver");
        Utils.getApp().registerReceiver(redTipReceiver, intentFilter);
    }

    //绑定会员信息显示到UI
    private void bindMember(MemberModel memberModel) {
        // The server callback in loadMemberData can arrive after the fragment has been removed.
        // Returning early keeps findView from running without a view.
        if (!isAdded()) return;
        //显示不同类型的用户等级
        showMemberLevel(memberModel);
        //显示头像，昵称
        showProfile(memberModel);
        //我的钱包，积分，优惠券
        showAccountStats(memberModel);
        //显示订单数量
        showOrderCounts(memberModel);
        //显示功能入口
        bindMenu(memberModel.getMenuItemList());
        //隐藏底部banner
        bindBanner((ConvenientBanner<HomeBannerModel>) findView(R.id.member_center_banner_bottom), null);
        //显示会员中心banner
        bindBanner((ConvenientBanner<HomeBannerModel>) findView(R.id.member_center_banner_top), memberModel.getMemberCenterBanners());
    }

    //先显示缓存，再请求服务器获取用户信息
    private void loadMemberData() {
        // Cached data paints at once. The server result then overwrites it through bindMember, and
        // if the request never succeeds the cached values stay on screen.
        Object memberDataCache = DiskCache.openDefault().getObject("member_data_key");
        if (null != memberDataCache) {
            bindMember((MemberModel) memberDataCache);
        }
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel memberModel) {
                super.onSuccess(memberModel);

                //绑定信息到UI
                bindMember(memberModel);

                // Runs only after a successful fetch, after the UI has been bound.
                AnalyticsTracker.setUserVariables();
            }
        });
    }

    //监听红点请求
    private BroadcastReceiver redTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the IntentFilter's rule, so only "action_red_tip_receiver"
            // triggers a refresh.
            if (intent != null && "action_red_tip_receiver".equals(intent.getAction())) {
                refreshRedTips();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册控件
        findBadgeViews();
        //注册监听
        setClickListeners();
        // Registration here pairs with unregisterReceiver in onDestroy. Both run once per fragment
        // instance in the normal lifecycle.
        registerRedTipReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (redTipReceiver != null) {
            Utils.getApp().unregisterReceiver(redTipReceiver);
        }
        // Called unconditionally, whether or not the customer-service entry was ever tapped.
        setUnreadListening(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
        // Runs after refreshLoginState, so the badges are set even for a logged-out user, where
        // the personal badge has already been hidden.
        refreshRedTips();
    }

    //更新红点
    private void refreshRedTips() {
        // One badge_pull_new dot covers two flags: it shows when either COUPON or PRODUCT_CARD is
        // set, and hides only when both are clear.
        if (RedPointManager.hasRedPoint("COUPON") ||
                RedPointManager.hasRedPoint("PRODUCT_CARD")) {
            MsgViewUtils.showBadge((MsgView) findView(R.id.badge_pull_new), 0);
        } else {
            MsgViewUtils.hideBadge((MsgView) findView(R.id.badge_pull_new));
        }
        if (RedPointManager.hasRedPoint("SCORE")) {
            MsgViewUtils.showBadge((MsgView) findView(R.id.badge_score), 0);
        } else {
            MsgViewUtils.hideBadge((MsgView) findView(R.id.badge_score));
        }
        if (RedPointManager.hasRedPoint("INVITE")) {
            MsgViewUtils.showBadge((MsgView) findView(R.id.badge_invite), 0);
        } else {
            MsgViewUtils.hideBadge((MsgView) findView(R.id.badge_invite));
        }
        // The service dot reads the unread count directly rather than a RedPointManager flag. It
        // is recomputed only when refreshRedTips runs.
        if (Unicorn.getUnreadCount() > 0) {
            MsgViewUtils.showBadge((MsgView) findView(R.id.badge_service), 0);
        } else {
            MsgViewUtils.hideBadge((MsgView) findView(R.id.badge_service));
        }
    }


    //显示不同类型的用户
    private void showMemberLevel(MemberModel memberModel) {

        if (!isAdded()) return;
        TextView memberLevel = (TextView) findView(R.id.member_level);
        // Annual membership is checked before isMember, so a user for whom both are true gets the
        // annual style and text.
        if (memberModel.isAnnualMemberAvailable()) {
            //年度会员
            memberLevel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_member_level_annual));
            memberLevel.setText(ResourceUtils.getStringRes(R.string.member_level_annual_member));
        } else if (memberModel.isMember()) {
            //普通会员
            memberLevel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_member_level_member));
            memberLevel.setText(ResourceUtils.getStringRes(R.string.member_level_normal_member));
        } else {
            //普通用户
            memberLevel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_member_level_user));
            memberLevel.setText(ResourceUtils.getStringRes(R.string.member_level_normal_user));
        }
    }

    //显示头像，昵称
    private void showProfile(MemberModel memberModel) {
        ((TextView) findView(R.id.nick_name)).setText(memberModel.getNickName());
        GlideImageUtils.loadCircleCrop(memberModel.getAvatar(), (ImageView) findView(R.id.ivAvatar));
        // The personal badge marks an account without a password. It is shown when isHasPassword()
        // is false and hidden otherwise.
        if (memberModel.isHasPassword()) {
            MsgViewUtils.hideBadge((MsgView) findView(R.id.personal_badge));
        } else {
            MsgViewUtils.showBadge((MsgView) findView(R.id.personal_badge), 0);
        }
    }

    //显示订单数量
    private void showOrderCounts(MemberModel memberModel) {
        // Each badge takes the raw count from the model; any display formatting is left to
        // CartMsgView.setTextCount.
        commentBadge.setTextCount(memberModel.getNoCommentOrderCount());
        paymentBadge.setTextCount(memberModel.getNoPaymentOrderCount());
        receiveBadge.setTextCount(memberModel.getNotReceiveOrderCount());
    }

    //我的钱包，积分，优惠券
    private void showAccountStats(MemberModel model) {
        //邀请码可邀请用户
        ((TextView) findView(R.id.invite_count)).setText(ResourceUtils.getFormattedString(R.string.member_center_invite_count, model.getInviteCodeAvailableCount()));
        //可用余额
        ((TextView) findView(R.id.my_balance)).setText(FormatUtils2.formatIntegerPrice(model.getMyBalance()));
        //可用积分
        ((TextView) findView(R.id.available_score)).setText(String.valueOf(ParseUtils.intValueOrDefault(model.getScore(), 0)));
        //可用优惠券
        ((TextView) findView(R.id.available_coupon_count)).setText(String.valueOf(model.getCouponAvailableCount()));
    }

    //注册或注销客服未读消息数量监听
    private void setUnreadListening(boolean add) {
        // One entry point for both directions: true registers unreadListener with Unicorn and
        // false removes it.
        Unicorn.addUnreadCountChangeListener(unreadListener, add);
    }

    //客服未读消息数量显示监听
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            // The new count is not passed on; each change only broadcasts "action_red_refresh" on
            // the application context.
            Utils.getApp().sendBroadcast(new Intent("action_red_refresh"));
        }
    };

    /**
     * A null or empty list hides the banner and returns without touching its pages or turning.
     * Otherwise the banner is styled, given a holder per page and a click handler, then started
     * turning.
     */
    private void bindBanner(ConvenientBanner<HomeBannerModel> convenientBanner, final List<HomeBannerModel> banners) {

        //控件显示逻辑
        if (EmptyUtils2.isEmpty(banners)) {
            //轮播图组件不显示
            convenientBanner.setVisibility(View.GONE);
            return;
        }

        //设置图片圆角效果
        ViewUtils.setRoundCorners(convenientBanner, SizeUtils.dp2px(5));

        //轮播图组件显示
        convenientBanner.setVisibility(View.VISIBLE);

        //设置小圆点
        convenientBanner.setPageIndicator(new int[]{R.mipmap.ic_member_banner_indicator_normal, R.mipmap.ic_member_banner_indicator_selected});

        HolderCreator bannerCreator = new HolderCreator() {
            @Override
            public BannerHolder<HomeBannerModel> createHolder(View itemView) {
                return new BannerHolder<HomeBannerModel>(itemView) {

                    private ImageView imageView;

                    @Override
                    protected void initView(View itemView) {
                        this.imageView = (ImageView) itemView.findViewById(R.id.iv_item_banner);
                    }

                    @Override
                    public void bindData(HomeBannerModel data, int position) {
                        // Each page shows the banner's img through Glide with small rounded
                        // corners.
                        GlideImageUtils.loadRoundedSmall(data.getImg(), imageView);
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner2;
            }
        };


        convenientBanner.setPages(bannerCreator, banners);
        convenientBanner.setOnItemClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // position indexes the same list that setPages received, captured here as banners.
                // A tap opens that banner's navUrl.
                ActivityNavigator.openUrl(getActivity(), banners.get(position).getNavUrl());
            }
        });
        // Called on every non-empty bind, including repeated binds on the same banner view.
        convenientBanner.startTurning();
    }

    /**
     * 功能描述: 绑定菜单
     */
    private void bindMenu(List<List<MenuItemModel>> menuItemModels) {
        // Each inner list becomes one inflated item_menu block with its own vertical RecyclerView.
        // For example, [[a,b],[c]] gives two blocks of two rows and one row.
        LinearLayout llMenu = (LinearLayout) findView(R.id.ll_menu);
        if (EmptyUtils2.isEmpty(menuItemModels)) {
            llMenu.setVisibility(View.GONE);
        } else {
            for (List<MenuItemModel> menuItemModelList : menuItemModels) {
                // One empty group hides the whole menu and returns before removeAllViews, so the
                // old rows stay attached but invisible. For example, [[a],[]] hides everything.
                if (EmptyUtils2.isEmpty(menuItemModelList)) {
                    llMenu.setVisibility(View.GONE);
                    return;
                }
            }
            llMenu.removeAllViews();
            for (List<MenuItemModel> menuItemModelList : menuItemModels) {
                // Inflating with a null parent means the layout_ attributes on the item_menu root
                // are not applied. addView then uses LinearLayout's default layout params.
                LinearLayout llMenuItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_menu, null);
                RecyclerView recyclerView = (RecyclerView) llMenuItem.findViewById(R.id.recyclerview);
                // Nested scrolling is turned off so the rows scroll with the page rather than
                // inside each list.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                MenuAdapter menuAdapter = new MenuAdapter(menuItemModelList);
                recyclerView.setAdapter(menuAdapter);
                llMenu.addView(llMenuItem);
            }
            llMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_center;
    }
}
