/*
 * Order button handler that picks a destination from the click type and the order type. Click type
 * 1 on an order of type 3 opens the cycle-order detail page behind a login check; every other
 * combination opens the order comment page. When asked, the current screen is closed after
 * launching.
 */
package com.belremex.ec.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.activity.OrderCommentActivity;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.util.ActivityNavigator;

public class OrderActionClickListener implements View.OnClickListener {
    private boolean finishAfterClick = false;
    private OrderModel order;
    private Activity activity;
    private int clickType;

    public OrderActionClickListener(Activity activity, OrderModel orderModel, int clickType, boolean finishAfterClick) {
        this.order = orderModel;
        this.activity = activity;
        this.clickType = clickType;
        this.finishAfterClick = finishAfterClick;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (clickType == 1 && order.getOrderType() == 3) {
            Intent intent = new Intent(activity, OrderDetailCycleActivity.class);
            intent.putExtra("intent_data_key", order.getOrderId());
            // The order id goes under intent_data_key and a true flag under boolean_data_key;
            // request code -1 means no result is expected back.
            intent.putExtra("boolean_data_key", true);
            ActivityNavigator.startActivityWithLogin(activity, intent,
                    ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
        } else {
            OrderCommentActivity.launch(activity, order.getOrderId(), 1);
        }

        if (finishAfterClick) {
            // Runs after the new screen is started, so going back does not stop the navigation.
            activity.onBackPressed();
        }
    }

}
