/*
 * Builds the account tab, showing a logged-in or a logged-out header and asset panel depending on
 * App.isLogin(). onActivityCreated binds views and click listeners once, and onStart calls
 * loadData each time the tab starts. When logged in, member data cached on disk is shown first,
 * then MemberBiz fetches fresh data, caches it and redraws through updateViews. When logged out,
 * menu groups come only from the cached system config. onResume refreshes the three red dots, and
 * onParentMessageComing reloads after finished results with a nonzero request code.
 */
package com.belremex.ec.android.fragment.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountBillActivity;
import com.belremex.ec.android.activity.AccountCardsActivity;
import com.belremex.ec.android.activity.AccountMyOrdersActivity;
import com.belremex.ec.android.activity.AccountPersonalActivity;
import com.belremex.ec.android.activity.AccountSettingActivity;
import com.belremex.ec.android.activity.BuyMemberCardActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.LoginActivity;
import com.belremex.ec.android.activity.ValidCouponActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.biz.MemberBiz;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.MenuItemModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.view.NoScrollListView;
import com.belremex.ec.android.view.XScrollView;

import java.util.List;

/**
 * 我的帐户
 */
public class MyAccountFragment extends TabBaseFragment implements View.OnClickListener {

    /** 请求码-登录 */
    private static final int ACTIVITY_REQUEST_CODE_LOGIN = 1;

    /** 请求码-设置 */
    private static final int ACTIVITY_REQUEST_CODE_SETTING = 2;

    /** 请求码-个人 */
    private static final int ACTIVITY_REQUEST_CODE_PERSONAL = 3;

    // 已登录/未登录
    private View accountLoginTop, accountLogoutTop;

    /**
     * Both views are looked up inside accountLoginTop, so they belong to the logged-in header;
     * calendarTextView shows the order-count message.
     */
    private TextView nameTextView, calendarTextView;

    /**
     * Rows that open the feedback web page and the settings screen; settings uses request code 2.
     */
    private RelativeLayout feedbackRelativeLayout, setRelativeLayout;

    /**
     * avatarImg gets the circular avatar; avatarImgBg gets the blurred avatar or a default
     * picture, and is the view the scroller enlarges while logged in.
     */
    private ImageView avatarImg, avatarImgBg;

    /**
     * Lives in the logged-out header and opens LoginActivity with request code 1.
     */
    private View loginBtn;

    // 我的财富（优惠券、会员卡、我的金扉条、账单）
    private TextView integralDesTextView, couponDesTextView, clubCardDesTextView, billDesTextView,
            promoCodeDesTextView;

    /**
     * Invite row; its text in promoCodeDesTextView carries the available invite-code count.
     */
    private RelativeLayout promoCodeRelativeLayout;

    /**
     * loadData always switches these two as a pair: orderAssetsCouponLL is shown only when logged
     * in, cardActivieApplyMemberLL only when logged out.
     */
    private LinearLayout orderAssetsCouponLL, cardActivieApplyMemberLL;

    // 活卡激活 申请会员
    private RelativeLayout accountCardActRelativeLayout, applyMemberRelativeLayout;

    // 缩放scroller
    private XScrollView scroller;

    // 动态加载的菜单Items
    private LinearLayout groupMenuItemsLL;

    /** 会员详情 */
    private MemberModel memberData;

    /** 红点 */
    private ImageView redTipC, redTipD, redTipE;

    /** 待支付/待收货/待评价-红点 */
    private View needPaymentRedBg, noReceiveRedBg, noCommentRedBg;

    /**
     * Badges built over the three pending-order targets in initViews; updateNoProcessOrderView
     * sets their counts on every member refresh.
     */
    private CartBadgeView noPaymentBadgeView, noReceiveBadgeView, noCommentBadgeView;

