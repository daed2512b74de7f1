/*
 * Base for the API wrappers: reportError forwards non-null throwables to Bugly's CrashReport,
 * ignoring the tag.
 */
package com.alletra.kiinii.api;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * API基类，用于封装一些通用操作。
 */
public class BaseApi {

    protected void reportError(String tag, Throwable t) {
        if (null != t) {
            CrashReport.postCatchedException(t);
        }
    }


    protected void onEvent(String tag, String message) {

    }
}
