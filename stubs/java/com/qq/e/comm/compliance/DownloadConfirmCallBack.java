// Stand-in for com.qq.e.comm.compliance.DownloadConfirmCallBack (GDT ads): the user's answer to
// an ad's download prompt.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
