package com.belremex.ec.android.adapter.rush;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.List;

/**
 * Product rows of a rush store's category. Rows bind like ItemListAdapter; a store id, when set,
 * goes with the item to the detail page so the item is bought from that store. On the rush tab, the
 * truck adds the item to the cart of the store the rows were loaded for; on a night store's page, to
 * that store's cart.
 */
public class RushItemAdapter extends ItemListAdapter {

    private int storeId = 0;
    private RushFragment rushTab;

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

    public void setRushTab(RushFragment rushTab) {
        this.rushTab = rushTab;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBaseModel item) {
        super.convert(helper, item);
        boolean truck = helper.getView(R.id.image_view_item_shipping).getVisibility() == View.VISIBLE;
        if (truck && rushTab != null) {
            addOnTruck(helper, item, rushTab.getCartBadgeView(), rushTab.getCartRedBg(), AuthHelper.getMode());
        } else if (truck && storeId != 0 && mContext instanceof R_StoreDishesBrowsActivity) {
            R_StoreDishesBrowsActivity page = (R_StoreDishesBrowsActivity) mContext;
            addOnTruck(helper, item, page.getCartBadgeView(), page.getCartRedBg(), storeId);
        }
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

    /** The row's truck adds one of the item to the given store's cart, counting on the host's badge. */
    private void addOnTruck(BaseViewHolder helper, ItemBaseModel item, CartBadgeView badge, View dot, int store) {
        helper.getView(R.id.linear_layout).setOnClickListener(v -> CartBiz.addToCart(mContext, item.getId(), 0, 0, null,
                CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, badge, dot, store));
    }
}
