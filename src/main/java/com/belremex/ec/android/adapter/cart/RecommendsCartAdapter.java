/*
 * A ListView adapter for recommended products shown with the cart. It uses the view-holder pattern
 * to reuse inflated rows. Each row shows the first image, the name, price, specification and
 * recommendation reason. The row's add button puts one unit of the recommended item into the cart
 * through CartManager, then records an add-to-cart analytics event.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.RecommendsCartResModel;

import java.util.List;

/**
 * 购物车推荐商品
 */

public class RecommendsCartAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private List<RecommendsCartResModel> recommends;
    private LayoutInflater inflater;
    //缓存Activity用于加入购物车时的获取
    private Activity activity;

    public RecommendsCartAdapter(List<RecommendsCartResModel> recommends, Activity activity) {
        this.recommends = recommends;
        this.inflater = LayoutInflater.from(activity);
        // The Activity is needed by CartManager.addToCart when the add button is tapped; it also
        // supplies the inflater.
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        RecommendHolder holder;
        // Child views are looked up only for a newly inflated row. A recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            holder = new RecommendHolder();
            view = inflater.inflate(R.layout.item_cart_recommends, container, false);
            holder.image = view.findViewById(R.id.image);
            holder.nameView = view.findViewById(R.id.name);
            holder.priceView = view.findViewById(R.id.price);
            holder.specView = view.findViewById(R.id.spec);
            holder.reasonView = view.findViewById(R.id.reason);
            holder.addButton = view.findViewById(R.id.btn_add);
            view.setTag(holder);
        } else {
            holder = (RecommendHolder) view.getTag();
        }

        final RecommendsCartResModel item = recommends.get(position);
        // imgs is a comma-separated list and only the first entry is shown; for example,
        // "a.jpg,b.jpg" loads a.jpg. A string with no commas is used whole.
        String displayImageUrl = item.getImgs().split(",")[0];
        // 显示商品图片
        GlideImageUtils.loadRoundedTiny(displayImageUrl, holder.image);
        // 显示商品名称
        holder.nameView.setText(item.getName());
        // 显示商品价格
        holder.priceView.setText(FormatUtils2.formatPriceWithSymbol(item.getFinalPrice()));
        // 显示商品规格
        holder.specView.setText("/ " + item.getSpecification());
        // 显示推荐理由
        holder.reasonView.setText(item.getRmdReason());

        // 加入购物车
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The request holds one item line: the recommended item's id, quantity 1 and the
                // item request type.
                CartReqModel cartReqModel = CartReqModel.getDefaultInstance();
                cartReqModel.addCartReqItemModel(CartReqItemModel.getDefaultInstance(
                        item.getRecommendItemId(), 1, CartReqItemModel.CART_REQ_TYPE_ITEM));
                CartManager.addToCart(activity, cartReqModel);

                // 加入购物车点击埋点
                AnalyticsTracker.trackAddToCartClick("关联推荐位", item.getSn(), item.getName());
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    class RecommendHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView specView;
        TextView reasonView;//推荐理由
        Button addButton;
    }
}
