package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page with the JS bridge, on the stand-in server's feedback page.
 * <p>
 * Robolectric's WebView loads nothing and runs no JavaScript, so the test plays the page's part:
 * it finishes the page load through the bridge's WebViewClient, sends the page's bridge messages
 * the way the page's script does (a "yy://__QUEUE_MESSAGE__/" navigation, then the queue as
 * "yy://return/_fetchQueue/&lt;json&gt;"), and calls the "belremex" interface as the app's
 * scripts would. The messages are the ones the served page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void bridgeHandlersAndPageInterfaceWork() throws Exception {
        String url = TestServer.get().baseUrl() + "m/feedback/nav.html?platform=android";
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("callHandler('getPhoneInfo'") && page.contains("callHandler('exitWebPage'"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("intent_data_key", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);

        // The page's interface: its description and "no share button" (meta show_share_button 0).
        Object js = shadowOf(web).getJavascriptInterface("belremex");
        call(js, "getFirstDescriptionString", "告诉我们您的意见");
        call(js, "isShowShareButton", "0");
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.findViewById(R.id.right_image_layout).getVisibility());

        // getPhoneInfo answers the page's callback with the device info.
        send(client, web, new JSONObject().put("handlerName", "getPhoneInfo").put("data", "")
                .put("callbackId", "cb_1_1"));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")
                && answer.contains("\"responseId\":\"cb_1_1\"") && answer.contains("Android Version:"));

        // login with the page's tokens signs the app in; logout signs it out.
        String[] tokens = tokens("13816000075");
        send(client, web, new JSONObject().put("handlerName", "login").put("data",
                new JSONObject().put("authtoken", tokens[0]).put("authtoken_ssl", tokens[1]).toString()));
        assertTrue(AuthSession.isLoggedIn());
        send(client, web, new JSONObject().put("handlerName", "logout").put("data", ""));
        assertFalse(AuthSession.isLoggedIn());

        // An app link in the page goes to the app (here through the tab frame, which is not up).
        assertTrue(client.shouldOverrideUrlLoading(web, "belremex://app/my_coupon"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("belremex://app/my_coupon", link.getStringExtra("auto_jump_url_string"));

        // exitWebPage closes the page with RESULT_OK.
        send(client, web, new JSONObject().put("handlerName", "exitWebPage").put("data", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A phone link in the page opens the dialer with its number; the user places the call there. */
    @Test
    public void aPhoneLinkOpensTheDialer() {
        String url = TestServer.get().baseUrl() + "m/feedback/nav.html?platform=android";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("intent_data_key", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        WebView web = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    /** The page queues the message and the bridge fetches the queue. */
    private static void send(WebViewClient client, WebView web, JSONObject message) throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        String queue = new JSONArray().put(message).toString();
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/"
                + URLEncoder.encode(queue, "UTF-8").replace("+", "%20")));
    }

    private static void call(Object target, String name, String arg) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        m.invoke(target, arg);
    }

    private static String[] tokens(String phone) throws IOException {
        ApiService api = ApiUrls.createDefaultApiService();
        ValidateCodeModel sent = api.validatePhoneReg(new ValidatePhoneRegModel(phone)).execute().body();
        ValidateSMSResultModel result = api.validateCode(new ValidateCodeRequestModel(sent.getId(),
                TestServer.get().lastCode(phone), "")).execute().body();
        return new String[]{result.getAuthToken(), result.getAuthTokenSSL()};
    }
}
