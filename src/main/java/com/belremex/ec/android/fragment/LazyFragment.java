/*
 * Base fragment that postpones data loading until the view is set up and the fragment is visible,
 * and then only while dataLoaded is false. Visibility comes from two sources: onHiddenChanged for
 * show/hide inside a container, and setUserVisibleHint for ViewPager pages. Those callbacks and
 * onActivityCreated all call loadIfReady, so lazyLoad runs when the last of the conditions becomes
 * true. Subclasses supply the layout id, initView and lazyLoad, and must set dataLoaded
 * themselves, because this class never sets it to true.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 有懒加载的Fragment基类
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 是否可见
     */
    protected boolean visible;
    /**
     * 是否已加载
     */
    protected boolean dataLoaded;
    /**
     * 是否初始化
     */
    protected boolean viewCreated;
    /**
     * 根布局
     */
    protected View rootView;

    protected abstract int getLayoutId();

    /**
     * rootView通过findViewById获取View
     */
    public <T extends View> T findView(int id) {
        // Calling this before onCreateView has inflated the layout throws instead of returning
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView is  null");
        }
        return rootView.findViewById(id);
    }

    protected void initView() {

    }

    protected void lazyLoad() {

    }

    protected void onInvisible() {

    }

    protected void loadIfReady() {
        // All three conditions must hold. For example, a visibility hint that arrives before the
        // view exists does nothing here, and the later onActivityCreated call loads instead.
        if (viewCreated && visible && !dataLoaded) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so rootView is already inflated when initView
        // looks up views.
        viewCreated = true;
        initView();
        loadIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset in onDestroy, not onDestroyView, so the flag stays true while only the view is
        // torn down.
        viewCreated = false;
    }

    /**
     * 在FragmentContainer中可见或不可见
     *
     * @param hidden true->不可见，false->可见
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 屏蔽点击穿透
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 防止点击穿透
        view.setOnTouchListener((v, event) -> true);
    }

    /**
     * 在ViewPager中可见或不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, visible is cleared and onInvisible runs. When it is shown, the
        // load is attempted.
        if (getUserVisibleHint()) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
            onInvisible();
        }
    }
}
