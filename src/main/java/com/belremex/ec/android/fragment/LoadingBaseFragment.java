/*
 * Manages a shared error view that layouts include under R.id.view_error. The view is looked up
 * and hidden once the activity is created, and it is then shown through showErrorView with a
 * message, an optional reload button and an optional icon. The public show methods pass -1 for the
 * icon, width and height, so the icon branch is skipped for them. A layout without the error view
 * makes every show call log and return, and hideError does nothing.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;

/**
 * 加载失败时，显示错误信息界面，并显示重新加载的按钮
 */
public abstract class LoadingBaseFragment extends BaseFragment {

    protected View errorView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must come after super.onActivityCreated, because findViewById relies on rootView
        // being set there and throws before then.
        errorView = findViewById(R.id.view_error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void setTitle(int resId) {
        setTitle(this.getString(resId));
    }

    protected void setTitle(String title) {
        TextView txtTitle = (TextView) findViewById(R.id.tv_title);
        txtTitle.setText(title);
    }

    @SuppressLint("InflateParams")
    public void showError(String message, View.OnClickListener onClickListener) {
        // btnText is null here, so the button keeps whatever text it already has.
        showErrorView(message, null, onClickListener, true, -1, -1, -1);
    }

    @SuppressLint("InflateParams")
    public void showErrorWithButton(String message, String btnText, View.OnClickListener onClickListener, boolean showBtn) {
        showErrorView(message, btnText, onClickListener, showBtn, -1, -1, -1);
    }

    @SuppressLint("InflateParams")
    public void showErrorWithButton(String message, String btnText, View.OnClickListener onClickListener) {
        showErrorView(message, btnText, onClickListener, true, -1, -1, -1);
    }

    /**
     * The icon, width and height are applied only when greater than zero. For example, iconRes set
     * with iconWidth -1 changes the image but keeps the layout's width.
     */
    @SuppressLint("InflateParams")
    void showErrorView(String message, String btnText, View.OnClickListener onClickListener,
                       boolean showBtn, int iconRes, int iconWidth, int iconHeight) {
        if (errorView == null) {
            Log.e("LoadingBaseFragment", "should include " + "view_error.xml in your layout");
            return;
        }
        errorView.setVisibility(View.VISIBLE);

        ((TextView) errorView.findViewById(R.id.txt_error)).setText(message);

        Button button = (Button) errorView.findViewById(R.id.btn_reload);
        if (showBtn) {
            button.setVisibility(View.VISIBLE);
            // Null or empty text leaves the button label as it was, which may be text set by an
            // earlier call.
            if (!TextUtils.isEmpty(btnText)) {
                button.setText(btnText);
            }
            // A null listener leaves any listener set by an earlier call attached to the button.
            if (onClickListener != null) {
                button.setOnClickListener(onClickListener);
            }
        } else {
            button.setVisibility(View.GONE);
        }

        if (iconRes > 0) {
            ImageView ivIcon = (ImageView) errorView.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(iconRes);
            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            if (iconWidth > 0) {
                layoutParams.width = iconWidth;
            }
            if (iconHeight > 0) {
                layoutParams.height = iconHeight;
            }
        }
    }

    /**
     * This is called at the start of each load in the subclasses, so a successful reload clears a
     * previous error.
     */
    protected void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error view with the message and a reload button; same as
     * {@link #showError(String, View.OnClickListener)}.
     */
    public void showLoadingError(String message, View.OnClickListener reloadListener) {
        showError(message, reloadListener);
    }

    /**
     * Hides the error view; same as {@link #hideError()}.
     */
    public void removeLoadingError() {
        hideError();
    }
}
