/*
 * Supplies two Observable transformers for API calls. unwrapResponse turns each ApiResponse into
 * its data or into an error carrying the whole response; applySchedulers moves the work off the
 * main thread and the results back onto it. An RxStatusExecption is neither an IOException nor a
 * SogokeException, so ApiSubscriber.onError passes it to _onError unchanged.
 */
package com.alletra.kiinii.common.api.v2.rx;

import android.text.TextUtils;

import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.util.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxHelper {
    public static <T> Observable.Transformer<ApiResponse<T>, T> unwrapResponse() {
        return new Observable.Transformer<ApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResponse<T>> apiResponseObservable) {
                return apiResponseObservable
                        .flatMap(new Func1<ApiResponse<T>, Observable<? extends T>>() {
                            @Override
                            public Observable<T> call(ApiResponse<T> response) {
                                // Only status 1 and 401 count as success and emit getData(); for
                                // example, status 0 with msg "x" toasts "x" and then emits an
                                // error holding that response.
                                if (response.status != 401 && response.status != 1) {
                                    if (!TextUtils.isEmpty(response.msg)) {
                                        ToastUtils.show(response.msg);
                                    }
                                    RxStatusExecption statusExecption = new RxStatusExecption();
                                    statusExecption.setStatusHeader(response);
                                    return Observable.error(statusExecption);
                                }
                                return Observable.just(response.getData());
                            }
                        });
            }
        };
    }

    /**
     * Subscribes on the IO scheduler and delivers on the Android main thread, so subscriber
     * callbacks that touch views run on the UI thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 异常
     */
    public static class RxStatusExecption extends IllegalStateException {
        /**
         * The response that failed the status check, kept so an error handler can read its status
         * and msg.
         */
        private ApiResponse statusHeader;

        public ApiResponse getStatusHeader() {
            return statusHeader;
        }

        public void setStatusHeader(ApiResponse statusHeader) {
            this.statusHeader = statusHeader;
        }
    }
}
