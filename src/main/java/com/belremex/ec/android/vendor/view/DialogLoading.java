/*
 * Shows a full-screen, undimmed loading dialog over the app's top activity, with a randomly chosen
 * animated image and tip. showLoading defers its work through a Handler, dismisses any earlier
 * dialog, then shows a new one. It records the dialog and its activity in static weak references,
 * which dismissLoading clears. onResume reapplies window, key and click setup, then starts a
 * pulsing animation, so only the newest dialog is tracked.
 */
package com.belremex.ec.android.vendor.view;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.HomeActivity;
import com.belremex.ec.android.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class DialogLoading extends DialogFragment {

    /**
     * Weak references let the activity and dialog be garbage-collected even if dismissLoading is
     * never called.
     */
    private static WeakReference<DialogLoading> dialogRef;
    private static WeakReference<BaseActivity> activityRef;

    public static void showLoading() {
        // new Handler() binds to the calling thread's Looper, so callers need a Looper thread,
        // normally the main thread. Posting also runs the show after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Dismissing first means repeated calls leave only the newest dialog tracked. It
                // also nulls activityRef, which is set again below.
                dismissLoading();
                BaseActivity activity = App.getInstance().getTopActivity();
                // With no usable top activity nothing is shown, and both references stay null from
                // the dismiss above.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

                    try {
                        DialogLoading ld = new DialogLoading();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        if (!(ld instanceof DialogFragment)) {
                            ld.show(fm, "DialogLoading");
                        } else {
                            VdsAgent.showDialogFragment((DialogFragment) ld, fm, "DialogLoading");
                        }
                        dialogRef = new WeakReference<>(ld);
                        // Submit the show transaction immediately.
                        activity.getSupportFragmentManager().executePendingTransactions();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Keep the weak reference for that activity
                    activityRef = new WeakReference<BaseActivity>(activity);
                }
            }
        });
    }

    /**
     * Can be called when nothing is showing. Exceptions from dismiss are printed, and both
     * references are cleared either way, so later back-key handling does nothing.
     */
    public static void dismissLoading() {
        try {
            // Dismiss the previous loading dialog
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialogRef = null;
        activityRef = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove dialog title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.view_loading, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the listeners, window size and a freshly picked
        // random tip are applied again each time.
        setupWindow();
        startPulseAnimation();
    }

    private void setupWindow() {
        if (getDialog() != null) {
            // remove dim
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                params.gravity = Gravity.CENTER;
                // Sizing comes from ScreenUtils' static fields, which must already hold the screen
                // size or the window gets whatever they contain.
                params.width = ScreenUtils.screenWidth;
                params.height = ScreenUtils.screenHeight;
                window.setAttributes(params);
                // An int colour of 0x000000 has zero alpha, so the window background is fully
                // transparent.
                window.setBackgroundDrawable(new ColorDrawable(0x000000));
            }

            // With cancelling turned off, the back key no longer closes the dialog by itself, and
            // the key listener below decides what happens.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            // Handle the back key ourselves
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean backKeyDisabled = false;
                    // Only the back key is consumed by returning true. Other keys return false and
                    // pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackKey();
                        backKeyDisabled = true;
                    }
                    return backKeyDisabled;
                }
            });

            View view = getView();
            if (view != null) {
                // Random placeholder image and tip
                int[] placeholderAndTips = pickRandomTip();

                // A Glide failure is caught here so the tip text below is still set.
                try {
                    ImageView imgLoading = (ImageView) view.findViewById(R.id.img_loading);
                    Glide.with(getActivity()).asGif().load(placeholderAndTips[0]).into(imgLoading);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                TextView tvLoading = (TextView) view.findViewById(R.id.tv_loading);
                tvLoading.setText(App.getInstance().getApplicationContext().getText(placeholderAndTips[1]));
                // Tapping the v_title view closes the dialog through the static dismissLoading,
                // which also clears both references.
                view.findViewById(R.id.v_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dismissLoading();
                    }
                });
            }
        }
    }

    private void startPulseAnimation() {
        // Scales from 60% to full size on both axes, around the image's centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each grow or shrink takes 600 ms, so with REVERSE and INFINITE one full pulse is 1.2 s
        // and repeats while the view lives.
        scaleAnim.setDuration(600);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        View view = getView();
        if (view != null) {
            ImageView imgLoading = (ImageView) view.findViewById(R.id.img_loading);
            if (imgLoading != null) {
                imgLoading.startAnimation(scaleAnim);
            }
        }
    }

    private void handleBackKey() {
        // Does nothing after dismissLoading has cleared the reference, or once the activity is
        // gone or finishing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // On HomeActivity the back key only closes the dialog. Elsewhere it is forwarded as a
            // normal back press while the dialog stays shown.
            if (activityRef.get() instanceof HomeActivity) {
                dismissLoading();
            } else {
                activityRef.get().onBackPressed();
            }
        }
    }

    /**
     * Returns a two-element array: [0] is an image resource id, [1] a tip string resource id.
     * nextInt(8) yields 0 to 7 with equal chance.
     */
    private static int[] pickRandomTip() {
        int[] placeholderAndTips;
        // A new Random is built on every call, so each dialog's pick is independent of the last.
        Random rand = new Random();
        switch (rand.nextInt(8)) {
            case 0:
                // Case k pairs placeholder image k+1 with tip string k+1, giving each of the eight
                // pairs a one-in-eight chance.
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder1, R.string.result_loading_tip_1};
                break;
            case 1:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder2, R.string.result_loading_tip_2};
                break;
            case 2:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder3, R.string.result_loading_tip_3};
                break;
            case 3:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder4, R.string.result_loading_tip_4};
                break;
            case 4:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder5, R.string.result_loading_tip_5};
                break;
            case 5:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder6, R.string.result_loading_tip_6};
                break;
            case 6:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder7, R.string.result_loading_tip_7};
                break;
            case 7:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder8, R.string.result_loading_tip_8};
                break;
            default:
                placeholderAndTips = new int[]{R.mipmap.icon_img_placeholder1, R.string.result_loading_tip_1};
                break;
        }
        return placeholderAndTips;
    }
}
