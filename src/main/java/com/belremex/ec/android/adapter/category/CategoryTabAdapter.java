/*
 * Draws category tabs for a list holding ItemCategoryModel or HomeTagModel objects. The selected
 * tab uses its model's focused colours and image, and other tabs use the normal ones. A tap moves
 * the selection, redraws the old and new tabs, and reports the position and object to the callback
 * given at construction.
 */
package com.belremex.ec.android.adapter.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class CategoryTabAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private OnResultCallback<Object> listener;

    /**
     * Layout position of the selected tab. It starts at 0, so the first row is selected until this
     * is changed.
     */
    private int selectedPosition;

    public CategoryTabAdapter(OnResultCallback<Object> listener) {
        super(R.layout.item_cate_tab);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        final int position = helper.getLayoutPosition();
        // Layout position counts header views, matching how selectedPosition is stored by the
        // click handler.
        boolean selected = position == selectedPosition;

        if (item instanceof ItemCategoryModel) {
            ItemCategoryModel model = (ItemCategoryModel) item;
            helper.setText(R.id.tv_name, model.getName());
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(ResourceUtils.parseColorSafe(selected ? model.getFocusedFontColor() : model.getFontColor()));
            GlideImageUtils.loadImage(selected ? model.getFocusedImg() : model.getImg(), (ImageView) helper.getView(R.id.iv_img));
            ((TextView) helper.getView(R.id.tv_indicator)).setBackgroundColor(ResourceUtils.parseColorSafe(selected ? model.getFocusedFontColor() : model.getFontColor()));
        } else if (item instanceof HomeTagModel) {
            HomeTagModel model = (HomeTagModel) item;
            helper.setText(R.id.tv_name, model.getName());
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(ResourceUtils.parseColorSafe(selected ? model.getFocusedFontColor() : model.getFontColor()));
            GlideImageUtils.loadImage(selected ? model.getFocusedImg() : model.getImg(), (ImageView) helper.getView(R.id.iv_img));
            ((TextView) helper.getView(R.id.tv_indicator)).setBackgroundColor(ResourceUtils.parseColorSafe(selected ? model.getFocusedFontColor() : model.getFontColor()));
        }
        // The indicator's corners are rounded to 2 dp on every bind, after its background colour
        // is set.
        ViewUtils.setRoundCorners(helper.getView(R.id.tv_indicator), SizeUtils.dp2px(2));

        // The indicator bar shows only on the selected tab.
        helper.setGone(R.id.tv_indicator, selected);

        helper.itemView.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // Tapping the already selected tab neither redraws nor calls the listener.
                if (selectedPosition == position) {
                    return;
                }

                int lastPosition = selectedPosition;
                selectedPosition = position;
                // Only the two affected rows are rebound, using the position captured when this
                // row was bound.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(lastPosition);

                CategoryTabAdapter.this.listener.onResult(position, item);
            }
        });
    }

    /**
     * Updates the selection without a redraw, so the caller must refresh the list for the change
     * to show.
     */
    public void setSelectedPosition(int payload) {
        selectedPosition = payload;
    }
}
