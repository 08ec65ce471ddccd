/*
 * Shows the user's orders in four status tabs (all, unpaid, paid, delivered), each an
 * OrderListFragment, plus a title-bar picker whose order type is applied to every tab at once.
 * onCreate runs findViews before initData, because initData already sets the title on titleBar;
 * initData builds the type list and the tab pages and wires the ViewPager, and setupTitleBar
 * attaches the click listeners last. currentTab starts from the launch intent extra and then
 * follows the pager as the user changes page.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.model.common.ItemModel;
import com.belremex.ec.android.order.list.OrderListFragment;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.ItemSelectDialog;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    /**
     * The type applied to all tabs; it starts as the first entry of orderTypes, the one with type
     * code 0.
     */
    private OrderFilterItem selectedType;
    private List<OrderFilterItem> orderTypes;

    /**
     * Created anew on each title tap and kept as a field so the selection callback can dismiss it.
     */
    ItemSelectDialog orderTypePopup;

    private TitleBar titleBar;

    private ArrayList<String> tabTitles;
    private ArrayList<Fragment> tabFragments;

    /**
     * Read from the "int_data_key" extra and then updated by onPageSelected.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        findViews();
        initData();
        setupTitleBar();
    }

    private void initData() {
        orderTypes = new ArrayList<>();
        orderTypes.add(new OrderFilterItem("全部订单", 0));
        // This label is built at runtime from RushStoreHelper's tab name, with type code 100.
        orderTypes.add(new OrderFilterItem(RushStoreHelper.getRushTabName() + "订单", 100));
        orderTypes.add(new OrderFilterItem("周期购订单", 3));
        orderTypes.add(new OrderFilterItem("预售订单", 2));
        selectedType = orderTypes.get(0);
        titleBar.setTitle(selectedType.getName());

        Intent intent = getIntent();
        // A missing extra gives 0, which opens the all-status tab.
        currentTab = intent.getIntExtra("int_data_key", 0);
        tabTitles = new ArrayList<String>();
        tabTitles.add(getResources().getString(R.string.order_status_all));
        tabTitles.add(ResourceUtils.getStringRes(R.string.order_status_unpaid));
        tabTitles.add(getResources().getString(R.string.order_status_paid));
        tabTitles.add(getResources().getString(R.string.order_status_delivered));
        tabFragments = new ArrayList<Fragment>();
        // One fragment per title, created with its own index, so titles and fragments stay aligned
        // by position; applyOrderType relies on every element being an OrderListFragment.
        for (int i = 0; i < tabTitles.size(); i++) {
            tabFragments.add(OrderListFragment.newInstance(i));
        }
        setupViewPager();
    }

    private void setupTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickTitleTv() {
                super.onClickTitleTv();
                showOrderTypePopup();
            }
        });
    }

    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.view_pager_container);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all four fragments alive, so none is rebuilt when
        // paging and each one receives setFilterType.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SlidingTabLayout tabLayout = findViewById(R.id.common_slide_tab);
        tabLayout.setViewPager(viewPager);
        // Opens the tab given at launch; for example, an extra of 2 shows the paid tab.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
    }

    /**
     * currentTab is a tab index in title order: all, unpaid, paid, delivered (the
     * fragment's status filter: all, to pay, to receive, to comment). The screen opens
     * only through the login check.
     */
    public static void start(Context context, int currentTab) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("int_data_key", currentTab);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
    }

    private void showOrderTypePopup() {
        orderTypePopup = new ItemSelectDialog<OrderFilterItem>(OrderListActivity.this, selectedType, orderTypes,
                (view, item) -> {
                    orderTypePopup.dismiss();
                    // Compares type codes, so picking the type already applied only closes the
                    // dialog and leaves the lists as they are.
                    if (item.getOrderType() != selectedType.getOrderType()) {
                        selectedType = item;
                        applyOrderType();
                    }
                });
    }

    private void applyOrderType() {
        titleBar.setTitle(selectedType.getName());
        // 所有标签页按新的订单类型重新筛选
        for (OrderListFragment fragment : (ArrayList<OrderListFragment>) (ArrayList) tabFragments) {
            fragment.setFilterType(selectedType.getOrderType());
        }
    }

    /**
     * The name inherited from ItemModel is the label shown in the picker and the title, and
     * orderType is the code passed to every tab's setFilterType.
     */
    private class OrderFilterItem extends ItemModel {

        int orderType;

        public int getOrderType() {
            return orderType;
        }

        private OrderFilterItem(String name, int orderType) {
            this.name = name;
            this.orderType = orderType;
        }
    }
}
