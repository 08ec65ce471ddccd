/*
 * Renders the cart as a list of categories. Each row holds an optional promotion block and a
 * nested RecyclerView of that category's items. The three listeners stored through the setters are
 * handed to CartHelper.bindPromotion and to every nested CartItemAdapter at bind time. A row bound
 * before a setter is called keeps whichever listeners it received then.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.listener.OnCartItemListener;
import com.belremex.ec.android.listener.OnCartItemsChangedListener;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;

import java.util.List;

/**
 * Description: 购物车分类列表
 */
public class CartCategoryAdapter extends BaseQuickAdapter<CartItemCategoryModel, BaseViewHolder> {

    private OnCartItemListener cartItemListener;

    private OnCartItemsChangedListener operationListener;

    private View.OnClickListener promotionClickListener;

    public CartCategoryAdapter(List<CartItemCategoryModel> data) {
        super(R.layout.fragment_cart_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartItemCategoryModel item) {
        // The header count is subtracted so the first data row, not the first layout row, hides
        // its top divider. For example, with one header the first category sits at layout position
        // 1, and 1 - 1 == 0.
        if (holder.getLayoutPosition() - getHeaderLayoutCount() == 0) {
            holder.getView(R.id.vw_divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.vw_divider).setVisibility(View.VISIBLE);
        }

        // 显示促销信息
        if (EmptyUtils2.isEmpty(item.getPromotion()) || EmptyUtils2.isEmpty(promotionClickListener)) {
            holder.getView(R.id.rv_promotion).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rv_promotion).setVisibility(View.VISIBLE);
            // mContext is cast to Activity, so this adapter must be used with an Activity context.
            CartHelper.bindPromotion(((Activity) mContext), holder.getView(R.id.rv_promotion), 1,
                    item.getPromotion(), this.promotionClickListener);
        }

        // 显示购物车列表
        if (EmptyUtils2.isEmpty(item.getItems())) {
            holder.getView(R.id.rv_item_list).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rv_item_list).setVisibility(View.VISIBLE);
            // A new CartItemAdapter and LinearLayoutManager are created on every bind, so the
            // nested list always shows the category's current items. Nested scrolling is turned
            // off so the inner list moves with the outer one.
            CartItemAdapter itemAdapter = new CartItemAdapter(item.getItems());
            itemAdapter.setItemListener(cartItemListener);
            itemAdapter.setChangeListener(operationListener);
            itemAdapter.setPromotionClickListener(promotionClickListener);
            RecyclerView itemRecyclerView = holder.getView(R.id.rv_item_list);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            itemRecyclerView.setNestedScrollingEnabled(false);
            itemRecyclerView.setAdapter(itemAdapter);
        }

    }

    public void setCartItemListener(OnCartItemListener listener) {
        this.cartItemListener = listener;
    }

    public void setOperationListener(OnCartItemsChangedListener listener) {
        this.operationListener = listener;
    }

    public void setPromotionClickListener(View.OnClickListener listener) {
        this.promotionClickListener = listener;
    }
}
