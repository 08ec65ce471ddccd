/*
 * Wraps a target view in a new FrameLayout placed in the target's old parent, and adds this
 * TextView to that wrapper at its top-right as a rounded, bold count pill. The constructor styles
 * the badge and attaches it once. After that, show, hide and the static setTextCount and
 * changeNumber drive its visibility from a count string. isShown reports an internal flag instead
 * of the view hierarchy's visibility.
 */
package com.belremex.ec.android.vendor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge pinned to the top-right corner of a target view. The target is wrapped in a
 * FrameLayout in its parent so the badge can sit on top of it. Hidden until show is called.
 */
public class BadgeView extends TextView {

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

    /**
     * Kept so applyTo can build the wrapper FrameLayout.
     */
    private final Context context;
    private View target;
    /**
     * Tracks show and hide calls; the overridden isShown returns it.
     */
    private boolean isShown;

    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        this.context = context;
        this.target = target;
        init();
    }

    /**
     * 设置默认样式并挂到目标视图上（只挂一次）
     */
    public void init() {
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPixels(8));
        background.setColor(DEFAULT_BADGE_COLOR);
        setBackground(background);
        isShown = false;
        // A badge already inside a wrapper has a parent. Calling init again through setup
        // therefore only restyles and hides it, without wrapping the target a second time. With no
        // target the badge stays detached and hidden.
        if (target != null && getParent() == null) {
            applyTo(target);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setup() {
        init();
    }

    private void applyTo(View target) {
        // The target's own LayoutParams object is handed to the wrapper. The target itself gets
        // fresh FrameLayout params that copy its width and height.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        setVisibility(View.GONE);
        // A target that is not in a ViewGroup cannot be wrapped, so the badge stays hidden and
        // detached.
        if (parent == null) {
            return;
        }
        FrameLayout container = new FrameLayout(context);
        // Put the wrapper where the target was, then move the target into it.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
        // The wrapper takes the target's place but its own size, so a count wider than a small
        // dot shows whole.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.addView(container, index, lp);
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // Keeps the badge 5dp inside the wrapper's top and right edges, converted with the screen
        // density.
        badgeLp.setMargins(0, dipToPixels(DEFAULT_MARGIN_DIP), dipToPixels(DEFAULT_MARGIN_DIP), 0);
        container.addView(this, badgeLp);
        parent.invalidate();
    }

    public void show() {
        show(null);
    }

    public void show(Animation anim) {
        setVisibility(View.VISIBLE);
        if (anim != null) {
            startAnimation(anim);
        }
        isShown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        isShown = false;
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    /**
     * 设置数量：null或"0"时隐藏角标和contentView，否则显示
     */
    public static void setTextCount(BadgeView badge, View contentView, String count) {
        if (badge == null) {
            return;
        }
        // A null count is stored as "0", so changeNumber later parses it as zero.
        badge.setText(count == null ? "0" : count);
        // Only the exact string "0" hides the badge; "00" or " 0" would show it.
        if (count == null || count.equals("0")) {
            badge.hide();
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            badge.show();
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 在当前数量上加num（不低于0）
     */
    public static void changeNumber(BadgeView badge, View contentView, int num) {
        if (badge == null) {
            return;
        }
        int current = 0;
        try {
            // Example: text "3" and num -5 give max(0, -2) = 0, which setTextCount turns into a
            // hidden badge. Text "99+" fails to parse and counts as 0, so num 2 then shows "2".
            current = Integer.parseInt(badge.getText().toString().trim());
        } catch (NumberFormatException e) {
            // empty or non-numeric text counts as 0
        }
        setTextCount(badge, contentView, String.valueOf(Math.max(0, current + num)));
    }

    private int dipToPixels(int dip) {
        // Converts dip to pixels with the display density and truncates; at density 2.0 the 5dp
        // padding becomes 10px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
