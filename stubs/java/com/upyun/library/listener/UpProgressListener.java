// Stand-in for UpYun's com.upyun.library.listener.UpProgressListener: bytes sent so far.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWritten, long contentLength);
}
