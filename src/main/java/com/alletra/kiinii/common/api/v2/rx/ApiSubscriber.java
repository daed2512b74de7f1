/*
 * Base subscriber for API calls: each item goes to the abstract onSuccess, errors are filtered
 * before reaching the abstract _onError, and onCompleted does nothing.
 */
package com.alletra.kiinii.common.api.v2.rx;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.ToastUtils;

import java.io.IOException;
import java.net.SocketException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Network I/O failures reach _onError as a new RuntimeException rather than the original,
        // so handlers cannot inspect the cause.
        if (e instanceof SocketException || e instanceof IOException) {
            _onError(new RuntimeException(""));
        } else {
            // A SogokeException with a message is toasted; it and every other non-I/O error then
            // reach _onError unchanged.
            if (e instanceof SogokeException) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(e.getMessage());
                }
            }
            _onError(e);
        }

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void _onError(Throwable e);

    public abstract void onSuccess(T data);
}
