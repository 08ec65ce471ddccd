/*
 * Offers ways to phone customer service or any given number. getServiceTel picks the number from
 * the cached system config, and stripDashes turns it into dialable digits. showConfirmCall and the
 * bottom popup from showCallDialogForNumber both place a direct ACTION_CALL only while CALL_PHONE
 * is granted. Neither asks for that permission itself; the popup instead points the user to the
 * app settings.
 */
package com.belremex.ec.android.cart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.view.PopupDialog.Builder;

import java.util.Locale;

public class PhoneDialog {

    /**
     * Same popup as showCallDialogForNumber, filled with the service number.
     */
    public static void showCallDialog(final BaseActivity activity) {
        showCallDialogForNumber(activity, getServiceTel());
    }

    public static void showConfirmCall(final BaseActivity activity) {
        // The message is the call_service_message format filled with the service number. Cancel
        // has no listener and only closes the alert.
        AlertDialogHelper.showConfirmAlert(String.format(Locale.CHINA, activity.getString(R.string.call_service_message),
                getServiceTel())
                , ResourceUtils.getStringRes(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Without CALL_PHONE, the OK button does nothing beyond closing the alert.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // For example, 012-3456-7890 becomes tel:01234567890.
                            String dialNum = "tel:" + stripDashes(getServiceTel());
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dialNum));
                            activity.startActivity(intent);
                        }
                    }
                }, ResourceUtils.getStringRes(R.string.cancel), null);
    }

    public static void showCallDialogForNumber(final BaseActivity activity, final String tel) {
        try {
            Builder bulder = new Builder(activity);
            bulder.setLayoutRes(R.layout.popup_call_dialog);
            PopupDialog popup = bulder.build();
            // Pinned to the bottom of the activity's content view.
            popup.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            popup.setText(R.id.tvNumber, tel);
            final PopupDialog popupf = popup;
            popup.findViewById(R.id.llCall).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Checked on each tap, since the permission can change while the popup is
                    // open.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        String dialNum = "tel:" + stripDashes(tel);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dialNum));
                        activity.startActivity(intent);
                    } else {
                        // The app_info button opens this app's settings page so the user can grant
                        // the permission; cancel only closes the alert.
                        AlertDialogHelper.showAlertDialog(false,
                                ResourceUtils.getStringRes(R.string.error_hint),
                                ResourceUtils.getStringRes(R.string.no_call_privileges_app_info),
                                ResourceUtils.getStringRes(R.string.app_info),
                                (dialog, which) -> {

                                    ActivityNavigator.openAppSettings(activity);
                                },
                                ResourceUtils.getStringRes(R.string.cancel),
                                null,
                                null,
                                null);
                    }
                    // Runs in both branches, so the popup closes whether a call started or the
                    // alert appeared.
                    popupf.dismiss();
                }
            });

            final PopupDialog popupff = popup;
            popup.findViewById(R.id.tvCancel).setOnClickListener(
                    new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            popupff.dismiss();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getServiceTel() {
        // Read from the disk cache under sys_config_data_key. The fixed number is used only when
        // nothing is cached; a cached config's number is returned as it is.
        SystemConfigModel sysConfig = (SystemConfigModel) DiskCache.openDefault().getObject("sys_config_data_key");
        String tel = "012-3456-7890";
        if (sysConfig != null) {
            tel = sysConfig.getCustomerServiceTel();
        }
        return tel;
    }

    /**
     * Splits on each dash and joins the pieces, dropping every dash: 012-3456-7890 gives
     * 01234567890. A number without dashes comes back unchanged.
     */
    public static String stripDashes(String number) {
        StringBuilder ret = new StringBuilder();
        // split takes a regular expression, but a lone dash matches itself literally. Trailing
        // empty pieces are dropped, which changes nothing here since they add no digits.
        for (String num : number.split("-")) {
            ret.append(num);
        }
        return ret.toString();
    }
}
