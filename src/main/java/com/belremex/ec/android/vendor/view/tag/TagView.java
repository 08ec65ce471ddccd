/*
 * Rounded gray text tag that reports clicks and long presses, with its position and text, to a
 * listener set by its container.
 */
package com.belremex.ec.android.vendor.view.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One rounded tag of a TagContainerLayout. Clicks go to the listener the container hands over.
 */
public class TagView extends AppCompatTextView {

    /**
     * Set by TagContainerLayout; while null, taps do nothing.
     */
    private OnTagClickListener listener;

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF666666);
        // 12dp horizontal and 5dp vertical padding, e.g. 36 and 15 px at density 3.
        int h = (int) (12 * density);
        int v = (int) (5 * density);
        setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF5F5F5);
        background.setCornerRadius(14 * density);
        setBackground(background);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position comes from the view tag set in TagContainerLayout.setTags.
                    listener.onTagClick((Integer) getTag(), getText().toString());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // True is returned only when a listener took the long press; otherwise the press
                // is left unconsumed.
                if (listener != null) {
                    listener.onTagLongClick((Integer) getTag(), getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Package-private, so only classes in this package, such as the container, set it.
     */
    void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
