/*
 * Turns a payment result string into a PayResult by substring checks. Success needs both
 * resultStatus={9000} and success=true, and resultStatus={6001} means cancel. Anything else,
 * including an empty string, is a failure.
 */
package com.alletra.kiinii.common.util

import android.text.TextUtils
import com.alletra.kiinii.common.model.PayResult

/**
 * 支付返回的结果是字符串，成功或失败的标识是字符串对应部分的值，因此需自己解析
 */
object PayResultParser {
    @JvmStatic
    fun parse(result: String): PayResult {
        if (TextUtils.isEmpty(result))
            return PayResult(PayResult.Result.FAIL, "")
        return if (result.contains("resultStatus={9000}") && result.contains("success=true")) {
            PayResult(PayResult.Result.SUCCESS, "")
        } else if (result.contains("resultStatus={6001}")) {
            PayResult(PayResult.Result.CANCEL, "")
        } else PayResult(PayResult.Result.FAIL, "")
    }
}
