/*
 * Shows each string of the given list, in order, as the title text of an item_simple_text row;
 * rows have no click handling.
 */
package com.belremex.ec.android.adapter.account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;

import java.util.List;

public class StringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StringAdapter(List<String> strings){
        super(R.layout.item_simple_text,strings);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title,item);

    }
}
