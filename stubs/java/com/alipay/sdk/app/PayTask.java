// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). The served SDK can't run here: pay() waits
// for Alipay's app or its web checkout on Alipay's servers. This stand-in takes no payment: pay()
// answers at once as a payment the user cancelled (resultStatus 6001). Only code in this package,
// i.e. a test placed in com.alipay.sdk.app, can switch it to answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes pay() answer as a completed payment. */
    static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /** Blocks as the SDK does and returns Alipay's result text. */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=true}";
        }
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
