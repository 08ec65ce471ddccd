/*
 * Gives horizontal cards negative side offsets so that neighbouring cards overlap, keeping a 10dp
 * margin only at the two outer ends of the list.
 */
package com.belremex.ec.android.adapter.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 用于实现 卡片左右溢出效果
 */
public class CardSpacingDecoration extends RecyclerView.ItemDecoration {

    private BaseQuickAdapter adapter;

    public CardSpacingDecoration(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Each inner edge gets -5dp, so two neighbours overlap by 10dp. Position 0 and the last data
     * index get 10dp on their outer side, and a single item gets 10dp on both sides.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = SizeUtils.dp2px(10);
        } else {
            outRect.left = SizeUtils.dp2px(-5);
        }

        if (position == adapter.getData().size() - 1) {
            outRect.right = SizeUtils.dp2px(10);
        } else {
            outRect.right = SizeUtils.dp2px(-5);
        }
    }
}
