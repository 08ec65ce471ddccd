/*
 * Keeps a cart count in a badge attached to an anchor view. updateCount adds a change to the count
 * stored by CartBadgeHelper and then plays a scale animation. updateBadge saves the new text, then
 * shows the badge and its content view for any value other than null or "0", and hides both
 * otherwise.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.vendor.view.BadgeView;

public class CartBadgeView extends BadgeView {

    public CartBadgeView(final Context context, final View anchor) {
        super(context, null, android.R.attr.textViewStyle, anchor, 0);

    }

    /**
     * Adds num to the stored count, unless the stored value is empty or "0", in which case num
     * alone is used. A negative result is clamped to 0. Example: stored "3" with num -5 gives -2,
     * which is saved and shown as "0", so the badge is hidden.
     */
    public void updateCount(final View contentView, final int num) {
        int newCount = num;
        final String cartCount = CartBadgeHelper.loadCartCount();
        if (!TextUtils.isEmpty(cartCount) && !cartCount.equals("0")) {
            final int cartCountNum = Integer.parseInt(cartCount);
            newCount = (cartCountNum + num);
        }
        newCount = newCount <= 0 ? 0 : newCount;

        updateBadge(this, contentView, String.valueOf(newCount));

        // Animation; pivot type -1 is not a known type, so the pivot values are used as absolute values
        final Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, //
                -1, 0.8f, -1, 1.0f);
        scaleAnim.setDuration(200);
        scaleAnim.setFillAfter(true);

        show(scaleAnim);
    }

    public static void updateBadge(final CartBadgeView cartBadge, final View contentView, final String cartCountStr) {
        // The count is saved before the null check, so the stored value changes even when no views
        // are given.
        CartBadgeHelper.saveCartCount(cartCountStr);

        if (cartBadge == null || contentView == null) {
            return;
        }

        if (cartCountStr == null) {
            cartBadge.hide();
            contentView.setVisibility(View.GONE);
        } else if (cartCountStr.equals("0")) {
            // Hide it
            cartBadge.hide();
            contentView.setVisibility(View.GONE);
        } else {
            cartBadge.setText(cartCountStr);
            cartBadge.show();
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
