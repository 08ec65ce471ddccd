/*
 * Stand-in for com.growingio.android.sdk.agent.VdsAgent, the hook class that the GrowingIO
 * analytics build plugin injects into callbacks (not served by any registry here). Written from
 * the project's call sites. Nothing is tracked or reported: the hooks do nothing, except
 * showDialogFragment, which shows the fragment as the call it replaced did, and the members that
 * return a value.
 */
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class VdsAgent {

    private VdsAgent() {
    }

    // ---------------------------------------------------------------- click and change callbacks

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onRatingChanged(Object listener, RatingBar ratingBar, float rating, boolean fromUser) {
    }

    // ---------------------------------------------------------------- lifecycle

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    /**
     * @param location the AMap location passed to the listener (typed Object here)
     */
    public static void onLocationChanged(Object listener, Object location) {
    }

    // ---------------------------------------------------------------- web view

    public static void onProgressChangedStart(WebView view, int newProgress) {
    }

    public static void onProgressChangedEnd(WebView view, int newProgress) {
    }

    /**
     * Called after the caller's own loadUrl; loads nothing again.
     */
    public static void loadUrl(WebView webView, String url) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    // ---------------------------------------------------------------- show interceptors

    /**
     * Tells whether a replaced call site matches the class the agent tracks. Nothing is tracked
     * here, so the answer is always false.
     */
    public static boolean isRightClass(String owner, String method, String descriptor, String targetClass) {
        return false;
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showAlertDialogBuilder(AlertDialog.Builder builder, AlertDialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu popupMenu) {
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
    }

    /**
     * Replaces dialogFragment.show(manager, tag): shows the fragment.
     */
    public static void showDialogFragment(DialogFragment dialogFragment, FragmentManager manager, String tag) {
        dialogFragment.show(manager, tag);
    }

    /**
     * Reads an edit box's text without tracking it.
     *
     * @return the view's current text
     */
    public static CharSequence trackEditTextSilent(TextView textView) {
        return textView.getText();
    }
}
