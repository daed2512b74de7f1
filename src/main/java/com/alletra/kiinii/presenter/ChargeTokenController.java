package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.api.PaymentApi;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches the pay info of an order (its charge token) from the payment endpoint. The pay info is
 * handed on unchanged; paying with it is left to the caller.
 */
public class ChargeTokenController extends BasicController {

    private PaymentApi paymentService = new PaymentApi();

    public ChargeTokenController(Context context, ViewDataHandler useCase) {
        super(context, useCase);
    }

    /**
     * On status 1 the callback gets 999 and the pay info string (null when the reply had none).
     * Failures are prompted, 100158 when no other prompt fits, and the callback is not called.
     */
    public void requestAlipayInfo(Context context, String token, String orderSuid, String bank, final ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(paymentService.getChargeToken(context, token, orderSuid, bank)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("requestAlipayInfo", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100158);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status", -1);
                        if (status == 1) {
                            if (callback != null) {
                                callback.onResult(999, bundle.getString("data"));
                            }
                        } else if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                            useCase.onPrompt(100158);
                        }
                    }
                }));
    }
}
