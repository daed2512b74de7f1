// Stand-in for com.pinterest.android.pdk.PDKException (Pinterest PDK, not served by a registry).
package com.pinterest.android.pdk;

public class PDKException extends Exception {
    public PDKException(String message) {
        super(message);
    }
}
