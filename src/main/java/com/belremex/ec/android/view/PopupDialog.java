/*
 * Builds and shows a PopupWindow through Builder, which fills the fields before build() calls
 * createPopupWindow(). That method inflates the layout if no view was given, dims the host
 * activity window, creates and configures the PopupWindow, and measures its content. It then
 * registers this object as the window's dismiss listener, so closing the window comes back to
 * dismiss(). dismiss() restores the host alpha and runs the user listener. show(), findViewById()
 * and setText() all act on the built window, so build() must come first.
 */
package com.belremex.ec.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ResourceUtils;

public class PopupDialog implements PopupWindow.OnDismissListener {
    private int popupWidth;
    private int popupHeight;
    private View contentView;
    private boolean focusable = true;
    private PopupWindow popupWindow;
    private boolean outsideTouchable = true;
    private int layoutRes = -1;
    private int animationStyle = R.style.popup_dialog_anim_style;
    private PopupWindow.OnDismissListener dismissListener;

    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private View.OnTouchListener touchInterceptor;
    private boolean touchable = true;
    private boolean dimBackground = true;
    private float dimAmount = 0.5F;
    private Window window;
    private Context context;
    private boolean interactive = true;

    @Override
    public void onDismiss() {
        this.dismiss();
    }

    private PopupDialog(Context context) {
        this.context = context;
    }

    private PopupWindow createPopupWindow() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        }

        // The content view's context is cast to Activity, so the layout has to be inflated from an
        // Activity context for the dimming step to run.
        Activity activity = (Activity) contentView.getContext();
        if (activity != null && dimBackground) {
            float dimAmount = this.dimAmount;
            // Values outside the open range (0, 1) fall back to 0.7; for example, 0 and 1 both
            // become 0.7, while the default 0.5 is kept. The host alpha is lowered here, at build
            // time, not when show() is called.
            if (!(dimAmount > 0 && dimAmount < 1)) {
                dimAmount = 0.7F;
            }
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = dimAmount;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }

        // If either size is 0, the window spans the parent width and wraps its height, so
        // setSize(600, 0) ignores the 600.
        if (popupWidth == 0 || popupHeight == 0) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyWindowSettings(popupWindow);
        // The content is measured with unspecified specs so that popupWidth and popupHeight hold
        // real pixel bounds, which the touch interceptor below compares against.
        if (popupWidth == 0 || popupHeight == 0) {
            popupWindow.getContentView().measure(0, 0);
            popupWidth = popupWindow.getContentView().getMeasuredWidth();
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }
        //监听关闭事件
        popupWindow.setOnDismissListener(this);
        // Non-interactive mode: outside touches cannot close the window, the back key dismisses it
        // through the key listener, and touches outside the content are swallowed.
        if (!interactive) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            //设置view获取焦点
            popupWindow.getContentView().setFocusable(true);
            //设置view能够接触焦点
            popupWindow.getContentView().setFocusableInTouchMode(true);
            //监听物理按键
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    //回退键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // A down event outside the measured bounds is consumed; for example, with
                    // bounds 600x400, a touch at x=650 is swallowed, and so is any ACTION_OUTSIDE
                    // event.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= popupWidth) || (y < 0) || (y >= popupHeight))) {
                        String message = "width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight() + " x:" + x + " y  :"
                                + y;
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            popupWindow.setFocusable(focusable);
            // In interactive mode the window uses a fully transparent background, and the
            // focusable and outsideTouchable fields (both true by default) decide how it takes
            // input.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
        // The update pushes the settings above to the window after it has been constructed.
        popupWindow.update();
        return popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Does nothing before build(), because popupWindow is still null then, and it returns this
     * either way so calls can be chained.
     */
    public PopupDialog show(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
            // VdsAgent is told about the show only when its class check for
            // PopupWindow.showAtLocation passes.
            if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                    "android/widget/PopupWindow")) {
                VdsAgent.showAtLocation(popupWindow, parent, gravity, x, y);
            }
        }
        return this;
    }

    /**
     * A value of -1 for either input mode means the platform default is kept.
     */
    private void applyWindowSettings(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) popupWindow.setIgnoreCheekPress();
        if (inputMethodMode != -1) popupWindow.setInputMethodMode(inputMethodMode);
        if (softInputMode != -1) popupWindow.setSoftInputMode(softInputMode);
        if (dismissListener != null) popupWindow.setOnDismissListener(dismissListener);
        if (touchInterceptor != null) popupWindow.setTouchInterceptor(touchInterceptor);
        popupWindow.setTouchable(touchable);
    }

    /**
     * A window that is still showing is closed first, and its dismiss callback calls back in here.
     * Then the user listener runs and the host alpha is restored.
     */
    public void dismiss() {
        // If the window is not showing, for example when it was never shown, the listener still
        // runs and the alpha is still reset.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1F;
            window.setAttributes(params);
        }
    }

    /**
     * Each Builder wraps exactly one PopupDialog, and build() returns that same instance after
     * creating its window.
     */
    public static class Builder {
        private PopupDialog popup;

        public Builder(Context context) {
            popup = new PopupDialog(context);
        }

        public Builder setSize(int width, int height) {
            popup.popupWidth = width;
            popup.popupHeight = height;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            popup.layoutRes = layoutRes;
            // Clearing contentView makes createPopupWindow() inflate layoutRes instead of reusing
            // an earlier view.
            popup.contentView = null;
            return this;
        }

        /**
         * Passing -1 skips setAnimationStyle, so the platform default animation applies.
         */
        public Builder setAnimationStyle(int animationStyle) {
            popup.animationStyle = animationStyle;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
            popup.dismissListener = dismissListener;
            return this;
        }

        /**
         * With false, the host window is left alone, and window stays null, so dismiss() has no
         * alpha to restore.
         */
        public Builder setDimBackground(boolean dimBackground) {
            popup.dimBackground = dimBackground;
            return this;
        }

        public PopupDialog build() {
            popup.createPopupWindow();
            return popup;
        }
    }

    /**
     * The return type is inferred from the call site; this only works after build() has created
     * the window.
     */
    public final <T extends View> T findViewById(int id) {
        return getPopupWindow().getContentView().findViewById(id);
    }

    public void setTextFromRes(int id, int stringRes) {
        setText(id, ResourceUtils.getStringRes(stringRes));
    }

    /**
     * The id has to refer to a TextView inside the popup's content view.
     */
    public void setText(int tvId, CharSequence text) {
        TextView tv = findViewById(tvId);
        tv.setText(text);
    }
}
