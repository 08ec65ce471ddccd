/*
 * Keeps three pieces of shared state: responseCallbacks, keyed both by callback ids of outgoing
 * messages and by the name of a pending page function; messageHandlers, filled by registerHandler;
 * and startupMessages, which holds outgoing messages until the first onPageFinished has injected
 * the page script. Outgoing messages run as script on the main thread, while incoming ones arrive
 * only through navigations caught in BridgeWebViewClient, so neither direction works before the
 * page script is installed.
 */
package com.belremex.ec.android.vendor.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way message bridge to its page.
 * <p>
 * Native to page: a BridgeMessage is passed as JSON to WebViewJavascriptBridge._handleMessageFromNative.
 * Page to native: the page queues messages and navigates a hidden frame to "yy://__QUEUE_MESSAGE__/";
 * the view then asks for the queue with WebViewJavascriptBridge._fetchQueue(), and the page answers
 * by navigating to "yy://return/_fetchQueue/" followed by the URI-encoded JSON list. A message with
 * a handlerName goes to the handler registered under that name (DefaultHandler otherwise); a message
 * with a responseId answers an earlier callHandler. The page side of the bridge is injected when a
 * page finishes loading.
 * <p>
 * Other navigation goes to the WebViewListener: "tel:" links to onCallPhone, all other links to
 * onUrlLoading (which decides how to open them); page start to onPageStarted, page end to
 * onPageFinished, load errors to onError.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Every bridge URL starts with this scheme; shouldOverrideUrlLoading tests the narrower return
     * prefix before this one.
     */
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    /**
     * The return URL of _fetchQueue is this prefix followed by the encoded JSON array;
     * handlerReturnData takes the text after it as the data.
     */
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    /**
     * %s receives the message JSON unquoted, so the page reads it as a JavaScript object literal.
     */
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    /**
     * Native callback ids, e.g. uniqueId 3 at thread time 1520 gives "JAVA_CB_3_1520"; the page
     * answers with this id as responseId.
     */
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    /**
     * Page side of the bridge. It is installed once per page; the page can then use
     * WebViewJavascriptBridge.registerHandler/callHandler/send.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "var queue=[];var handlers={};var callbacks={};var uid=1;var receiveQueue=[];var defaultHandler=null;"
            + "function doSend(message,callback){if(callback){var id='cb_'+(uid++)+'_'+new Date().getTime();"
            + "callbacks[id]=callback;message.callbackId=id;}queue.push(message);"
            + "frame.src='" + YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/';}"
            + "function dispatch(message){var callback;"
            + "if(message.responseId){callback=callbacks[message.responseId];if(callback){"
            + "callback(message.responseData);delete callbacks[message.responseId];}return;}"
            + "if(message.callbackId){var cbId=message.callbackId;callback=function(data){"
            + "doSend({responseId:cbId,responseData:data});};}"
            + "var handler=message.handlerName?handlers[message.handlerName]:defaultHandler;"
            + "if(handler){handler(message.data,callback);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;var q=receiveQueue;receiveQueue=null;"
            + "for(var i=0;q&&i<q.length;i++){dispatch(q[i]);}},"
            + "send:function(data,callback){doSend({data:data},callback);},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,callback){doSend({handlerName:name,data:data},callback);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + YY_FETCH_QUEUE + "'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(message){"
            + "if(receiveQueue&&!defaultHandler&&!Object.keys(handlers).length){receiveQueue.push(message);}"
            + "else{dispatch(message);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    /**
     * Keyed by callback ids and by "_fetchQueue"; each entry is removed when its answer arrives,
     * so one stored callback runs at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Receives page messages whose handler name is empty or not registered.
     */
    private final BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages sent before the first page finished; null once they have been delivered. */
    private List<BridgeMessage> startupMessages = new ArrayList<BridgeMessage>();
    /**
     * Incremented before each use, so the first id number is 1.
     */
    private long uniqueId = 0;
    private WebViewListener webViewListener;

    /**
     * Each constructor ends with init, so the client and JavaScript setting are in place whether
     * the view is built in code or from a layout.
     */
    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The injected bridge script and all evaluateJavascript calls need JavaScript enabled.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * The listener may stay null; each use checks for it, and without one ordinary links fall back
     * to the WebView's own loading.
     */
    public void setBridgeWebViewInterface(WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * 注册供页面调用的处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so an existing handler under that name stays; a second
        // non-null handler replaces the first.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的处理器
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // A null or empty handler name makes this the same as send, and the page's default handler
        // receives it.
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        BridgeMessage message = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }
        if (responseCallback != null) {
            // The callback is stored before the message is queued, so any answer finds its id
            // already in the map.
            String callbackId = String.format(CALLBACK_ID_FORMAT,
                    (++uniqueId) + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            message.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        // Response messages built in flushMessageQueue come through here too and obey the same
        // startup buffering.
        queueMessage(message);
    }

    private void queueMessage(BridgeMessage message) {
        // Non-null until the first onPageFinished; before then the page has no bridge script to
        // receive anything, so messages wait in sending order.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(BridgeMessage message) {
        String json = message.toJson();
        // A message that yields no JSON is dropped without notice.
        if (json == null) {
            return;
        }
        final String script = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, json);
        // WebView methods must run on the UI thread, so calls from other threads are posted to
        // this view's queue and the script runs after whatever is already queued there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Asks the page for its queued messages and handles them when they come back.
     */
    private void flushMessageQueue() {
        // The WebView calls shouldOverrideUrlLoading on the main thread, so this normally passes;
        // a call from another thread fetches nothing and the page queue waits for its next signal.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<BridgeMessage> list = BridgeMessage.parseList(data);
                for (BridgeMessage message : list) {
                    String responseId = message.getResponseId();
                    // A responseId marks an answer: it goes only to the stored callback, never to
                    // a handler.
                    if (!TextUtils.isEmpty(responseId)) {
                        // The page answers an earlier callHandler.
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(message.getResponseData());
                        }
                        continue;
                    }
                    CallBackFunction responseFunction;
                    final String callbackId = message.getCallbackId();
                    // When the page expects a reply, the handler's answer is wrapped as a response
                    // carrying the page's callbackId, which the page's dispatch looks up in its
                    // callbacks table.
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                BridgeMessage response = new BridgeMessage();
                                response.setResponseId(callbackId);
                                response.setResponseData(data);
                                queueMessage(response);
                            }
                        };
                    } else {
                        // A no-op keeps handlers free of null checks when the page wants no reply.
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // the page asked for no answer
                            }
                        };
                    }
                    // Unknown and missing handler names both fall back to defaultHandler.
                    BridgeHandler handler = null;
                    if (!TextUtils.isEmpty(message.getHandlerName())) {
                        handler = messageHandlers.get(message.getHandlerName());
                    }
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    handler.handler(message.getData(), responseFunction);
                }
            }
        });
    }

    /**
     * Runs the script, then stores returnCallback under the name taken from it, e.g.
     * "_fetchQueue"; a second call before the page answers replaces the earlier callback.
     */
    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        evaluateJavascript(jsUrl, null);
        responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
    }

    private void handlerReturnData(String url) {
        String functionName = parseFunctionName(url.substring(YY_RETURN_DATA.length()));
        CallBackFunction function = responseCallbacks.remove(functionName);
        String data = url.startsWith(YY_FETCH_QUEUE) ? url.substring(YY_FETCH_QUEUE.length()) : null;
        if (function != null && data != null) {
            function.onCallBack(data);
        }
    }

    /**
     * "WebViewJavascriptBridge._fetchQueue();" and "_fetchQueue/..." both give "_fetchQueue".
     */
    private static String parseFunctionName(String text) {
        // The slash is looked for before the parenthesis because the decoded JSON after the slash
        // may itself contain parentheses.
        String name = text.replace("WebViewJavascriptBridge.", "");
        int end = name.indexOf('/');
        if (end < 0) {
            end = name.indexOf('(');
        }
        return end < 0 ? name : name.substring(0, end);
    }

    private class BridgeWebViewClient extends WebViewClient {

        /**
         * Only the String overload is overridden; the request-based overload's default
         * implementation calls this one.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decoded = url;
            try {
                // A % not followed by two hex digits becomes %25 and each + becomes %2B, so
                // URLDecoder keeps them literal instead of failing or making + a space; e.g.
                // "100%+tax" becomes "100%25%2Btax" and decodes back to "100%+tax".
                decoded = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25")
                        .replaceAll("\\+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // On a decoding failure the raw URL is matched as it is.
                e.printStackTrace();
            }
            if (decoded.startsWith(YY_RETURN_DATA)) {
                handlerReturnData(decoded);
                return true;
            } else if (decoded.startsWith(YY_OVERRIDE_SCHEMA)) {
                flushMessageQueue();
                return true;
            } else if (url.startsWith("tel:")) {
                if (webViewListener != null) {
                    webViewListener.onCallPhone(url);
                }
                return true;
            } else if (webViewListener != null) {
                // The listener opens app links itself and loads web links into this view.
                webViewListener.onUrlLoading(view, url);
                return true;
            }
            // Reached only without a listener; the superclass returns false, which lets the
            // WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webViewListener != null) {
                webViewListener.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script returns at once when window.WebViewJavascriptBridge already exists, so a
            // repeated page-finished call for one page installs nothing twice, while each new page
            // gets it afresh.
            evaluateJavascript(BRIDGE_JS, null);
            // Buffered messages go out right after the script, in sending order; once the list is
            // null, later messages, on this or any later page, are dispatched at once.
            if (startupMessages != null) {
                for (BridgeMessage message : startupMessages) {
                    dispatchMessage(message);
                }
                startupMessages = null;
            }
            if (webViewListener != null) {
                webViewListener.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failing main page counts; a missing image or script does not.
            if (request.isForMainFrame() && webViewListener != null) {
                webViewListener.onError(String.valueOf(error.getDescription()));
            }
        }
    }
}
