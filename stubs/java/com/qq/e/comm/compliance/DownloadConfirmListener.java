// Stand-in for com.qq.e.comm.compliance.DownloadConfirmListener (GDT ads): asked before an ad
// downloads an app.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
