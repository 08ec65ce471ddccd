/*
 * Spaces the items of a horizontal list. The first data item after any headers gets a 15dp leading
 * inset and the rest get 10dp. The last item gets a 15dp trailing inset.
 */
package com.belremex.ec.android.adapter.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private BaseQuickAdapter adapter;

    public HorizontalSpacingDecoration(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header views map to negative positions and are left without offsets.
        if (parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount() < 0) return;
        if (parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount() == 0) {
            outRect.left = SizeUtils.dp2px(15);
        } else {
            outRect.left = SizeUtils.dp2px(10);
        }
        // 最后一个item设置paddingRight
        if (parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount() == adapter.getData().size() - 1) {
            // The last index comes from the adapter's data size; with 3 items, position 2 gets
            // 15dp here, and positions 0 and 1 get 0 so items only carry left spacing.
            outRect.right = SizeUtils.dp2px(15);
        } else {
            outRect.right = 0;
        }
    }

}
