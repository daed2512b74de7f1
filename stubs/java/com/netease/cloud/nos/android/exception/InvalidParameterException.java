// Stand-in for NetEase NOS's InvalidParameterException (not served by a registry): a negative
// count or time in the upload settings.
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
