// Stand-in for com.example.sdk.ResultReporter, the captcha SDK's report to the captcha company:
// nothing leaves the machine.
package com.example.sdk;

public class ResultReporter {
    public void report(String data) {
    }
}
