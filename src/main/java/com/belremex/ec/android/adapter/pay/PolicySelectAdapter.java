/*
 * Binds recharge options as a single-choice list whose choice lives in each model's selected flag.
 * Binding records the selected row's position and disables its views to show the chosen state. A
 * tap on another row moves the flag, refreshes both rows and reports the new choice through the
 * optional listener.
 */
package com.belremex.ec.android.adapter.pay;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.pay.PolicieModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;

public class PolicySelectAdapter extends BaseQuickAdapter<PolicieModel, BaseViewHolder> {

    /**
     * Called after the selection has moved, with the new model and its layout position.
     */
    public interface OnPolicySelectedListener {
        void onPolicySelected(PolicieModel policieModel, int position);
    }

    // Position of the item last bound as selected
    private int selectedPosition;
    private OnPolicySelectedListener listener;

    public PolicySelectAdapter() {
        super(R.layout.item_recharge_option);
    }

    @Override
    protected void convert(BaseViewHolder holder, PolicieModel model) {
        // Disabling the item view of the selected row also stops its click listener from firing,
        // so taps only ever reach unselected rows.
        if (model.isSelected()){
            selectedPosition = holder.getLayoutPosition();
            holder.getView(R.id.tv_amount).setEnabled(false);
            holder.getView(R.id.tv_include_amount).setEnabled(false);
            holder.getView(R.id.ll_activity_span).setEnabled(false);
            holder.itemView.setEnabled(false);
        } else {
            holder.getView(R.id.tv_amount).setEnabled(true);
            holder.getView(R.id.tv_include_amount).setEnabled(true);
            holder.getView(R.id.ll_activity_span).setEnabled(true);
            holder.itemView.setEnabled(true);
        }
        // The recharge amount is formatted from its double value and followed by the yuan
        // character, so it must not be null.
        holder.setText(R.id.tv_amount, ParseUtils.doubleToString(model.getRechargeAmount().doubleValue()) + "元");

        if (EmptyUtils2.isNotEmpty(model.getGiveTips())){
            holder.setText(R.id.tv_include_amount, model.getGiveTips());
            // With this adapter's setGone, true shows the view and false hides it, so the tip row
            // is visible only when there is tip text.
            holder.setGone(R.id.tv_include_amount, true);
        } else {
            holder.setGone(R.id.tv_include_amount, false);
        }

        if(EmptyUtils2.isNotEmpty(model.getRechargeTips())){
            // Same rule as above: the activity row appears only when recharge tips are non-empty.
            holder.setGone(R.id.ll_activity_span, true);
            holder.setText(R.id.tv_activity_span, model.getRechargeTips());
        }else {
            holder.setGone(R.id.ll_activity_span, false);
        }

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Move the selection from the previously selected item to this one
                model.setSelected(true);
                getData().get(selectedPosition).setSelected(false);
                notifyItemChanged(holder.getLayoutPosition());
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    // The listener receives the position read at tap time, and this is the
                    // position that will be cached when the row rebinds as selected.
                    listener.onPolicySelected(model, holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Reads the cached position, so it stays current only once the selected row has been bound.
     */
    public PolicieModel getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * Passing null turns off selection reporting, and the selection itself still moves.
     */
    public void setOnPolicySelectedListener(OnPolicySelectedListener listener) {
        this.listener = listener;
    }
}
