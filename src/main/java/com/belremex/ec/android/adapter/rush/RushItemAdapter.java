package com.belremex.ec.android.adapter.rush;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.model.item.ItemBaseModel;

import java.util.List;

/**
 * Product rows of a rush store's category. Rows bind like ItemListAdapter; a store id, when set,
 * goes with the item to the detail page so the item is bought from that store.
 */
public class RushItemAdapter extends ItemListAdapter {

    private int storeId = 0;

    public RushItemAdapter(List<ItemBaseModel> data) {
        super();
        if (data != null) {
            setNewData(data);
        }
    }

    /**
     * 统计用的页面名称
     */
    public void setPageTitle(String pageTitle) {
        setPageName(pageTitle);
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBaseModel item) {
        super.convert(helper, item);
        if (storeId == 0) {
            return;
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ItemDetailActivity.class);
                intent.putExtra("intent_data_key", item.getId());
                // 标示当前的请求来自于哪一个店铺
                intent.putExtra("store_id", storeId);
                v.getContext().startActivity(intent);
            }
        });
    }
}
