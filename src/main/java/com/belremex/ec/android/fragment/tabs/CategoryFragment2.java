/*
 * Category tab: a left list of categories, driven by a CategoryBarAdapter that also feeds
 * rightList, with a copy of the selected category row pinned in a top or bottom overlay when that
 * row scrolls out of view. Data come first from a disk cache under KEY_SAVED and then from
 * "v0/categories/tags"; a non-null response is cached and rebuilds the adapter. When there is no
 * cache, the container stays hidden behind a loading dialog until the request succeeds. onResume
 * refreshes the cart badge count.
 */
package com.belremex.ec.android.fragment.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.adapter.category.CategoryBarAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.biz.StoreIdBiz;
import com.belremex.ec.android.model.tag.CategoryWithTagModel;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

/**
 * 分类页面
 * 
 */
public class CategoryFragment2 extends TabBaseFragment {

    private CategoryBarAdapter adapter;
    private XListView leftList;
    private XListView rightList;

    /**
     * Expected height of one category row in pixels; onActivityCreated sets it to 100 dip
     * converted to px, and checkVisiblePlace2 uses it to estimate how many rows fit.
     */
    private int cacheHeight=100;//save height for tags party
    private FrameLayout topLayer,bottomLayer;
    private CartBadgeView cateFragementBadgeView;
    private View cartRedBg;
    private String KEY_SAVED="key_of_last_saved_data";

    /**
     * A change of selection clears both overlays, so no pinned copy of the previously selected row
     * is left.
     */
    private CategoryBarAdapter.CheckPositionChangedListener WhenPosChanged=new CategoryBarAdapter.CheckPositionChangedListener() {
        @Override
        public void onPositionChanged(int pos) {
            topLayer.removeAllViews();
            bottomLayer.removeAllViews();
        }
    };

    /**
     * delta comes from XListView's overscroll: a positive delta always clears the bottom overlay,
     * a negative one pins the last row only when that row is selected, and otherwise nothing
     * changes.
     */
    private XListView.LoadMuchMoreListener loadMuchMoreListener=new XListView.LoadMuchMoreListener() {
        @Override
        public void onLoad(float delta) {
           int select=adapter.getSelectPosition();
           if (delta>0&&select==adapter.getCount()-1){//当向上划 并且选中的是最后一个标签 清空底部
               bottomLayer.removeAllViews();
           }else if(delta<0&&select==adapter.getCount()-1){
               rmChild(bottomLayer);
               bottomLayer.addView(adapter.getView(select,null,null));
           }else if (delta>0){//如果向上划 
               bottomLayer.removeAllViews();
           }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before any scrolling can happen, so the row-fit estimate uses pixels, not the 100
        // placeholder.
        cacheHeight= DisplayUtil.dip2px(100);
        initWidgets();
        loadCategoryTagsData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadgeView();
    }

    private void initWidgets() {
        findViewById(R.id.nav_bar_btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.start(rootContext);
            }
        });

