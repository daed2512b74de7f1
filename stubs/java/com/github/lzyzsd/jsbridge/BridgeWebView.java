// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge, not served by a registry).
// The page gets a WebViewJavascriptBridge object whose callHandler(name, data, callback) sends
// "yy://call/<url-encoded JSON {handlerName, data, callbackId}>"; BridgeWebViewClient passes that
// URL here, the registered handler runs, and its answer goes back to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    private static final String CALL_PREFIX = SCHEME + "call/";

    private static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='';"
            + "if(callback){id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=callback;}"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "frame.src='" + CALL_PREFIX + "'+encodeURIComponent(JSON.stringify("
            + "{handlerName:name,data:data,callbackId:id}));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function(){frame.parentNode.removeChild(frame);},0);},"
            + "_handleResponse:function(id,data){var callback=callbacks[id];delete callbacks[id];"
            + "if(callback){callback(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers (or replaces) the handler the page reaches under this name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null) {
            handlers.put(handlerName, handler);
        }
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_SCRIPT);
    }

    /** Runs the handler named in a "yy://call/..." message; unknown names and bad JSON are dropped. */
    void handleMessageUrl(String url) {
        if (!url.startsWith(CALL_PREFIX)) {
            return;
        }
        final JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(CALL_PREFIX.length())));
        } catch (JSONException e) {
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        Object data = message.opt("data");
        final String callbackId = message.optString("callbackId");
        handler.handler(data == null || data == JSONObject.NULL ? null : data.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(final String response) {
                if (callbackId.isEmpty()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ");");
                    }
                });
            }
        });
    }
}
