/*
 * Shows short, centered toasts through the application context, so no activity is needed. With a
 * nonzero icon id, the default toast view is replaced by a vertical layout of icon over white text
 * in a translucent black box.
 */
package com.belremex.ec.android.vendor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.App;

/**
 * Centered short toasts: plain text, or text under an icon.
 */
public class ToastUtil {

    public static void show(int stringResId) {
        Context context = App.getAppContext();
        // Passing 0 means no icon, so the resource string shows as a plain toast.
        show(context.getString(stringResId), 0);
    }

    /**
     * 显示带图标的提示；iconResId为0时只显示文字
     */
    public static void show(String message, int iconResId) {
        Context context = App.getAppContext();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (iconResId != 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16dp in pixels; at density 3.0 this is 48px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(0xCC000000);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            layout.addView(icon);
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
            // Replaces the view that makeText built; the message is set on the new TextView
            // because the default one is no longer shown.
            toast.setView(layout);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
