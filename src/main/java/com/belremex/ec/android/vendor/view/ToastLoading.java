/*
 * A Dialog on the ProgressHUD style and layout that keeps its message view after setContentView.
 * setMessage can therefore be called repeatedly to update the text while the dialog is showing.
 * Its spinner runs only while the window has focus.
 */
package com.belremex.ec.android.vendor.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;

/**
 * Toast-like loading dialog with a spinner and a changing message, e.g. download progress.
 * Cancelable only when created so.
 */
public class ToastLoading extends Dialog {

    private final TextView messageView;

    public ToastLoading(Activity activity, String message, boolean cancelable) {
        super(activity, R.style.ProgressHUD);
        setContentView(R.layout.progress_hud);
        // Looked up once here; this relies on setContentView above having inflated the layout.
        messageView = (TextView) findViewById(R.id.message);
        setMessage(message);
        setCancelable(cancelable);
        // Outside taps never close it; the back key cancels only when cancelable is true.
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Drawable background = findViewById(R.id.spinnerImageView).getBackground();
        if (background instanceof AnimationDrawable) {
            if (hasFocus) {
                ((AnimationDrawable) background).start();
            } else {
                ((AnimationDrawable) background).stop();
            }
        }
    }

    public void setMessage(String message) {
        // Null or empty text hides the text area rather than showing a blank line.
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
