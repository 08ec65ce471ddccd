/*
 * Shows the result screen after an order comment and lists the orders that still await a comment.
 * The OrderCommentResultModel passed by start is read back in initViews. For each uncommented
 * order, initViews inflates a row with the order code, a position-dependent connector graphic, up
 * to three product thumbnails from loadProductImages, and a comment action when the order id is
 * positive. Leaving through either the back key or the title bar's right text goes through
 * onBackPressed, which broadcasts ACTION_ORDER_DATA_CHANGE before finishing.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OrderActionClickListener;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论成功Activity
 */
public class OrderCommentSuccessActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * The model travels as a Serializable extra under the same key initViews reads, and the launch
     * goes through the login-checking navigator with an up-down transition.
     */
    public static void start(Activity activity, OrderCommentResultModel orderCommentResultModel) {
        Intent intent = new Intent(activity, OrderCommentSuccessActivity.class);
        intent.putExtra("serializable_data_key", orderCommentResultModel);

        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_comment_success);

        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        this.titleBar = findViewById(R.id.title_bar);
        // Routes the title bar's right text to onBackPressed so the data-change broadcast is sent
        // on this exit path too.
        this.titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                OrderCommentSuccessActivity.this.onBackPressed();
            }
        });

        // The extra must be present: a null model makes the next getUnCommentedOrderList call
        // throw.
        OrderCommentResultModel model = (OrderCommentResultModel) getIntent().getSerializableExtra("serializable_data_key");

        LinearLayout linearLayout = findViewById(R.id.ll_container);
        // A null list from the model becomes empty, so it takes the branch that hides the prompt
        // and the container.
        List<CycleBuyOrderModel> unCommentedOrderList = ParseUtils.nullToEmptyList(model.getUnCommentedOrderList());
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        if (unCommentedOrderList.isEmpty()) {
            findViewById(R.id.tv_desc).setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else {
            int size = unCommentedOrderList.size();
            ((TextView) findViewById(R.id.tv_desc)).setText(getString(R.string.order_comment_unfinished_prompt_1));

            for (int i = 0; i < size; i++) {
                CycleBuyOrderModel orderModel = unCommentedOrderList.get(i);

                // Inflated with no parent; the LinearLayout supplies default layout params when
                // the row is added below.
                View orderView = layoutInflater.inflate(R.layout.order_comment_success_item, null);
                ((TextView) orderView.findViewById(R.id.order_code)).setText(ParseUtils.emptyIfNull(orderModel.getErpOrderCode()));

                View leftLine = orderView.findViewById(R.id.ll_top_line);
                View leftCircle = orderView.findViewById(R.id.ll_top_circle);
                View rightLine = orderView.findViewById(R.id.iv_top_line);

                // Connector rules: a single order shows the left line and the circle; the first of
                // several shows both lines; the last shows only the circle; middle rows show only
                // the right line. For size 3: row 0 shows the left and right lines, row 1 the
                // right line, row 2 the circle.
                if (i == 0) {
                    if (size == 1) {
                        leftLine.setVisibility(View.VISIBLE);
                        leftCircle.setVisibility(View.VISIBLE);
                        rightLine.setVisibility(View.GONE);
                    } else {
                        leftLine.setVisibility(View.VISIBLE);
                        leftCircle.setVisibility(View.GONE);
                        rightLine.setVisibility(View.VISIBLE);
                    }
                } else if (i == size - 1) {
                    leftLine.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.VISIBLE);
                    rightLine.setVisibility(View.GONE);
                } else {
                    leftLine.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.GONE);
                    rightLine.setVisibility(View.VISIBLE);
                }

                loadProductImages(orderModel,
                        (ImageView) orderView.findViewById(R.id.iv_img_1),
                        (ImageView) orderView.findViewById(R.id.iv_img_2),
                        (ImageView) orderView.findViewById(R.id.iv_img_3));

                // A null order id becomes -1, so orders without a positive id get no click
                // listener on the unfinished-comment action.
                if (ParseUtils.intValueOrDefault(orderModel.getOrderId(), -1) > 0) {
                    orderView.findViewById(R.id.ll_action_unfinished).setOnClickListener(new OrderActionClickListener(this, orderModel, 1, true));
                }

                linearLayout.addView(orderView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tells registered receivers that order data changed before the screen closes, so their
        // lists can reload.
        sendBroadcast(new Intent("ACTION_ORDER_DATA_CHANGE"));

        finishWithFadeOut();
    }

    /**
     * Collects order items first, then combos converted into items, and loads the first image of
     * each entry into up to three views. The first view's visibility is left as laid out, while
     * the second and third become visible only when a second or third entry exists. Entries past
     * the third are ignored; for example, 2 items plus 2 combos fill the views with item 1, item 2
     * and combo 1.
     */
    private void loadProductImages(CycleBuyOrderModel orderModel, ImageView... imageViews) {
        List<OrderItemModel> orderItemModels = new ArrayList<>();

        if (EmptyUtils2.isNotEmpty(orderModel.getOrderItems())) {
            for (int i = 0; i < orderModel.getOrderItems().size(); i++) {
                orderItemModels.add(orderModel.getOrderItems().get(i));
            }
        }

        if (EmptyUtils2.isNotEmpty(orderModel.getOrderCombos())) {
            for (OrderComboModel comboModel : orderModel.getOrderCombos()) {
                // Wrapping each combo as an OrderItemModel with only its name and image lets the
                // loop below treat combos and items alike.
                OrderItemModel itemModel = new OrderItemModel();
                itemModel.setItemName(comboModel.getComboName());
                itemModel.setImgs(comboModel.getImg());

                orderItemModels.add(itemModel);
            }
        }

        if (orderItemModels.size() > 0) {
            for (int i = 0; i < orderItemModels.size(); i++) {
                OrderItemModel item = orderItemModels.get(i);

                if (i == 0) {
                    // Only the part before the first comma of the image field is loaded, so a
                    // multi-image field shows its first image.
                    GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(item.getImgs()), imageViews[i]);
                } else if (i == 1) {
                    GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(item.getImgs()), imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(item.getImgs()), imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
