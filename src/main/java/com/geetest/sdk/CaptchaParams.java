/*
 * Holds six string values of a captcha setup, all set once by the constructor and read afterwards
 * only through getters, since the class has no setters.
 */
package com.geetest.sdk;

public class CaptchaParams {
    private String success;

    private String gt;

    private String challenge;

    private String status;

    private String message;

    private String hint;

    /**
     * Argument order is challenge, gt, success, unlike the field order. All values are stored as
     * given, null included.
     */
    public CaptchaParams(String challenge, String gt, String success, String status, String message, String hint) {
        this.challenge = challenge;
        this.gt = gt;
        this.success = success;
        this.status = status;
        this.message = message;
        this.hint = hint;
    }

    /**
     * Returns the success value as the String passed in, not parsed to a boolean, so it may be
     * null.
     */
    public String getSuccess() {
        return success;
    }

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getStatus() {
        return status;
    }

    public String getHint() {
        return hint;
    }

    public String getMessage() {
        return message;
    }
}
