// Stand-in for UpYun's com.upyun.library.listener.UpCompleteListener (not served by a registry):
// told once per upload whether it succeeded, with the server's reply text (or the error).
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
