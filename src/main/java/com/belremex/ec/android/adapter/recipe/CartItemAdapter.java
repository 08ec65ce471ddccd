/*
 * Binds cart items for a recipe screen. Each row shows a checkbox, title, price, quantity and
 * product image. Whether the shipping date is set splits the items into available and out of
 * stock, and that choice drives the checkbox state, colors, price markup and quantity text.
 * Checkbox taps update the model and post an event so another screen can react. Tapping the image
 * opens the item detail page behind a login check.
 */
package com.belremex.ec.android.adapter.recipe;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

public class CartItemAdapter extends BaseQuickAdapter<CartItemModel, BaseViewHolder> {

    public CartItemAdapter() {
        super(R.layout.item_recipe_gift_cart_item);
    }

    /**
     * A new listener is attached each bind so the image opens the detail page for the product this
     * holder now shows.
     */
    private void bindImage(BaseViewHolder holder, final CartItemModel model) {
        GlideImageUtils.loadRoundedTiny(model.getImg1(), (ImageView) holder.getView(R.id.iv_cart_product));
        holder.getView(R.id.iv_cart_product).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mContext, ItemDetailActivity.class);
                intent.putExtra("intent_data_key", model.getId());
                // The detail screen reads the item id under the "intent_data_key" extra, and the
                // request goes through the navigator's login-guarded start.
                ActivityNavigator.startActivityWithLogin(mContext, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
    }

    /**
     * A shipping date marks the item as available, and the title is darkened only in that case.
     */
    private void bindShippingColor(BaseViewHolder holder, CartItemModel model) {
        if (model.getShippingDate() != null) {
            holder.setTextColor(R.id.tv_product_title, ResourceUtils.getColorRes(R.color.text_dark));
        } else {
            holder.setTextColor(R.id.tv_product_title, ResourceUtils.getColorRes(R.color.text_normal));
        }
    }

    /**
     * Both branches append the price suffix string and the specification to the formatted price.
     */
    private void bindPriceText(BaseViewHolder holder, CartItemModel model) {
        String priceText = FormatUtils2.formatPriceWithSymbol(model.getFinalPrice());
        String specification = model.getSpecification();

        if (model.getShippingDate() != null) {
            holder.setTextColor(R.id.tv_price, ResourceUtils.getColorRes(R.color.text_dark));

            // For available items only the price part is wrapped in a green font tag, so the
            // suffix and specification keep the dark text color set just above.
            holder.setText(R.id.tv_price, Html.fromHtml(
                    "<font color=\"#1daa39\">" + priceText + "</font>" + ResourceUtils.getStringRes(R.string.product_price_desc_suffix) + specification));
        } else {
            holder.setTextColor(R.id.tv_price, ResourceUtils.getColorRes(R.color.text_normal));

            holder.setText(R.id.tv_price, priceText + ResourceUtils.getStringRes(R.string.product_price_desc_suffix) + specification);
        }
    }

    /**
     * Available items show the count as "x" plus the quantity, for example "x2". Out-of-stock
     * items show the out-of-stock string resource instead.
     */
    private void bindQuantity(BaseViewHolder holder, CartItemModel model) {
        if (model.getShippingDate() != null) {
            holder.setText(R.id.tv_quantity, "x" + model.getQty());

        } else {
            holder.setText(R.id.tv_quantity, R.string.out_of_stock);

        }
    }

    /**
     * The listener is set or cleared before setChecked is called, so a recycled row never keeps a
     * listener bound to another model.
     */
    private void bindCheckBox(BaseViewHolder holder, final CartItemModel model) {
        CheckBox cb_checked = holder.getView(R.id.cb_checked);

        if (model.getShippingDate() != null) {
            cb_checked.setEnabled(true);
            cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // Only react to changes made by the user
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    model.setSelected(isChecked);

                    // Posts the update event only after the model flag has been changed, so a
                    // receiver that reads the data sees the new state.
                    EventBusUtils.post(
                            new MessageEvent("recipe_detail_activity_update_selected_add_to_cart"));
                }
            });
        } else {
            cb_checked.setEnabled(false);
            // Out-of-stock rows are disabled with no listener, but they still show the model's
            // stored checked state below.
            cb_checked.setOnCheckedChangeListener(null);
        }

        // Runs for both available and out-of-stock rows, after the listener setup above.
        cb_checked.setChecked(model.getSelected());
    }

    @Override
    protected void convert(BaseViewHolder holder, CartItemModel model) {
        // The title text is set here, and its color is set separately by bindShippingColor.
        holder.setText(R.id.tv_product_title, model.getName());

        bindCheckBox(holder, model);

        bindShippingColor(holder, model);

        bindPriceText(holder, model);

        bindQuantity(holder, model);

        bindImage(holder, model);
    }
}
