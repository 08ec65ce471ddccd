/*
 * A RecyclerView adapter that lists store stock entries by description and highlights the default
 * entry through the selected state of its text view. The given entries are copied into the
 * adapter's own list when it is built, so later changes to the caller's list do not show. A tap on
 * a row's container reports that row's entry to OnStockSelectListener.
 */
package com.belremex.ec.android.adapter.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.item.StockResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 门店列表
 */
public class StockAdapter extends RecyclerView.Adapter<StockAdapter.StockViewHolder> {

    private OnStockSelectListener itemListener;

    /**
     * The adapter's own list; the constructor adds all given entries to it.
     */
    private List<StockResultModel> stocks = new ArrayList<>();


    public StockAdapter(List<StockResultModel> stocks) {
        this.stocks.addAll(stocks);
    }

    static class StockViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private TextView description;

        public StockViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.tv_name);
            container = view.findViewById(R.id.fl_container);
        }
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public void onBindViewHolder(final StockViewHolder holder, int position) {
        final StockResultModel stock =stocks.get(position);
        holder.description.setText(stock.getDescription());
        // The selected state is set in both branches because holders are reused; only entries
        // whose isDefault is true appear selected.
        if (stock.getIsDefault()){
            holder.description.setSelected(true);
        }else {
            holder.description.setSelected(false);
        }
        // A click handler is attached only if a listener exists at bind time, so setItemListener
        // should be called before rows are bound.
        if (itemListener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The entry is looked up by the holder's layout position at click time, not by
                    // the position it was bound at.
                    StockAdapter.this.itemListener.onSelect(stocks.get(holder.getLayoutPosition()));
                }
            });
        }
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_stock_list, parent, false);
        return new StockViewHolder(view);
    }

    public void setItemListener(OnStockSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnStockSelectListener {
        void onSelect(StockResultModel result);
    }
}
