/*
 * Wraps an OkHttp Call so that each run, synchronous or asynchronous, is tied to a Transaction.
 * Both execute() and enqueue() first call ensureTransaction(), which creates the transaction on
 * first use and attaches the stored request to it. After that, execute() records any IOException
 * or wraps the response, while enqueue() hands the transaction to a TracingCallback, which does
 * the same work when the callback runs. Cancellation, the current request and the timeout all come
 * from the delegate.
 */
package com.mob.mobapm.proxy.okhttp3;

import com.mob.mobapm.record.TransactionRecorder;
import com.mob.mobapm.core.Transaction;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Timeout;

/**
 * Call that delegates to another call and records a Transaction for it.
 */
public class TracingCall implements Call {
    /**
     * The request given at construction. It is attached to the transaction and copied into clones,
     * while request() reports the delegate's own request.
     */
    private Request request;
    private Call delegate;
    private Transaction transaction;

    TracingCall(OkHttpClient client, Request request, Call delegate, Transaction transaction) {
        this.request = request;
        this.delegate = delegate;
        this.transaction = transaction;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void enqueue(Callback responseCallback) {
        Transaction transaction = ensureTransaction();
        delegate.enqueue(new TracingCallback(responseCallback, transaction));
    }

    @Override
    public Response execute() throws IOException {
        ensureTransaction();
        Response response;
        try {
            response = delegate.execute();
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        return instrumentResponse(response);
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public Call clone() {
        // A clone starts with no transaction, so its first execute() or enqueue() creates a fresh
        // one rather than sharing this call's record.
        return new TracingCall(null, request, delegate.clone(), null);
    }

    protected Transaction ensureTransaction() {
        if (transaction == null) {
            transaction = new Transaction();
        }

        TransactionHelper.attachRequest(transaction, request);
        return transaction;
    }

    // The response is only wrapped while the transaction status is below 2.
    private Response instrumentResponse(Response response) {
        if (transaction.getTransStatus() < 2) {
            return TransactionHelper.wrapResponse(ensureTransaction(), response);
        } else {
            return response;
        }
    }

    protected void recordException(Exception e) {
        TransactionRecorder.recordException(ensureTransaction(), e);
    }

    public boolean isExecuted() {

        return false;
    }

    public Call getDelegate() {
        return delegate;
    }
}
