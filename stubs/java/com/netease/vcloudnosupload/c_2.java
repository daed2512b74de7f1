// Stand-in for the NetEase vcloud NOS upload callback under the name the app calls
// (com.netease.vcloudnosupload.c_2): a success, b failure, c cancelled, d(bytes sent, total),
// e(old upload context, new upload context). All are called on the main thread.
package com.netease.vcloudnosupload;

public interface c_2 {
    void a(d.d.a.a.a.b.b_2 ret);

    void b(d.d.a.a.a.b.b_2 ret);

    void c(d.d.a.a.a.b.b_2 ret);

    void d(long current, long total);

    void e(String oldContext, String newContext);
}
