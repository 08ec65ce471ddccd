/*
 * Lists address search results: a title from the poi name, and a detail line built from the city
 * name, ad name and street. A tap reports the row's position and model to the callback given at
 * construction, if one was given.
 */
package com.belremex.ec.android.adapter.list;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.rush.PoiItemModel;

public class PoiItemAdapter extends BaseQuickAdapter<PoiItemModel, BaseViewHolder> {
    private OnResultCallback<PoiItemModel> listener;

    public PoiItemAdapter(OnResultCallback<PoiItemModel> listener) {
        super(R.layout.item_flex_delivery_address);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiItemModel poiItemModel) {
        // Null or empty parts become empty strings, so the joined detail line never contains the
        // text null.
        String poiName = TextUtils.isEmpty(poiItemModel.getPoiName()) ? "" : poiItemModel.getPoiName();
        String cityName = TextUtils.isEmpty(poiItemModel.getCityName()) ? "" : poiItemModel.getCityName();
        String adName = TextUtils.isEmpty(poiItemModel.getAdName()) ? "" : poiItemModel.getAdName();
        String street = (TextUtils.isEmpty(poiItemModel.getStreet()) ? "" : poiItemModel.getStreet());

        holder.setText(R.id.tv_address_title, poiName);
        // Parts are joined with no separator; for example, city X, ad name Y and street Z give
        // XYZ.
        holder.setText(R.id.tv_address_detail, cityName + adName + street);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The position is read at tap time because it may have shifted since binding;
                    // RecyclerView returns -1 (NO_POSITION) if the row is no longer in the
                    // adapter.
                    listener.onResult(holder.getAdapterPosition(), poiItemModel);
                }
            }
        });

    }
}
