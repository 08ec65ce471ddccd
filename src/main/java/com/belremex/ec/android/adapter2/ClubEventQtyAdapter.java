package com.belremex.ec.android.adapter2;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.club.ClubEventQtyModel;

import java.util.List;

/**
 * Sign-up quantity choices of a club event. The choice whose description equals the current one is
 * marked with an icon.
 */
public class ClubEventQtyAdapter extends BaseQuickAdapter<ClubEventQtyModel, BaseViewHolder> {

    private final String selectedQtyDesc;

    public ClubEventQtyAdapter(List<ClubEventQtyModel> qtys, String selectedQtyDesc) {
        super(R.layout.item_buy_specification, qtys);
        this.selectedQtyDesc = selectedQtyDesc;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubEventQtyModel item) {
        helper.setText(R.id.tv_name, item.getQtyDesc());
        helper.setGone(R.id.iconImageView, TextUtils.equals(item.getQtyDesc(), selectedQtyDesc));
    }
}