    // 组件接口方法

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which is why the lint warning is suppressed; the root's
        // layout attributes are not resolved against the container.
        return inflater.inflate(R.layout.fragment_my_account, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before setListener, because setListener uses fields such as loginBtn
        // and the layout rows that initViews assigns.
        initViews();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the tab re-checks login state and re-requests
        // member data.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Red dots are refreshed on each resume, so a dot cleared elsewhere disappears when the
        // tab comes back.
        updateRedTip();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // 未登陆
        loginBtn = findViewById(R.id.btn_login);
        // 已登录
        accountLoginTop = findViewById(R.id.account_login_top);
        // 未登录
        accountLogoutTop = findViewById(R.id.account_logout_top);
        // 用户姓名
        nameTextView = (TextView) accountLoginTop.findViewById(R.id.account_member_name);
        calendarTextView = (TextView) accountLoginTop.findViewById(R.id.account_calendar);

        scroller = (XScrollView) findViewById(R.id.account_scroller);
        avatarImg = (ImageView) findViewById(R.id.account_member_avatar);
        avatarImgBg = (ImageView) findViewById(R.id.account_member_avatar_bg);
        // Center-crop keeps the blurred avatar filling the header without stretching.
        avatarImgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        feedbackRelativeLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        setRelativeLayout = (RelativeLayout) findViewById(R.id.rl_set);
        billDesTextView = (TextView) findViewById(R.id.tv_bill_description);
        clubCardDesTextView = (TextView) findViewById(R.id.tv_card_description);
        couponDesTextView = (TextView) findViewById(R.id.tv_coupous_desc);
        integralDesTextView = (TextView) findViewById(R.id.tv_integral_desc);
        // 提示文字
        promoCodeDesTextView = (TextView) findViewById(R.id.tv_prom_description);

        // 活卡激活
        accountCardActRelativeLayout = (RelativeLayout) findViewById(R.id.rl_card_activation);
        // 申请会员
        applyMemberRelativeLayout = (RelativeLayout) findViewById(R.id.rl_apply_member);
        // 会员
        orderAssetsCouponLL = (LinearLayout) findViewById(R.id.ll_acc_order_assets_coupon);
        // 非会员
        cardActivieApplyMemberLL = (LinearLayout) findViewById(R.id.ll_card_activation_apply_member);

        promoCodeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_promo_code);

        // 动态菜单
        groupMenuItemsLL = (LinearLayout) findViewById(R.id.ll_group_ment_items);

        // 优惠券 邀请 积分 红点
        redTipC = (ImageView) findViewById(R.id.view_red_tip_c);
        redTipD = (ImageView) findViewById(R.id.view_red_tip_d);
        redTipE = (ImageView) findViewById(R.id.view_red_tip_e);

        // 待支付
        needPaymentRedBg = findViewById(R.id.tv_tip_payment);
        // rootContext comes from the base fragment; each badge is anchored to its own target view.
        noPaymentBadgeView = new CartBadgeView(rootContext, needPaymentRedBg);

        // 待收货
        noReceiveRedBg = findViewById(R.id.tv_tip_receive);
        noReceiveBadgeView = new CartBadgeView(rootContext, noReceiveRedBg);

        // 待评价
        noCommentRedBg = findViewById(R.id.tv_tip_comment);
        noCommentBadgeView = new CartBadgeView(rootContext, noCommentRedBg);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The avatar cover and the membership label open the same personal page.
        findViewById(R.id.account_member_avatar_cover).setOnClickListener(this);
        findViewById(R.id.tv_is_mem_icon).setOnClickListener(this);

        loginBtn.setOnClickListener(this);

        feedbackRelativeLayout.setOnClickListener(this);
        setRelativeLayout.setOnClickListener(this);
        findViewById(R.id.rl_cards).setOnClickListener(this);
        findViewById(R.id.rl_integral).setOnClickListener(this);
        findViewById(R.id.rl_coupous).setOnClickListener(this);
        findViewById(R.id.rl_bills).setOnClickListener(this);
        // 全部订单/待支付/待收货/待评价
        findViewById(R.id.rl_all_order).setOnClickListener(this);
        findViewById(R.id.rl_need_payment).setOnClickListener(this);
        findViewById(R.id.rl_need_receive).setOnClickListener(this);
        findViewById(R.id.rl_need_comment).setOnClickListener(this);

