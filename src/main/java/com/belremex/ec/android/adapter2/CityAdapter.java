package com.belremex.ec.android.adapter2;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.common.CityLocationModel;

import java.util.List;

/**
 * City choices for an address. The city whose name equals the current one is marked with an icon.
 */
public class CityAdapter extends BaseQuickAdapter<CityLocationModel, BaseViewHolder> {

    private final String selectedCityName;

    public CityAdapter(List<CityLocationModel> cities, String selectedCityName) {
        super(R.layout.item_buy_specification, cities);
        this.selectedCityName = selectedCityName;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityLocationModel item) {
        helper.setText(R.id.tv_name, item.getCityName());
        helper.setGone(R.id.iconImageView, TextUtils.equals(item.getCityName(), selectedCityName));
    }
}
