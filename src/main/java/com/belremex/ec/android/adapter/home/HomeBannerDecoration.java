/*
 * Insets the first and last banner items by 15dp on their outer side and leaves every inner edge
 * at 0, so the strip starts and ends inset while items sit flush.
 */
package com.belremex.ec.android.adapter.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * “首页 BannerView” 控件 itemDecoration 底层封装
 */
public class HomeBannerDecoration extends RecyclerView.ItemDecoration {

    private BaseQuickAdapter adapter;

    public HomeBannerDecoration(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item is found by comparing against the data size of the adapter given to the
        // constructor. A single item gets 15dp on both sides.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = SizeUtils.dp2px(15);
        } else {
            outRect.left = 0;
        }

        if (position == adapter.getData().size() - 1) {
            outRect.right = SizeUtils.dp2px(15);
        } else {
            outRect.right = 0;
        }
    }
}
