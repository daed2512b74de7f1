// Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge): hands a handler's answer
// back to the page's callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
