// Stand-in for the NetEase vcloud NOS upload settings under the name the app calls
// (com.netease.vcloudnosupload.a_2). Each setter checks its value as the app's catch blocks expect:
// o(chunk size in bytes, 1 B..4 MB), n(retries), p(connect timeout ms), q(read timeout ms),
// r(write timeout ms), v(overall call timeout ms), u(token refresh interval s), s(monitor interval
// ms), t(send upload statistics). The stand-in uploader uses o, n, p, q, r and v; u and s only check
// their value, and t has nothing to switch.
package com.netease.vcloudnosupload;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

public class a_2 {
    int chunkSize = 32 * 1024;
    int retries = 2;
    int connectTimeout = 10000;
    int readTimeout = 30000;
    int writeTimeout = 30000;
    int callTimeout = 0;

    public void o(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize <= 0 || chunkSize > 4 * 1024 * 1024) {
            throw new InvalidChunkSizeException("chunk size must be 1 B..4 MB: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    public void n(int retries) throws InvalidParameterException {
        this.retries = check(retries);
    }

    public void p(int connectTimeout) throws InvalidParameterException {
        this.connectTimeout = check(connectTimeout);
    }

    public void q(int readTimeout) throws InvalidParameterException {
        this.readTimeout = check(readTimeout);
    }

    public void r(int writeTimeout) throws InvalidParameterException {
        this.writeTimeout = check(writeTimeout);
    }

    public void v(int callTimeout) throws InvalidParameterException {
        this.callTimeout = check(callTimeout);
    }

    public void u(int refreshInterval) throws InvalidParameterException {
        check(refreshInterval);
    }

    public void s(int monitorInterval) throws InvalidParameterException {
        check(monitorInterval);
    }

    public void t(boolean monitor) {
    }

    private static int check(int value) throws InvalidParameterException {
        if (value < 0) {
            throw new InvalidParameterException("value must not be negative: " + value);
        }
        return value;
    }
}
