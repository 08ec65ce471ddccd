/*
 * Adds spacing around the items of a two-column grid. Positions are counted after the adapter's
 * header views, so headers get no offsets.
 */
package com.belremex.ec.android.adapter.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private BaseQuickAdapter adapter;

    public GridSpacingDecoration(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Subtracting the header count makes the first data item position 0; header views get
        // negative positions and keep zero offsets.
        int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
        if (position < 0) return;
        // Even positions are the left column with 20dp outer and 10dp inner, so neighbouring
        // columns sit 20dp apart and both screen edges keep 20dp.
        if (position % 2 == 0) {
            outRect.left = SizeUtils.dp2px(20);
            outRect.right = SizeUtils.dp2px(10);
        } else {
            outRect.left = SizeUtils.dp2px(10);
            outRect.right = SizeUtils.dp2px(20);
        }
        outRect.bottom = SizeUtils.dp2px(15);
        // Positions 0 and 1 form the first row and get 25dp top instead of 10dp.
        if (position == 0 || position == 1) {
            outRect.top = SizeUtils.dp2px(25);
        } else {
            outRect.top = SizeUtils.dp2px(10);
        }
    }

}
