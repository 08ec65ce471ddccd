/*
 * A Dialog using the ProgressHUD style and the progress_hud layout. The static show builds,
 * configures and displays one, and returns it so the caller can dismiss it later. The spinner's
 * frame animation starts and stops as the window gains and loses focus, and setMessage toggles the
 * text view.
 */
package com.belremex.ec.android.vendor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;

/**
 * Small centered progress dialog: a spinning frame animation above an optional message.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Needs the content view to be set already, which show does before displaying the dialog.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        Drawable background = imageView.getBackground();
        // The spinner runs only while the dialog has focus.
        if (background instanceof AnimationDrawable) {
            if (hasFocus) {
                ((AnimationDrawable) background).start();
            } else {
                ((AnimationDrawable) background).stop();
            }
        }
    }

    /**
     * 设置提示文字，空文字时隐藏文字区域
     */
    public void setMessage(CharSequence message) {
        TextView txt = (TextView) findViewById(R.id.message);
        // Null or empty text hides the message view, leaving only the spinner.
        if (message != null && message.length() > 0) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        } else {
            txt.setVisibility(View.GONE);
        }
        txt.invalidate();
    }

    /**
     * 创建并显示；indeterminate为false时不显示旋转动画
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        // The layout must be set before setMessage and findViewById, because both look up views
        // inside it.
        dialog.setContentView(R.layout.progress_hud);
        dialog.setMessage(message);
        if (!indeterminate) {
            // With indeterminate false and an empty message, the dialog shows neither spinner nor
            // text.
            dialog.findViewById(R.id.spinnerImageView).setVisibility(View.GONE);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The attributes object is changed in place, first for gravity and then for dimAmount 0.2.
        // setAttributes applies both, giving only a light dim behind the dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
