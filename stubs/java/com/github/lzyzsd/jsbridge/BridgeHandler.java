// Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge, not served by a registry):
// a Java handler that the page calls by name through WebViewJavascriptBridge.callHandler.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
