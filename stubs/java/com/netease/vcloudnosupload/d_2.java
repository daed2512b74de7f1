// Stand-in for the NetEase vcloud upload-init callback under the name the app calls
// (com.netease.vcloudnosupload.d_2): a(upload token, bucket, object name) or b(code, message).
// Called on the main thread.
package com.netease.vcloudnosupload;

public interface d_2 {
    void a(String nosToken, String bucket, String objectName);

    void b(int code, String message);
}
