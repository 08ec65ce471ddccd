/*
 * Handles the order-tracking response for OrderDetailNormalActivity. It hides the tracking
 * container when there are no entries. Otherwise it shows one entry's remark and time and makes
 * the container open the full tracking page through TrackingDetailClickListener, which reads this
 * callback's activity and URL.
 */
package com.belremex.ec.android.activity;

import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.order.OrderTrackingInfoDetailModel;
import com.belremex.ec.android.model.order.OrderTrackingModel;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;

class TrackingCallback extends ApiCallback<OrderTrackingModel> {
    final OrderDetailNormalActivity activity;
    final String trackInfoUrl;

    TrackingCallback(OrderDetailNormalActivity activity, String trackInfoUrl) {
        this.activity = activity;
        this.trackInfoUrl = trackInfoUrl;
    }

    @Override
    public void onSuccess(OrderTrackingModel result) {
        super.onSuccess(result);
        // A null result or an empty detail list hides the container.
        if (result == null || !EmptyUtils2.isNotEmpty(result.getTrackingInfoDetail())) {
            activity.findViewById(R.id.layout_track_container).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.layout_track_container).setVisibility(View.VISIBLE);
            // Only the first entry of the list is displayed.
            OrderTrackingInfoDetailModel infoModel = result.getTrackingInfoDetail().get(0);
            ((TextView) activity.findViewById(R.id.tv_track_tip)).setText(infoModel.getOpeRemark());
            ((TextView) activity.findViewById(R.id.tv_track_time)).setText(DateUtils.formatDateTime(infoModel.getOpeTime()));
            activity.findViewById(R.id.layout_track_container).setOnClickListener(
                    new TrackingDetailClickListener(this)
            );
        }

    }
}
