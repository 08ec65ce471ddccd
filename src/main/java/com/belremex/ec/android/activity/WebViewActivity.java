/*
 * Hosts a bridged WebView for the URL passed under "intent_data_key", with a title bar for back,
 * close and share. onCreate reads the URL first. initViews then configures the WebView, registers
 * the JavaScript bridge handlers and loads the page with auth cookies. setupTitleBar wires the
 * buttons last; the order matters because loading needs the url field and the listener needs the
 * views. After each page finishes, injected scripts report the first image, the description and a
 * share-button flag back through the "belremex" JavaScript interface. The flag travels over
 * EventBus to onMessageEvent while the activity is started. Leaving through closeWebPage returns
 * RESULT_OK to the caller.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cmb.pb.ui.PBKeyboardActivity;
import cmb.pb.util.CMBKeyboardFunc;

import com.growingio.android.sdk.agent.VdsAgent;
import com.qiyukf.unicorn.api.Unicorn;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DeviceUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.vendor.jsbridge.BridgeHandler;
import com.belremex.ec.android.vendor.jsbridge.BridgeWebView;
import com.belremex.ec.android.vendor.jsbridge.CallBackFunction;
import com.belremex.ec.android.vendor.jsbridge.WebViewListener;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WebViewListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private BridgeWebView webView;
    /**
     * The starting URL from the intent. A retry after an error reloads this value, not the page
     * that failed, because in-page navigations in onUrlLoading never assign it.
     */
    private String url;
    /**
     * Title used for sharing, set by onReceivedTitle and again by onPageFinished.
     */
    private String pageTitle;
    /**
     * Share text and image, written by the JavaScript interface after a page finishes. They keep
     * their old values when a page lacks the element the script reads.
     */
    private String description;
    private String imageUrl;

    private ProgressBar progressBar;

    /**
     * Sets RESULT_OK and finishes straight away. The posted Runnable runs 3000 ms later, after the
     * finish was requested, and finishes whatever PBKeyboardActivity.b() returns if it is not
     * null; any exception there is only printed.
     */
    private void closeWebPage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PBKeyboardActivity.b() != null) {
                        PBKeyboardActivity.b().finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 3000);

        setResult(RESULT_OK, new Intent());
        finishWithSlideUp();
    }

    @SuppressLint("HandlerLeak")
    private void readUrlArgument() {
        // Null when the extra is missing, in which case loadPage returns without loading anything.
        url = getIntent().getStringExtra("intent_data_key");
    }

    private void setupTitleBar() {
        // The left image steps back through web history. The secondary image closes the whole
        // page. The right image shares the current URL with the title, description and image
        // collected so far.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickLeftSecondaryImg() {
                super.onClickLeftSecondaryImg();
                closeWebPage();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                // webView.getUrl() gives the page now shown, which can differ from the starting
                // url field.
                WeChatShare.showShareDialog(WebViewActivity.this, pageTitle, description, webView.getUrl(), imageUrl);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.titleText.setMaxEms(8);
        // The close button stays hidden until onBackPressed first steps back in history.
        titleBar.leftSecondaryImage.setVisibility(View.GONE);
        progressBar = findViewById(R.id.webview_progress_bar);
        webView = findViewById(R.id.web_view);

        // Settings, bridge handlers and the JavaScript interface must be in place before the first
        // load, so configuration comes first. The first load also syncs the auth cookies.
        configureWebView();
        loadPage(webView, url, true);
    }

    /**
     * Each handler answers the page with an empty string through function.onCallBack. The handlers
     * that need data return early on null without answering at all.
     */
    private void registerJsHandlers() {
        webView.registerHandler("exitWebPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                closeWebPage();
                function.onCallBack("");
            }
        });

        webView.registerHandler("getPhoneInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Sends DeviceUtils.getDeviceInfo() back as the reply payload.
                function.onCallBack(DeviceUtils.getDeviceInfo());
            }
        });

        webView.registerHandler("writeComment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                try {
                    // optString yields an empty string for a missing key, so a payload without cid
                    // or title still opens the feedback screen. Malformed JSON is printed, and the
                    // page still gets its reply.
                    final JSONObject obj = new JSONObject(data);
                    final String cid = obj.optString("cid");
                    final String title = obj.optString("title");
                    AccFeedbackActivity.start(WebViewActivity.this, cid, title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("");
            }
        });

        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(data);
                    // Stores the tokens through AuthSession.login but keeps the page open, unlike
                    // forgetPasswordLogin.
                    AuthSession.login(WebViewActivity.this,
                            obj.optString("authtoken"),
                            obj.optString("authtoken_ssl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("");
            }
        });

        webView.registerHandler("forgetPasswordLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(data);
                    AuthSession.login(WebViewActivity.this,
                            obj.optString("authtoken"),
                            obj.optString("authtoken_ssl"));
                    // The page closes only after a successful parse; on a JSON error it stays
                    // open.
                    closeWebPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("");
            }
        });

        webView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears the session through AuthSession.logout whatever data the page sends.
                AuthSession.logout();
                function.onCallBack("");
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureWebView() {
        DeviceUtils.disableZoomControls(webView);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSupportZoom(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 网页适配手机
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // Appends the webview_user_agent string, filled with the app version name, to the default
        // user agent instead of replacing it.
        ws.setUserAgentString(ws.getUserAgentString() + ResourceUtils.getFormattedString(R.string.webview_user_agent,
                DeviceUtils.getVersionName()));
        ws.setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        ws.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.setDownloadListener(new CustomDownLoadListener());
        webView.setBridgeWebViewInterface(this);
        webView.requestFocusFromTouch();
        // "belremex" is the name the scripts in onPageFinished call as window.belremex, so the two
        // must stay in step.
        webView.addJavascriptInterface(new JavascriptBreakCallInterface(), "belremex");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Shows the requesting origin in a dialog that cannot be cancelled. OK grants and
                // Cancel denies, and the false retain flag means the choice is not remembered for
                // later requests.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // newProgress runs from 0 to 100 and is applied to the bar directly.
                progressBar.setProgress(newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title leaves both the title bar and pageTitle unchanged.
                if (title != null) {
                    titleBar.setTitle(title);
                    pageTitle = title;
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        // The isRightClass check decides whether VdsAgent is also handed the chrome client.
        if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "setWebChromeClient",
                "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }

        registerJsHandlers();
    }

    /**
     * Downloads are not saved by the WebView. The URL is handed to whichever app handles
     * ACTION_VIEW for it.
     */
    private class CustomDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onPageStarted() {
        // The share button is hidden for each new page until the share-button script in
        // onPageFinished reports otherwise.
        progressBar.setVisibility(View.VISIBLE);
        titleBar.hideRightImage();
    }

    @Override
    public void onPageFinished() {
        pageTitle = null;
        // This title overrides any set by onReceivedTitle. A null result clears pageTitle but
        // leaves the bar's text as it was.
        pageTitle = webView.getTitle();
        if (pageTitle != null) {
            titleBar.setTitle(pageTitle);
        }

        // Reads the src of the first img element. On a page without images the expression throws
        // in JavaScript, getFirstImgUriString is never called, and imageUrl keeps its previous
        // value.
        String imgScript = "javascript:window.belremex.getFirstImgUriString(document.getElementsByTagName('img')[0].src.toString());";
        webView.loadUrl(imgScript);
        // As in loadPage, the class checks decide whether VdsAgent is also handed the script.
        if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, imgScript);
        } else if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, imgScript);
        }

        // Needs a meta element named Description; without one the script throws and description
        // stays unchanged.
        String descriptionScript = "javascript:window.belremex.getFirstDescriptionString(document.getElementsByName('Description')[0].content);";
        webView.loadUrl(descriptionScript);
        if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, descriptionScript);
        } else if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, descriptionScript);
        }

        // The ||{} fallback keeps this script from throwing when the meta tag is absent, so
        // isShowShareButton is still called and the button ends up shown.
        String shareButtonScript = "javascript:window.belremex.isShowShareButton((document.querySelector('meta[name=\"show_share_button\"]')||{}).content);";
        webView.loadUrl(shareButtonScript);
        if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, shareButtonScript);
        } else if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, shareButtonScript);
        }

        // The bar hides once the scripts are queued; their answers arrive later through the
        // JavaScript interface.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread rather than the main
     * thread. So the share flag goes through EventBus to reach the title bar on the main thread.
     */
    private class JavascriptBreakCallInterface {
        @JavascriptInterface
        public void getFirstImgUriString(String url) {
            imageUrl = url;
        }

        @JavascriptInterface
        public void getFirstDescriptionString(String text) {
            description = text;
        }

        @JavascriptInterface
        public void isShowShareButton(String flag) {
            // Only the exact string "0" hides the share button; null, empty or any other value
            // shows it.
            if (EmptyUtils2.isNotEmpty(flag) && "0".equals(flag)) {
                EventBus.getDefault().post(new MessageEvent("webview_show_share_button", Boolean.FALSE));
            } else {
                EventBus.getDefault().post(new MessageEvent("webview_show_share_button", Boolean.TRUE));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK result with data for request 1003 closes this page as well, which passes
        // RESULT_OK further back.
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            closeWebPage();
        } else if (requestCode == 1013) {
            if (webView != null) {
                webView.callHandler("updateImUnreadMessageCount", String.valueOf(Unicorn.getUnreadCount()), new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no history left, back leaves through closeWebPage, so the caller still gets
        // RESULT_OK.
        if (!webView.canGoBack()) {
            closeWebPage();
        } else {
            webView.goBack();
            // 600 ms after stepping back, the close button appears, so the user can leave without
            // walking back through every page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.leftSecondaryImage.setVisibility(View.VISIBLE);
                }
            }, 600);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        readUrlArgument();
        initViews();
        setupTitleBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();
        switch (action) {
            case "webview_show_share_button":
                // The cast expects the Boolean posted by isShowShareButton; events with other
                // actions fall through and are ignored.
                if ((Boolean) event.message) {
                    titleBar.showRightImage();
                } else {
                    titleBar.hideRightImage();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only from onStart to onStop, so a share flag posted while the
        // activity is stopped is not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCallPhone(String url) {
        // With CALL_PHONE granted the dialer opens with the number filled in; ACTION_DIAL itself
        // does not place the call. Otherwise an alert offers the app settings page, and its cancel
        // button has no listener.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        } else {
            AlertDialogHelper.showAlertDialog(
                    false,
                    ResourceUtils.getStringRes(R.string.call_permission_rationale_title),
                    ResourceUtils.getStringRes(R.string.call_permission_rationale_content),
                    ResourceUtils.getStringRes(R.string.call_permission_button_setting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityNavigator.openAppSettings(WebViewActivity.this);
                        }
                    },
                    ResourceUtils.getStringRes(R.string.dialog_button_cancel),
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void onError(String message) {
        // The retry button reloads the starting url field with cookie sync, not the link that
        // failed.
        loadingLayout.showError(message,
                ResourceUtils.getStringRes(R.string.alert_button_retry),
                new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                loadPage(webView, url, true);
            }
        });
    }

    private void loadPage(WebView webView, String url, boolean needSyncCookies) {
        // A null view or URL makes this a no-op.
        if (webView == null || url == null) {
            return;
        }
        // Cookie sync runs for the first load and for retries; links followed through onUrlLoading
        // skip it.
        if (needSyncCookies) {
            syncCookies(WebViewActivity.this);
        }
        webView.loadUrl(url);
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, url);
        }
        loadingLayout.showCurrentLayout();
    }

    private void syncCookies(Context context) {
        // Syncs before writing and again afterwards, so the new tokens are flushed to the cookie
        // store before the page request.
        CookieSyncManager.createInstance(context).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        // 开启Cookie功能
        cookieManager.setAcceptCookie(true);

        // Each token is written only when its stored value is non-empty, so an empty token leaves
        // any earlier cookie in place. Uri.encode escapes characters such as ';' and '=' that
        // would otherwise break the cookie string.
        if (EmptyUtils2.isNotEmpty(SpUtils.getPref("auth_token_key", ""))) {
            cookieManager.setCookie(".shop.example",
                    "x-belremex-authtoken=" + Uri.encode((String) SpUtils.getPref("auth_token_key", "")));
        }
        if (EmptyUtils2.isNotEmpty(SpUtils.getPref("auth_token_ssl_key", ""))) {
            cookieManager.setCookie(".shop.example",
                    "x-belremex-authtoken-ssl=" + Uri.encode((String) SpUtils.getPref("auth_token_ssl_key", "")));
        }

        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onUrlLoading(WebView webView, String url) {
        // The prefix check is case-sensitive. Matching URLs go to ActivityNavigator.openUrl, and
        // any exception there is only printed.
        if (url.startsWith("belremex")) {
            try {
                ActivityNavigator.openUrl(this, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // CMB PB Init
            CMBKeyboardFunc mCMBKeyboardFunc = new CMBKeyboardFunc(this);

            // Other URLs are offered to CMBKeyboardFunc first. Only when HandleUrlCall returns
            // false is the URL loaded here, without cookie sync and without changing the url
            // field.
            boolean cmbResult = mCMBKeyboardFunc.HandleUrlCall(webView, url);
            if (!cmbResult) {
                loadPage(webView, url, false);
            }
        }
    }

    /**
     * 开始 WebView Activity
     *
     * @param context context
     * @param url     要打开页面的 url
     */
    public static void start(Context context, String url, int requestCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The key must match the one readUrlArgument reads.
        intent.putExtra("intent_data_key", url);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode, false);
    }

}
