/*
 * Lists cards as a single-choice list where the item flagged selected in the model is the chosen
 * one. Binding records that item's position, and a tap moves the flag to the tapped item and
 * rebinds both rows. The model flags are the source of truth, and the position is only a cache
 * refreshed by binding.
 */
package com.belremex.ec.android.adapter.pay;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;

public class CartCardSelectAdapter extends BaseQuickAdapter<CartCardModel, BaseViewHolder> {

    // Position of the item last bound as selected
    private int selectedPosition;

    public CartCardSelectAdapter() {
        super(R.layout.item_cart_card_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartCardModel model) {
        ImageView iv_selected = holder.getView(R.id.iv_selected);

        if (model.isSelected()){
            selectedPosition = holder.getLayoutPosition();
            // The disabled state of the indicator view marks the chosen row and the enabled state
            // marks the others.
            iv_selected.setEnabled(false);
        } else {
            iv_selected.setEnabled(true);
        }

        // The second argument to imageUrl is passed as false for every row.
        GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(model.getImg(), false), (ImageView) holder.getView(R.id.iv_image));

        holder.setText(R.id.tv_card_name, model.getCardName());
        holder.setText(R.id.tv_card_detail, model.getDescription());

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Move the selection from the previously selected item to this one
                getData().get(selectedPosition).setSelected(false);
                model.setSelected(true);
                notifyItemChanged(holder.getLayoutPosition());
                // When the tapped row is the previously selected one, both calls refresh the same
                // row, which is harmless.
                notifyItemChanged(selectedPosition);

            }
        });
    }

    /**
     * Returns the item at the cached position, so it only reflects the selection after the
     * selected row has been bound at least once.
     */
    public CartCardModel getSelectedItem() {
        return getData().get(selectedPosition);
    }

}
