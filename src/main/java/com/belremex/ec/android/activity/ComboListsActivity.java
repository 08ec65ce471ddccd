/*
 * Lists combos in tabs, one CombosFragment per category id, inside a ViewPager driven by a sliding
 * tab strip. The tabs come from the sub-categories in the ReqItemsModel passed in the intent. When
 * that list is empty, the combo categories are fetched from "v0/categories/combo" instead. Either
 * path fills the parallel title and fragment lists and then calls initViewPagers. The title bar's
 * cart badge is refreshed on every resume and opens the shopping cart when tapped.
 */
package com.belremex.ec.android.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.fragment.CombosFragment;
import com.belremex.ec.android.model.combo.ComboCategoryModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.PagerSlidingTabStrip;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

public class ComboListsActivity extends BaseActivity implements View.OnClickListener {

    private ReqItemsModel reqItemsModel;

    //viewpage
    private ViewPager mPager;// 顶部viewpager
    /**
     * Fragments in tab order; the entry at index i must match the title at index i in
     * indictorString, because the adapter reads both by position.
     */
    private ArrayList<Fragment> listViews;
    private PagerSlidingTabStrip indictorView;

    /**
     * Index of the tab opened first. It is only changed when the intent's sub-categories contain
     * the requested id, and is otherwise 0.
     */
    private int selectItem = 0;
    private List<String> indictorString;

    // 购物车角标
    private CartBadgeView titleBadgeView;
    private View cartRedBg;
    private List<ComboCategoryModel> comboSubCategories;
    private List<ItemCategoryModel> subCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_fragment_list);
        getWindow().setBackgroundDrawable(null);

        initViews();
        initListeners();
        loadDatas();

    }

    private void initViews() {
        // A loading title is shown until the categories are known, and loadDatas or the request
        // callback replaces it.
        initBackTitleBar(R.string.loading_text, ActivityUtil.AnimationType.LEFT_RIGHT);
        // 绑定购物车
        cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
        titleBadgeView = new CartBadgeView(this, cartRedBg);
        titleBadgeView.hide();
        // 初始化VIEWPAGER
        indictorView = (PagerSlidingTabStrip) findViewById(R.id.indictorView);
        mPager = (ViewPager) findViewById(R.id.fragement_viewpager);

        // The intent must carry a ReqItemsModel under "intent_data_key"; its title, request id and
        // sub-categories drive the rest of the screen.
        reqItemsModel = (ReqItemsModel) getIntent().getSerializableExtra("intent_data_key");
        if(reqItemsModel.getTitle() != null){
            EventUtil.onEventCount(this, "EVT_CATEGORY_SUB_COMBO_CLICK", reqItemsModel.getReqId(), reqItemsModel.getTitle());
        }

        listViews = new ArrayList<Fragment>();
        selectItem = 0;
    }


    private void initListeners() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.rl_right).setOnClickListener(this);
    }

    private void loadDatas() {
        subCategories = reqItemsModel.getSubCategories();
        // The local path picks the tab whose id equals the request id. For sub-category ids [3, 7,
        // 9] and reqId 7, selectItem becomes 1. Without a match the first tab opens.
        if (subCategories.size() > 0) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getId() == reqItemsModel.getReqId()) {
                    selectItem = i;
                    break;
                }
            }
            // An empty intent title falls back to the generic combo string.
            initBackTitleBar(NullUtil.isEmpty(reqItemsModel.getTitle()) ? getResources().getString(R.string.combo) : reqItemsModel.getTitle(), ActivityUtil.AnimationType.LEFT_RIGHT);
            loadMenuViewPagerData();
            initViewPagers();
        } else {
            reqComboCategory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBadgeView();
    }

    /**
     * The remote path always opens the first tab, because selectItem is not searched against the
     * fetched list.
     */
    private void reqComboCategory() {
        removeLoadingError();
        TypeToken typeToken = new TypeToken<List<ComboCategoryModel>>(){};
        RestHttpClient.get(false, "v0/categories/combo", typeToken.getType(), new RestCallback() {
            @Override
            public void onSuccess(Object data) {
                comboSubCategories = (List<ComboCategoryModel>) data;
                initBackTitleBar(R.string.combo, ActivityUtil.AnimationType.LEFT_RIGHT);
                loadViewPagerData();
                initViewPagers();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(boolean bizError, String errorMsg) {
                super.onError(bizError, errorMsg);
                // On failure the error view retries only this category request.
                showLoadingError(errorMsg, new ReloadClickListener());
            }
        }, false);
    }

    /**
     * Appends to listViews, which initViews creates empty. A null or empty sub-category list adds
     * no tabs.
     */
    private void loadMenuViewPagerData() {
        indictorString = new ArrayList<String>();

        if (!NullUtil.isEmpty(subCategories)) {
            for (int i = 0; i < subCategories.size(); i++) {
                indictorString.add(subCategories.get(i).getName());
                int categoryId = subCategories.get(i).getId();
                listViews.add(CombosFragment.newInstance(categoryId));
            }
        }
    }

    /**
     * Same as loadMenuViewPagerData but reads the fetched ComboCategoryModel list.
     */
    private void loadViewPagerData() {
        indictorString = new ArrayList<String>();

        if (!NullUtil.isEmpty(comboSubCategories)) {
            for (int i = 0; i < comboSubCategories.size(); i++) {
                indictorString.add(comboSubCategories.get(i).getName());
                int categoryId = comboSubCategories.get(i).getId();
                listViews.add(CombosFragment.newInstance(categoryId));
            }
        }
    }

    private void initViewPagers() {
        FragmentManager fm = getSupportFragmentManager();
        // The adapter is set before the strip is attached, because the strip takes its tab titles
        // from the pager's adapter.
        mPager.setAdapter(new ComboListsPagerAdapter(fm, listViews, indictorString));
        indictorView.setViewPager(mPager);
        mPager.setCurrentItem(selectItem);
        // The offscreen limit equals the page count, so every category fragment stays alive once
        // created instead of being rebuilt on swipe.
        mPager.setOffscreenPageLimit(listViews.size());

        indictorView
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Changing tabs dismisses any loading dialog still showing.
                        LoadingDialog.closeLoading();
                    }
                });

    }


    private void updateBadgeView() {
        if (titleBadgeView != null) {
            CartBiz.reqCartCount(titleBadgeView, cartRedBg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                goBackR();
                break;
            case R.id.rl_right:
                ShoppingCartActivity.start(this);
                break;
        }
    }

    /**
     * Keeps the activity's own list references, so the page count and titles follow whatever those
     * lists hold when the pager asks.
     */
    class ComboListsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> pages;
        private List<String> indictorString;

        public ComboListsPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> pages, List<String> indictorString) {
            super(fm);
            this.pages = pages;
            this.indictorString = indictorString;
        }

        @Override
        public Fragment getItem(int position) {

            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indictorString.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }

    /**
     * Expose the title bar badge and its red background for code outside this class that needs to
     * update the cart count.
     */
    public CartBadgeView getTitleBadgeView() {
        return titleBadgeView;
    }

    public View getCartRedBg() {
        return cartRedBg;
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reqComboCategory();
        }
    }

}
