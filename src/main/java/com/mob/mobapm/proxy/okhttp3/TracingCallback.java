/*
 * Wraps an OkHttp Callback so that the outcome of an asynchronous call is recorded on its
 * Transaction before the caller's callback sees it. Failures are recorded and then forwarded
 * unchanged, while responses are wrapped when the transaction status is below 2 and then
 * forwarded.
 */
package com.mob.mobapm.proxy.okhttp3;

import com.mob.mobapm.record.TransactionRecorder;
import com.mob.mobapm.core.Transaction;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TracingCallback implements Callback {
    private Callback delegate;
    private Transaction transaction;


    public TracingCallback(Callback delegate, Transaction transaction) {
        this.delegate = delegate;
        this.transaction = transaction;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        recordException(e);
        delegate.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The caller's onResponse receives the wrapped response whenever wrapping applies, never
        // the original.
        response = instrumentResponse(response);
        delegate.onResponse(call, response);
    }

    // The response is only wrapped while the transaction status is below 2.
    private Response instrumentResponse(Response response) {
        // A null transaction skips wrapping, so the response passes through unchanged.
        if (transaction != null && transaction.getTransStatus() < 2) {
            return TransactionHelper.wrapResponse(transaction, response);
        } else {
            return response;
        }
    }

    protected Transaction getTransaction() {
        return transaction;
    }

    protected void recordException(Exception e) {
        TransactionRecorder.recordException(getTransaction(), e);
    }
}
