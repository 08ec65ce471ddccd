/*
 * Shares a web page link to a WeChat chat or to Moments through the WeChat SDK API held by the App
 * instance, and offers a plain SMS share. Both public share overloads dispatch on a flag string to
 * the session or timeline sender; the other flag constants are accepted but do nothing. Each
 * sender first checks that WeChat is installed and supports the API, and returns if not, after the
 * check has shown an install prompt. It then builds a webpage message, attaches a compressed
 * thumbnail and sends it. Exceptions while building or sending are printed and swallowed.
 */
package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareUtil {

    // 分享到微信会话
    public static final String SHARE_WEIXIN_SEEION       = "share_weixin_seeion";
    // 分享微信朋友圈
    public static final String SHARE_WEIXIN_TIMELINE     = "share_weixin_timeline";

    // 分享微信收藏
    public static final String SHARE_WEIXIN_FAVORVITE      = "share_weixin_favorvite";

    // 分享新浪微博
    public static final String SHARE_SINA_WEIBO             = "share_sina_weibo";

    // 分享QQ好友
    public static final String SHARE_QQ_QONE                = "share_qq_QONE";

    // 分享QQ空间
    public static final String SHARE_QQ                     = "share_qq";


    /**
     * Sends a link card to a WeChat chat with only a title and description. Unlike
     * shareToWeixinSession, it sets no thumbnail.
     */
    public static void shareTextToWeixinSession(Activity cotext, String qrLoginTips, String scanQrLogin, String callBackUrl){
        // When the check fails, the method returns without sending; the check itself has already
        // shown the prompt.
        if (!isWXAppInstalledAndSupported(cotext, App.getInstance().getWXApi())) {
            return;
        }
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = callBackUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = qrLoginTips;
            msg.description = scanQrLogin;


            IWXAPI wxApi = App.getInstance().getWXApi();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds becomes the transaction id that tags this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void shareToWeixinSession(Activity cotext,String pTitle, String pContent,String targetUrl,
                                            Bitmap imgBitmap) {
        if (!isWXAppInstalledAndSupported(cotext, App.getInstance().getWXApi())) {
            return;
        }
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = pTitle;
            msg.description = pContent;
            // 设置缩略图  
            Bitmap thumb = null==imgBitmap?BitmapFactory.decodeResource(App.getInstance()  
                    .getApplicationContext().getResources(), R.drawable.app_icon):imgBitmap  ;

            // With no bitmap given, the app icon resource is the thumbnail. It is passed through
            // compressToSize with 30.0 and then PNG-encoded into thumbData.
            msg.thumbData = BitmapUtils.compressToPngBytes(BitmapUtils.compressToSize(thumb, 30.0), true);  
       

            IWXAPI wxApi = App.getInstance().getWXApi();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession targets a single chat. shareToWeixinTimeLine follows the same steps
            // and differs in its scene value.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);      
        } catch (Exception e) {
            e.printStackTrace();
       } 
    }

    /**
     * Same steps as shareToWeixinSession, except that the API is fetched once before the check and
     * the request targets WXSceneTimeline.
     */
    private static void shareToWeixinTimeLine(Activity cotext,String pTitle, String pContent,String targetUrl,
                                            Bitmap imgBitmap) {
        IWXAPI wxApi = App.getInstance().getWXApi();
        if (!isWXAppInstalledAndSupported(cotext, wxApi)) {
            return;
        }
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = pTitle;
            msg.description = pContent;
            // 设置缩略图  
            Bitmap thumb = null==imgBitmap?BitmapFactory.decodeResource(App.getInstance()  
                    .getApplicationContext().getResources(), R.drawable.app_icon):imgBitmap  ;

            msg.thumbData = BitmapUtils.compressToPngBytes(BitmapUtils.compressToSize(thumb, 30.0), true);


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void share(Activity cotext,String flag,String pTitle, String pContent,String targetUrl,
                             String imageViewUrl) {

        // loadImageSync blocks the calling thread until the image is loaded, and it runs even for
        // flags that share nothing. If it yields null, the sender falls back to the app icon.
        Bitmap  imgBitmap = ImageLoader.getInstance().loadImageSync(imageViewUrl);
        // A null flag throws NullPointerException here.
        if(flag.equals(SHARE_WEIXIN_SEEION)){ // 分享微信朋友
            shareToWeixinSession(cotext,pTitle, pContent,targetUrl, imgBitmap);
        }else if(flag.equals(SHARE_WEIXIN_TIMELINE)){ // 分享微信朋友圈
            shareToWeixinTimeLine(cotext,pTitle, pContent,targetUrl, imgBitmap);
        }else if(flag.equals(SHARE_WEIXIN_FAVORVITE)){ // 分享微信收藏
        }else if(flag.equals(SHARE_SINA_WEIBO)){ // 分享新浪微博
        }else if(flag.equals(SHARE_QQ_QONE)){ // 分享给qq好友
        }else if(flag.equals(SHARE_QQ)){ // 分享qq空间
        } 
    }  

    /**
     * Same dispatch as the URL overload, but with a bitmap supplied by the caller. A null bitmap
     * makes the sender use the app icon.
     */
    public static void share(Activity cotext,String flag,String pTitle, String pContent,String targetUrl,
                             Bitmap  bitmap) {
        if(flag.equals(SHARE_WEIXIN_SEEION)){ // 分享微信朋友
            shareToWeixinSession(cotext,pTitle, pContent,targetUrl, bitmap);
        }else if(flag.equals(SHARE_WEIXIN_TIMELINE)){ // 分享微信朋友圈
            shareToWeixinTimeLine(cotext,pTitle, pContent,targetUrl, bitmap);
        }else if(flag.equals(SHARE_WEIXIN_FAVORVITE)){ // 分享微信收藏
        }else if(flag.equals(SHARE_SINA_WEIBO)){ // 分享新浪微博
        }else if(flag.equals(SHARE_QQ_QONE)){ // 分享给qq好友
        }else if(flag.equals(SHARE_QQ)){ // 分享qq空间

        }
    }  

    /**
     * 判断weixin是否安装并支持分享
     *
     */
    private static boolean isWXAppInstalledAndSupported(final Activity context, IWXAPI api) {
        // Both checks must pass. When either fails, the prompt is shown and false is returned at
        // once, without waiting for the user to respond.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.alertdialog_share_not_install, null);
            // The dialog can be dismissed with back or by touching outside it, and the exit button
            // also dismisses it.
            final AlertDialog dialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT).setView(layout).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            layout.findViewById(R.id.btn_share_not_install_exit)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            layout.findViewById(R.id.btn_share_not_install_goto_install)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The install button opens a web page in the system browser and
                                // then closes the dialog. If the redirect throws, the dialog stays
                                // open.
                                ActivityUtil.redirectSystetmBrowser(context, "http://weixin.qq.com",
                                        ActivityUtil.AnimationType.LEFT_RIGHT);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            dialog.show();
        }
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * 分享短信
     * @param context 要 分享的内容
     */
    public static void shareToSms(Context content,String context) {

        // The first parameter starts the activity and the second string becomes the sms_body
        // extra. With this MIME type a messaging app handles the intent; if none can,
        // startActivity throws ActivityNotFoundException.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("sms_body", context);
        content.startActivity(sendIntent);

    }
}