        LinearLayout inputBox = (LinearLayout) findViewById(R.id.category_input_box);
        inputBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(rootContext, SearchActivity.class));
            }
        });
        leftList = (XListView) findViewById(R.id.category_left_list);
        leftList.setPullRefreshEnable(false);
        leftList.setPullLoadEnable(false);
        leftList.setOnLoadMuchMoreListener(loadMuchMoreListener);
        rightList = (XListView) findViewById(R.id.category_right_list);
        rightList.setPullRefreshEnable(false);
        rightList.setPullLoadEnable(false);

        topLayer=((FrameLayout) findViewById(R.id.category_top_container));
        bottomLayer=((FrameLayout) findViewById(R.id.category_bottom_container));
        cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
        cateFragementBadgeView= new CartBadgeView(rootContext, cartRedBg);
        // The badge stays hidden until updateBadgeView fills it.
        cateFragementBadgeView.hide();
    }

    /**
     * 加载分类和标签
     */
    private void loadCategoryTagsData() {
        //step1:caching
        final CategoryWithTagModel categoryTag = (CategoryWithTagModel) DiskStorageUtil.get(KEY_SAVED,new TypeToken<CategoryWithTagModel>(){}.getType());
        // Cached data are shown at once, so the tab has content while the request runs.
        updateViews(categoryTag);
        // Only with no cache is the container hidden and the loading dialog shown.
        if (categoryTag == null) {
            findViewById(R.id.category_container).setVisibility(View.GONE);
            //进入初始化状态
            LoadingDialog.showLoading(this.getActivity());
        }
        removeLoadingError();
        RestHttpClient.get(false, "v0/categories/tags", new TypeToken<CategoryWithTagModel>() {}.getType(), new RestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Results that arrive after the fragment is detached are dropped.
                if(!isDetached()){
                    CategoryWithTagModel categoryTag = (CategoryWithTagModel) data;
                    // Only a non-null result replaces the cache; a null result leaves the cache
                    // and the current adapter as they are.
                    if(categoryTag!=null) {
                        //step2: caching
                        DiskStorageUtil.set(KEY_SAVED, categoryTag);
                    }
                    updateViews(categoryTag);//http
                    // The dialog is closed and the container revealed 1500 ms after each success,
                    // even when cached content was already on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.closeLoading();
                            findViewById(R.id.category_container).setVisibility(View.VISIBLE);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(boolean bizError, String errorMsg) {
                LoadingDialog.closeLoading();
                // categoryTag here is the cached model read at the start, so the error view only
                // replaces the screen when there was nothing to show.
                if (categoryTag == null) {
                    showLoadingError(errorMsg, new ReloadClickListener());
                }
            }
        });
    }


    /**
     * Retry repeats the whole sequence, including the cache read and the loading dialog.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadCategoryTagsData();
        }
    }

    private void updateViews(CategoryWithTagModel data) {
        if (data != null) {
            // Each call builds a new adapter and a new scroll listener, replacing the previous
            // ones.
            adapter = new CategoryBarAdapter(
                    rootContext, rightList, data,WhenPosChanged);
            leftList.setAdapter(adapter);
            leftList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int selectPos=adapter.getSelectPosition();
                    int firstVisiblePos=leftList.getFirstVisiblePosition();
                    checkVisiblePlace2(firstVisiblePos,visibleItemCount,selectPos,totalItemCount,adapter);
                }
            });
        }
    }

    /**
     * Pins the selected row when it is out of view. Example: list height 1000 px and cacheHeight
     * 300 give containNum 3; with visibleCount 4 the check passes. With firstVisiblePos 5, select
     * 3 is at or above 4 and goes to the top overlay; select 7 is at or past 5+4-2 and goes to the
     * bottom; select 6 clears both. If fewer rows are visible than that, the overlays stay as they
     * are.
     */
    public void checkVisiblePlace2(int firstVisiblePos,int visibleCount,int select,int totalItemCount,CategoryBarAdapter adapter){
        if (firstVisiblePos==0){
            topLayer.removeAllViews();
        }
        int listHeight=leftList.getHeight();
        int itemHeight=cacheHeight+0;
        int containNum=listHeight/itemHeight;
        if (visibleCount-containNum>=1){//至少多一个才有其他显示
            if (select<=firstVisiblePos-1){//选中项在可见区域上方
                rmChild(topLayer);
                topLayer.addView(adapter.getView(select,null,null));
            }else if (select>=firstVisiblePos+visibleCount-2){//选中项在可见区域下方
                rmChild(bottomLayer);
                bottomLayer.addView(adapter.getView(select,null,null));
            }else{
                topLayer.removeAllViews();
                bottomLayer.removeAllViews();
            }
        }
    }

    /**
     * Called before each addView, so an overlay never holds more than one pinned copy.
     */
    public void rmChild(ViewGroup v){
        v.removeAllViews();
    }
    @Override
    public void onParentMessageComing(boolean fromTAG, int msgTAG, Intent msgIntent) {
        super.onParentMessageComing(fromTAG, msgTAG, msgIntent);
    }

    private void updateBadgeView(){
        // The count is requested only once the badge exists and the current store id is 0;
        // otherwise the badge is left as it is.
        if(cateFragementBadgeView!=null&&StoreIdBiz.getCurrentUseStoreId()==0) {
            CartBiz.reqCartCount(cateFragementBadgeView,cartRedBg);
        }
    }
}
