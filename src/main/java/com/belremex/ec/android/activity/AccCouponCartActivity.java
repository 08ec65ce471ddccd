/*
 * Shows the cart's coupon choices in two swipeable tabs: a CouponSelectFragment built from the
 * coupon list and the currently chosen available and shipping-fee coupons, and a
 * PresaleCouponListFragment. start packs these values into intent extras and opens the screen with
 * a request code. initData reads the extras back, builds parallel titles and fragments lists and
 * then sets up the pager. Leaving the screen reports the coupons as viewed to RedPointManager.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.presale.CouponSelectFragment;
import com.belremex.ec.android.presale.PresaleCouponListFragment;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 购物车优惠券列表 */
public class AccCouponCartActivity extends BaseActivity {

  private TitleBar titleBar;
  /**
   * Index of the page to show; seeded from "default_tab_index" and kept current by the page change
   * listener.
   */
  private int selectedTab = 0;
  /**
   * Tab titles, matched to fragments by index.
   */
  private ArrayList<String> titles;
  private ArrayList<Fragment> fragments;

  @SuppressLint("InflateParams")
  private void initData() {
    // start always writes 0 under this key, and the fallback is also 0.
    selectedTab =
        getIntent().getIntExtra("default_tab_index", 0);

    titles = new ArrayList<>();
    titles.add(ResourceUtils.getStringRes(R.string.title_buyer_can_use));
    titles.add(ResourceUtils.getStringRes(R.string.exchange_coupon));

    fragments = new ArrayList<>();
    // The sale type falls back to 1 when absent, and the coupon extras are cast back from the
    // Serializable values that start stored.
    CouponSelectFragment couponSelectFragment =
        CouponSelectFragment.newInstance(
            (List<CouponResponseModel>) getIntent().getSerializableExtra(
                "serializable_data_key"),
            (CouponResponseModel) getIntent().getSerializableExtra(
                "available_coupon_id"),
            (CouponResponseModel) getIntent().getSerializableExtra(
                "shipping_fee_coupon_id"),
            getIntent().getIntExtra("sale_type", 1),
            (PreSaleRequestModel) getIntent().getSerializableExtra(
                "pre_request_model"));
    fragments.add(couponSelectFragment);
    PresaleCouponListFragment presaleCouponListFragment =
        PresaleCouponListFragment.newInstance(
            getIntent().getIntExtra("sale_type", 1),
            (PreSaleRequestModel) getIntent().getSerializableExtra(
                "pre_request_model"));
    fragments.add(presaleCouponListFragment);

    // setupViewPager needs setContentView to have run already, because it looks up the pager and
    // tab views.
    setupViewPager();
  }

  private void setupTitleBar() {
    titleBar.setTitleBarListener(
        new TitleBar.EmptyTitleBarListener() {
          @Override
          public void onClickLeftImg() {
            super.onClickLeftImg();
            onBackPressed();
          }
        });
  }

  private void setupViewPager() {
    ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
    TabPagerAdapter pagerAdapter =
        new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
    // With the limit equal to the page count, 2, both fragments stay alive while switching tabs.
    viewPager.setOffscreenPageLimit(fragments.size());
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        selectedTab = position;
      }
    });
    SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
    // The tab strip is bound to the pager before the initial page is selected.
    tabLayout.setViewPager(viewPager);
    viewPager.setCurrentItem(selectedTab);
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    titleBar = findViewById(R.id.titleBar);
  }

  @Override
  public void onBackPressed() {
    RedPointManager.onCouponViewed();
    finishWithFadeOut();
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnable(false);
    setContentView(R.layout.activity_acc_coupon_cart);
    initViews();
    // initData runs after setContentView and initViews because setupViewPager needs the layout's
    // views.
    initData();
    setupTitleBar();
  }

  public static void start(
      Activity activity,
      List<CouponResponseModel> creditList,
      CouponResponseModel availableCoupon,
      CouponResponseModel shippingFeeCoupon,
      int saleType,
      PreSaleRequestModel preRequestModel,
      int requestCode) {
    Intent intent = new Intent(activity, AccCouponCartActivity.class);
    intent.putExtra(
        "serializable_data_key",
        (Serializable) (EmptyUtils2.isEmpty(creditList) ? new ArrayList<CouponResponseModel>()
            : creditList));
    intent.putExtra("default_tab_index", 0);
    intent.putExtra("available_coupon_id", availableCoupon);
    intent.putExtra("shipping_fee_coupon_id", shippingFeeCoupon);
    intent.putExtra("sale_type", saleType);
    intent.putExtra("pre_request_model", preRequestModel);
    // Opens with the up-down transition and passes the given request code.
    ActivityNavigator.startActivityWithLogin(
        activity, intent, ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, true);
  }
}
