package com.belremex.ec.android.fragment;

import android.os.Bundle;
import android.view.View;

// 懒加载：界面准备好且对用户可见、尚未加载过数据时才加载
public abstract class LazyLoadingFragment extends LoadingBaseFragment {

    /**
     * prepared is true from onActivityCreated until onDestroy. userVisible starts false and
     * follows the last signal from either a pager visibility hint or show/hide.
     */
    protected boolean prepared;
    protected boolean userVisible;

    protected abstract void initViews();

    protected void lazyLoad() {
        // 子类具体实现
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before loadIfReady, so a visibility hint that arrived before the view existed
        // triggers the load here.
        prepared = true;
        initViews();
        loadIfReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    private void onInvisible() {
        // fragment对用户不可见后的操作
    }

    private void loadIfReady() {
        // lazyLoad runs on every visible transition until the subclass sets dataLoaded or
        // hasLoad, so a subclass setting only dataLoaded has a failed load tried again when shown.
        if (prepared && userVisible && !dataLoaded && !hasLoad) {
            lazyLoad();
        }
    }

    /**
     * Flags and view the subclasses keep for themselves: hasLoad turns true after the first load
     * was started, hasSuccessRequestFalgs after the first successful request, and
     * viewLoadingError is the layout's error view.
     */
    protected boolean hasLoad;
    protected boolean hasSuccessRequestFalgs;
    protected View viewLoadingError;
}
