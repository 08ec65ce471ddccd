/*
 * Lists stock options by description and shows a default badge only on items flagged as default.
 * The static helpers set and find that flag.
 */
package com.belremex.ec.android.adapter.cart2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.model.item.StockResultModel;

import java.util.List;

public class StockAdapter extends BaseQuickAdapter<StockResultModel, BaseViewHolder> {
    public StockAdapter(List<StockResultModel> data) {
        super(R.layout.item_cart_stock, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockResultModel item) {
        helper.setText(R.id.tv_text, item.getDescription());
        helper.setGone(R.id.tv_default, item.getIsDefault());
    }

    /**
     * Flags every item whose forecast date equals the given item's date and clears the rest,
     * modifying and returning the same list.
     */
    public static List<StockResultModel> markDefault(List<StockResultModel> list, StockResultModel defaultItem) {
        for (StockResultModel item : list) {
            if (item.getForecastDate().equals(defaultItem.getForecastDate())) {
                item.setIsDefault(true);
            } else {
                item.setIsDefault(false);
            }
        }
        return list;
    }

    /**
     * Returns null for an empty list, otherwise the first flagged item, falling back to the first
     * element when none is flagged.
     */
    public static StockResultModel findDefault(List<StockResultModel> result) {
        if (EmptyUtils2.isEmpty(result)) return null;
        for (StockResultModel item : result) {
            if (item.getIsDefault()) {
                return item;
            }
        }
        return result.get(0);
    }
}
