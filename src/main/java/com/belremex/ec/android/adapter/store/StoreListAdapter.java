/*
 * Binds stores to one row layout and routes a row tap to a screen. convert sets both the text and
 * the visibility of each optional field on every bind, so a recycled row never keeps a field from
 * the store it showed before. openStore chooses the destination from two store fields,
 * supportRushOrder and whether the store delivers to the current location, and hands the store to
 * the next page under the "rush_store_item" key.
 */
package com.belremex.ec.android.adapter.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.R_StoreDetailActivity;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.restful.Env;

/**
 * 门店列表：名称、距离、配送说明、营业时间、地址和门店图。点击门店时，支持闪送的门店进入点菜
 * （在当前位置可配送则回到首页闪送页），不支持的进入门店详情。
 */
public class StoreListAdapter extends BaseQuickAdapter<StoreModel, BaseViewHolder> {

    public StoreListAdapter() {
        super(R.layout.item_life_hall_list);
    }

    /**
     * Rows are recycled, so every optional view is shown or hidden on each bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, final StoreModel item) {
        helper.setText(R.id.tv_stroe_name, item.getName());
        // NullUtil.isEmpty decides visibility here; for type 2 stores the distance view is hidden
        // again below whatever this branch set.
        if (NullUtil.isEmpty(item.getDistanceStr())) {
            helper.getView(R.id.tv_distance).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_distance, item.getDistanceStr());
            helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
        }
        if (NullUtil.isEmpty(item.getDeliveryDescription())) {
            helper.getView(R.id.ll_delivery_description).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_delivery_description).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_delivery_description, item.getDeliveryDescription());
        }

        // Type 2 stores offer no in-store service: fixed hours text, no address or distance.
        if (item.getType() == 2) {
            helper.setText(R.id.tv_business_hours, "营业时间: " + "未开放到店服务");
            helper.getView(R.id.tv_business_hours).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_business_address).setVisibility(View.GONE);
            // This overrides the distance visibility set above, so a type 2 row never shows a
            // distance even when the store has a distance string.
            helper.getView(R.id.tv_distance).setVisibility(View.GONE);
        } else {
            if (NullUtil.isEmpty(item.getOpeningTime())) {
                helper.getView(R.id.tv_business_hours).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_business_hours, "营业时间: " + item.getOpeningTime());
                helper.getView(R.id.tv_business_hours).setVisibility(View.VISIBLE);
            }
            if (NullUtil.isEmpty(item.getAddress())) {
                helper.getView(R.id.tv_business_address).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_business_address, "地址: " + item.getAddress());
                helper.getView(R.id.tv_business_address).setVisibility(View.VISIBLE);
            }
        }

        // The orange lightning marks a store that delivers to the current location, the same flag
        // openStore checks before choosing the home rush tab.
        helper.setImageResource(R.id.iv_icon_delivery, item.isAvailableInCurrentLocation()
                ? R.drawable.lighting_orange : R.drawable.icon_rush_lightning);
        ImageLoaderUtil.displayImage(StringUtil.getFirstImgUrl(item.getImgs()),
                (ImageView) helper.getView(R.id.iv_store_img));

        // openStore needs an Activity, so the adapter's context is cast at tap time; the listener
        // is replaced on every bind so the tap opens the store now shown.
        helper.getView(R.id.ll_item_life_hall_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore((Activity) mContext, item);
            }
        });
    }

    private static void openStore(Activity activity, StoreModel item) {
        // Only supportRushOrder values 1 and 0 lead anywhere; any other value makes the row tap do
        // nothing.
        if (1 == item.getSupportRushOrder()) {
            if (item.isAvailableInCurrentLocation()) {
                // The cached current POI is marked as coming from the store list before the home
                // rush tab opens.
                PoiItemModel poiItemModel = (PoiItemModel) Env.mACacheUtil.getAsObject("rush_cur_poi");
                // With no current POI cached, nothing is marked and the home rush tab still opens.
                if (poiItemModel != null) {
                    poiItemModel.setFromType(6);
                    Env.mACacheUtil.put("rush_cur_poi", poiItemModel);
                }
                TabsHomeActivity.startRushFrag(activity, 2);
            } else {
                // A store that takes rush orders but does not deliver to the current location
                // opens its dishes page instead of the home rush tab.
                Intent intent = new Intent(activity, R_StoreDishesBrowsActivity.class);
                intent.putExtra("rush_store_item", item);
                ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
            }
        } else if (item.getSupportRushOrder() == 0) {
            // Stores without rush orders open the detail page, receiving the store under the same
            // extra key the dishes page uses.
            Intent intent = new Intent(activity, R_StoreDetailActivity.class);
            intent.putExtra("rush_store_item", item);
            ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
        }
    }
}
