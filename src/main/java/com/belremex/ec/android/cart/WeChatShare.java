/*
 * Shares a web page to a WeChat chat or the timeline, and opens the system messaging app with
 * prefilled text. showShareDialog shows a bottom popup whose two buttons call
 * shareWebpageWithImage with a target string. That method loads the thumbnail with Glide when an
 * image URL is given, then passes everything to sendWeChatWebpage. sendWeChatWebpage checks that
 * WeChat is installed, builds the request and sends it through the app's shared IWXAPI. Exceptions
 * in the share path are printed and swallowed, so the caller is never told that a share failed.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.view.PopupDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds only static helpers; the WeChat API object comes from App, not from this class.
 */
public class WeChatShare
{
    /**
     * 分享图文到微信
     */
    private static void sendWeChatWebpage(final Activity activity, String shareTarget, String title,
                                   String description, String shareUrl, Bitmap bitmap) {

        // When WeChat is missing, checkWeChatInstalled has already shown its prompt, so this
        // returns without sending.
        boolean checkWeChatInstalled = checkWeChatInstalled(activity, App.getInstance().getWxApi());
        if (!checkWeChatInstalled) return;

        try {
            // 初始化一个微信分享的网页对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;

            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // 构造一个 Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            /*
             * 微信缩略图大小不能大于32k
             */
            bitmap = BitmapUtils.compressToSize((bitmap != null)
                    ? bitmap : BitmapFactory.decodeResource(App.getInstance().getApplicationContext().getResources(),
                    AppIconHelper.getAppIconResId()), 30.0);

            // The thumbnail is the loaded image, or the app icon when none was loaded, reduced by
            // compressToSize with a target of 30.0 before PNG encoding. If either step throws, the
            // catch below runs and nothing is sent.
            byte[] thumb = BitmapUtils.compressToPngBytes(bitmap, true);
            msg.thumbData = thumb;

            /*
             * 描述: 用于请求回调的信息，由第三方自定义，内容长度不能超过1K，将在回调时返回
             */
            req.transaction = String.valueOf(System.currentTimeMillis());

            req.message = msg;

            // showShareDialog passes exactly these two strings. Any other value leaves scene at
            // the request's default.
            if (shareTarget.equals("share_weixin_seeion")) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareTarget.equals("share_weixin_timeline")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            // Sent through the same IWXAPI instance that was checked for installation above.
            App.getInstance().getWxApi().sendReq(req);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 页面点击分享按钮时的分享弹窗
     */
    public static void showShareDialog(final Activity activity, final String shareTitle,
                                       final String shareContent, final String shareLink, final String shareImage) {
        // The four share arguments are captured by the click handlers and used only when a button
        // is pressed, not when the dialog opens.
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.dialog_share);
            final PopupDialog dialog = builder.build();
            dialog.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            dialog.findViewById(R.id.ShareWeChatButton).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Each share button closes the popup first and then starts the share, so any
                    // image load happens after the popup is gone.
                    dialog.dismiss();
                    shareWebpageWithImage(activity, "share_weixin_seeion",
                            shareTitle, shareContent, shareLink, shareImage);
                }
            });

            dialog.findViewById(R.id.ShareWeChatMomentButton).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    dialog.dismiss();
                    shareWebpageWithImage(activity, "share_weixin_timeline",
                            shareTitle, shareContent, shareLink, shareImage);
                }
            });

            dialog.findViewById(R.id.btnClose).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With an image URL, the send happens later from Glide's callback, so this method returns
     * before anything is shared. A failed load still shares, using the app icon as thumbnail. A
     * null or empty URL shares at once with the icon.
     */
    public static void shareWebpageWithImage(final Activity activity, final String shareTarget, final String shareTitle,
                                             final String shareContent, final String shareLink, String shareImage) {
        if (!TextUtils.isEmpty(shareImage)) {
            try {
                // Glide.with(activity) ties the load to the activity's lifecycle, so the send
                // depends on the activity still being alive when the image arrives.
                com.bumptech.glide.Glide.with(activity)
                        .asBitmap()
                        .load(shareImage)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap,
                                          com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                sendWeChatWebpage(activity, shareTarget, shareTitle, shareContent, shareLink, bitmap);
                            }

                            @Override
                            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                sendWeChatWebpage(activity, shareTarget, shareTitle, shareContent, shareLink, null);
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            sendWeChatWebpage(activity, shareTarget, shareTitle, shareContent, shareLink, null);
        }
    }

    /**
     * 检测手机是否安装微信，未安装时弹窗提示
     */
    public static boolean checkWeChatInstalled(final Activity activity, IWXAPI api) {

        // Returns the installed state immediately. The prompt shown when WeChat is missing does
        // not block, so the user's choice in it never changes the result.
        boolean isInstalled = api.isWXAppInstalled();

        if (!isInstalled) {
            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout params on the root view are not applied and
            // the dialog sizes the view.
            final View selectView = factory.inflate(R.layout.borrow_withdrawl_confirm_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(selectView)
                    .create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            View cancelButton = selectView
                    .findViewById(R.id.wallet_withdrawl_cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    // VdsAgent.onClick reports the tap to the GrowingIO agent before the dialog is
                    // dismissed.
                    VdsAgent.onClick(this, v);
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            View confirmButton = selectView
                    .findViewById(R.id.wallet_withdrawl_confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // Opens a fixed web address in the browser, then closes the prompt. The
                        // inner try keeps a dismiss failure from being handled as a browser
                        // failure.
                        ActivityNavigator.openInBrowser(activity,
                                "http://weixin.qq.com",
                                ActivityNavigator.TransitionAnim.LEFT_RIGHT);
                        try {
                            dialog.dismiss();
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    } catch (Exception ex0) {
                        ex0.printStackTrace();
                    }
                }
            });

            try {
                dialog.show();
                boolean tracked = false;
                // The isRightClass checks run in order, and the tracked flag stops the chain after
                // the first match, so at most one VdsAgent show hook fires for this dialog.
                if (VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog(dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) dialog);
                    tracked = true;
                }
                if (!tracked
                        && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return isInstalled;

    }

    /**
     * 用系统短信发送短信的intent
     */
    public static void sendSms(final Activity activity, String bodyText) {
        // Opens the messaging app's compose screen with bodyText prefilled through the sms_body
        // extra. startActivity is not guarded, so if no app handles this type it throws
        // ActivityNotFoundException to the caller.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("sms_body",bodyText);
        activity.startActivity(sendIntent);
    }
}
