package com.belremex.ec.android.vendor.view.convenientbanner.holder;

import android.view.View;

/**
 * Holds one banner page: initView finds the page's child views once, updateUI binds a data item
 * each time the page is shown. Subclasses override updateUI, or bindData which it calls by default.
 */
public abstract class BannerHolder<T> {

    protected final View itemView;

    public BannerHolder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public void updateUI(T data, int position) {
        bindData(data, position);
    }

    public void bindData(T data, int position) {
    }
}
