/*
 * Every public method funnels into showDialog. It builds a non-cancelable AlertDialog on the
 * activity that App.getCurrentActivity returns, and adds a positive and a negative button only
 * when their texts are non-null. Nothing is shown when there is no current activity or it is
 * finishing.
 */
package com.belremex.ec.android.vendor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belremex.ec.android.App;

/**
 * Message and confirm dialogs shown over the current activity. A null title shows none; a null
 * listener just closes the dialog.
 */
public class MessageDialog {

    /**
     * 单按钮提示
     */
    public static void show(String message, String buttonText, DialogInterface.OnClickListener listener) {
        showDialog(null, message, buttonText, listener, null, null);
    }

    public static void show(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        showDialog(title, message, buttonText, listener, null, null);
    }

    public static void show(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                            String negativeText, DialogInterface.OnClickListener negativeListener) {
        showDialog(null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * 双按钮：左边为leftText，右边为rightText
     */
    public static void show(String title, String message, String leftText, DialogInterface.OnClickListener leftListener,
                            String rightText, DialogInterface.OnClickListener rightListener) {
        // leftText and leftListener go to the negative button, and rightText and rightListener to
        // the positive one. The argument order is therefore swapped relative to the five-argument
        // overload above.
        showDialog(title, message, rightText, rightListener, leftText, leftListener);
    }

    public static void showAlert(String message, String buttonText, DialogInterface.OnClickListener listener) {
        showDialog(null, message, buttonText, listener, null, null);
    }

    public static void showConfirm(String title, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener) {
        showDialog(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    private static void showDialog(String title, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener) {
        Activity activity = App.getCurrentActivity();
        // A dialog needs a live activity window; without one the call returns silently and no
        // listener ever fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Back presses and outside taps cannot dismiss it, so the user must close it through a
        // button.
        builder.setCancelable(false);
        builder.show();
    }
}