        accountCardActRelativeLayout.setOnClickListener(this);
        applyMemberRelativeLayout.setOnClickListener(this);
        promoCodeRelativeLayout.setOnClickListener(this);
    }

    /**
     * 查询数据
     */
    private void loadData() {
        // The login flag picks the whole layout: header, asset panel, enlarged view and menu
        // source all change together.
        if (App.isLogin()) {
            // 已登录
            accountLogoutTop.setVisibility(View.GONE);
            accountLoginTop.setVisibility(View.VISIBLE);

            cardActivieApplyMemberLL.setVisibility(View.GONE);
            orderAssetsCouponLL.setVisibility(View.VISIBLE);

            reqMemberData();
            // Both branches pass the same 250dp value; only the view to enlarge differs.
            scroller.setBlowUpView(avatarImgBg, DisplayUtil.dip2px(250));
        } else {
            // 未登录
            accountLoginTop.setVisibility(View.GONE);
            accountLogoutTop.setVisibility(View.VISIBLE);

            orderAssetsCouponLL.setVisibility(View.GONE);
            cardActivieApplyMemberLL.setVisibility(View.VISIBLE);

            View v = findViewById(R.id.account_member_avatar_bg_not_login);
            scroller.setBlowUpView(v, DisplayUtil.dip2px(250));

            // No network request is made when logged out; if nothing is cached under this key, the
            // menu container is left as it was.
            SystemConfigModel configModel = (SystemConfigModel) DiskStorageUtil.get("sys_config_data_key", SystemConfigModel.class);
            if (configModel != null) {
                List<List<MenuItemModel>> menuItemList = configModel.getMenuItemList();
                updateGroupMenuItems(menuItemList);
            }
        }
    }

    /**
     * Each of the three keys drives one dot: COUPON shows redTipC, INVITE shows redTipD, SCORE
     * shows redTipE, and a missing point hides it.
     */
    private void updateRedTip() {
        if (RedPointManager.hasRedPoint("COUPON")) {
            redTipC.setVisibility(View.VISIBLE);
        } else {
            redTipC.setVisibility(View.GONE);
        }
        if (RedPointManager.hasRedPoint("INVITE")) {
            redTipD.setVisibility(View.VISIBLE);
        } else {
            redTipD.setVisibility(View.GONE);
        }
        if (RedPointManager.hasRedPoint("SCORE")) {
            redTipE.setVisibility(View.VISIBLE);
        } else {
            redTipE.setVisibility(View.GONE);
        }
    }

    /**
     * 查询会员数据
     */
    private void reqMemberData() {
        // Cached data is drawn at once so the screen is filled before the network answer arrives;
        // with no cache the views keep their layout defaults.
        Object diskData = DiskStorageUtil.get("member_data_key", MemberModel.class);
        if (diskData != null) {
            memberData = (MemberModel) diskData;
            updateViews(memberData);
        }
        removeLoadingError();
        // 异步化
        MemberBiz.getMemberData(new RestCallback() {

            @Override
            public void onSuccess(Object data) {
                // 用户分离当前的fragment
                if (isDetached()) {
                    return;
                }
                memberData = (MemberModel) data;
                // The cache is written before drawing, so the next start shows this data even if
                // updateViews throws below.
                DiskStorageUtil.set("member_data_key", memberData);
                // Any exception from updateViews is printed and swallowed, so it does not leave
                // the callback.
                try {
                    updateViews(memberData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 更新会员数据
     */
    @SuppressLint("NewApi")
    public void updateViews(MemberModel memberData) {
        // 左上角昵称
        nameTextView.setText(memberData.getNickName());

        // 我的财富 邀请码
        promoCodeDesTextView.setText(getResources().getString(R.string.account_promo_code_msg, memberData.getInviteCodeAvailableCount()));
        // 是否是会员
        TextView textView = (TextView) findViewById(R.id.tv_is_mem_icon);
        // Members get white text on a yellow background, everyone else black text on a gray one.
        if (memberData.isMember()) {
            textView.setText(getResources().getString(R.string.account_member));
            textView.setTextColor(getResources().getColor(R.color.text_color_white));
            BitmapUtils.setBackgroundCompat(textView, getResources().getDrawable(R.drawable.bg_text_squre_corner_yellow));
        } else {
            textView.setText(getResources().getString(R.string.account_no_member));
            textView.setTextColor(getResources().getColor(R.color.text_color_black));
            BitmapUtils.setBackgroundCompat(textView, getResources().getDrawable(R.drawable.bg_text_squre_corner_gray_a));
        }

        // 订单数
        if (memberData.getOrderCount() != 0) {
            calendarTextView.setText(String.format(getString(R.string.account_buy_msg1), memberData.getOrderCount()));
        } else {
            calendarTextView.setText(R.string.account_buy_msg2);
        }

        // 会员卡余额、积分、优惠券、账单
        clubCardDesTextView.setText(StringUtil.getFormatedPriceByNOSymbol(memberData.getMyBalance()));
        // Score goes through NullUtil.parse with 0 as its fallback before being turned into text.
        integralDesTextView.setText(String.valueOf(NullUtil.parse(memberData.getScore(), 0)));
        couponDesTextView.setText(String.valueOf(memberData.getCouponAvailableCount()));
        // The average is formatted without a currency symbol and put into the per-day unit.
        billDesTextView.setText(getString(R.string.unit_day, StringUtil.getFormatedPriceByNOSymbol(memberData.getAvg())));

        // The placeholder resource is handed to the loader for the circular avatar.
        ImageLoaderUtil.displayCycleImage(memberData.getAvatar(), avatarImg, R.drawable.profile_avatar_logined_default_circle);

        // 异步加载模糊图片
        new AsyncTask<String, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                return ImageLoaderUtil.loadGaussImage(params[0]);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // The blur can finish after the fragment has been detached; in that case the
                // result is discarded.
                if (isDetached()) {
                    return;
                }
                // When no blurred bitmap could be made, the header falls back to a fixed
                // background picture.
                if (bitmap == null) {
                    avatarImgBg.setImageResource(R.drawable.bg_activity_account_home_top);
                } else {
                    avatarImgBg.setImageBitmap(bitmap);
                }
            }
        }.execute(memberData.getAvatar());

        // 更新首页申请会员模块
        updateGroupMenuItems(memberData.getMenuItemList());
        updateNoProcessOrderView(memberData);
    }

    /**
     * 更新未处理订单
     */
    private void updateNoProcessOrderView(MemberModel memberData) {
        // Text size 13sp and the default typeface are set again on each call, before the counts
        // are applied.
        noCommentBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        noPaymentBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        noReceiveBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        noCommentBadgeView.setTypeface(Typeface.DEFAULT);
        noPaymentBadgeView.setTypeface(Typeface.DEFAULT);
        noReceiveBadgeView.setTypeface(Typeface.DEFAULT);

        // 待评价订单数量
        Integer noCommentOrderCount = memberData.getNoCommentOrderCount();
        // A null, zero or negative count is passed as "0"; for example 3 gives "3" and null gives
        // "0".
        if (noCommentOrderCount != null && noCommentOrderCount > 0) {
            CartBadgeView.setTextCount(noCommentBadgeView, noCommentRedBg, String.valueOf(noCommentOrderCount));
        } else {
            CartBadgeView.setTextCount(noCommentBadgeView, noCommentRedBg, String.valueOf(0));
        }

        // 待支付订单数量
        Integer noPaymentOrderCount = memberData.getNoPaymentOrderCount();
        if (noPaymentOrderCount != null && noPaymentOrderCount > 0) {
            CartBadgeView.setTextCount(noPaymentBadgeView, needPaymentRedBg, String.valueOf(noPaymentOrderCount));
        } else {
            CartBadgeView.setTextCount(noPaymentBadgeView, needPaymentRedBg, String.valueOf(0));
        }

        // 待收货订单数量
        Integer notReceiveOrderCount = memberData.getNotReceiveOrderCount();
        if (notReceiveOrderCount != null && notReceiveOrderCount > 0) {
            CartBadgeView.setTextCount(noReceiveBadgeView, noReceiveRedBg, String.valueOf(notReceiveOrderCount));
        } else {
            CartBadgeView.setTextCount(noReceiveBadgeView, noReceiveRedBg, String.valueOf(0));
        }
    }

    /**
     * 动态加载首页申请会员Menus
     */
    @SuppressLint("InflateParams")
    private void updateGroupMenuItems(List<List<MenuItemModel>> menuItemLists) {
        // A null or empty list hides the container and returns without clearing it, so old groups
        // stay attached but hidden.
        if (menuItemLists == null || menuItemLists.size() <= 0) {
            groupMenuItemsLL.setVisibility(View.GONE);
            return;
        }
        // Old groups are removed first so that repeated refreshes do not stack duplicate groups.
        groupMenuItemsLL.removeAllViews();
        // Each inner list becomes one inflated group with its own list view and adapter; two inner
        // lists give two groups.
        for (List<MenuItemModel> itemModels : menuItemLists) {
            LinearLayout groupLL = (LinearLayout) LayoutInflater.from(rootContext).inflate(R.layout.linearlayout_group_menus, null);
            NoScrollListView menuItemsLV = (NoScrollListView) groupLL.findViewById(R.id.nlv_menu_items);
            menuItemsLV.setAdapter(new MenuItemsAdapter(rootContext, itemModels, R.layout.list_item_group_menu_item));
            groupMenuItemsLL.addView(groupLL);
        }
        groupMenuItemsLL.setVisibility(View.VISIBLE);
    }

    /**
     * 申请会员MenusAdapter
     */
    private class MenuItemsAdapter extends CommonAdapter<MenuItemModel> {

        /**
         * Passes the context, rows and row layout through to CommonAdapter, which binds each row
         * through convert.
         */
        public MenuItemsAdapter(Context context, List<MenuItemModel> items, int mItemLayoutId) {
            super(context, items, mItemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, final MenuItemModel item, int position) {
            // Each row shows the item's name and description.
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_desc, item.getDescription());

            // The item is captured as final, so each row's click opens its own URL in
            // WebViewActivity.
            helper.getView(R.id.rl_menu_item).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtil.redirect(MyAccountFragment.this.rootContext, item.getUrl(), WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.account_member_avatar_cover:// 个人信息
            case R.id.tv_is_mem_icon:
                // Request code 3 marks the result coming back from the personal page.
                ActivityUtil.redirect(rootContext, AccountPersonalActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT, ACTIVITY_REQUEST_CODE_PERSONAL);
                break;
            case R.id.btn_login:// 登录
                ActivityUtil.redirect(rootContext, LoginActivity.class, ActivityUtil.AnimationType.UP_DOWN, ACTIVITY_REQUEST_CODE_LOGIN);
                break;
            case R.id.rl_feedback:// 意见 反馈
                ActivityUtil.redirect(rootContext, UrlConst.ACC_FEED_BACK_URL, WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.rl_set:// 设置
                ActivityUtil.redirect(rootContext, AccountSettingActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT, ACTIVITY_REQUEST_CODE_SETTING);
                break;
            case R.id.rl_card_activation:// 活卡激活
                ActivityUtil.redirect(rootContext, UrlConst.ACCOUNT_CARD_ACTIVATION_URL, WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.rl_apply_member:// 会员申请
                ActivityUtil.redirect(rootContext, BuyMemberCardActivity.class, ActivityUtil.AnimationType.UP_DOWN);
                break;
            case R.id.rl_need_payment:// 待支付
                // The number selects the orders list: 1 pending payment, 2 pending receipt, 3
                // pending review, and 0 all orders.
                AccountMyOrdersActivity.redirect(rootContext, 1);
                break;
            case R.id.rl_need_receive:// 待收货
                AccountMyOrdersActivity.redirect(rootContext, 2);
                break;
            case R.id.rl_need_comment:// 待评价
                AccountMyOrdersActivity.redirect(rootContext, 3);
                break;
            case R.id.rl_all_order:// 全部订单
                AccountMyOrdersActivity.redirect(rootContext, 0);
                break;
            case R.id.rl_cards:// 我的会员卡
                ActivityUtil.redirect(rootContext, AccountCardsActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.rl_integral:// 我的金扉条
                ActivityUtil.redirect(rootContext, UrlConst.ACC_SCORE, WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                // The score point is marked as viewed after the page is launched; the dot itself
                // is only redrawn by updateRedTip.
                RedPointManager.onScoreViewed();
                break;
            case R.id.rl_coupous:// 优惠券
                ActivityUtil.redirect(rootContext, ValidCouponActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.rl_bills:// 账单
                ActivityUtil.redirect(rootContext, AccountBillActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.rl_promo_code:// 邀请好友
                Intent intent = new Intent(rootContext, InviteActivity.class);
                ActivityUtil.redirect(rootContext, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);
                break;
            default:
                break;
        }
    }

    /**
     * 父级传来数据
     */
    @Override
    public void onParentMessageComing(boolean isFinish, int requestCode, Intent data) {
        // The base handler runs first, then results that have not finished are ignored.
        super.onParentMessageComing(isFinish, requestCode, data);
        if (!isFinish) {
            return;
        }
        // A broadcast-style intent with the red-tip action refreshes only the dots.
        if (data != null && "action_red_tip_reciever".equals(data.getAction())) {
            updateRedTip();
        }
        // Request codes 1, 2 and 3 are all nonzero, so returning from login, settings or personal
        // page reloads the screen; a zero code does not.
        if (requestCode != 0) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class; nothing is released here.
        super.onDestroy();
    }
}
