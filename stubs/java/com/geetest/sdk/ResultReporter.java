// Stand-in for com.geetest.sdk.ResultReporter, the captcha SDK's report to the captcha company:
// nothing leaves the machine.
package com.geetest.sdk;

public class ResultReporter {
    public void report(String data) {
    }
}
