/*
 * Pairs a payment outcome from the Result enum with a message; the constructor sets both, the
 * setters may replace either, and unlike the other models this class is not Serializable.
 */
package com.alletra.kiinii.common.model;

public class PayResult {

    private Result mResult;
    private String msg;

    public PayResult(Result result, String msg) {
        mResult = result;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return mResult;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        mResult = result;
    }


    public enum Result {
        SUCCESS, FAIL, CANCEL, INVALID;
    }
}
