package com.example.sdk;

/**
 * Stand-in for the captcha SDK's report to the captcha company: nothing leaves the machine.
 */
public class ResultReporter {
    public void report(String data) {
    }
}
