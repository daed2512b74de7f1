/*
 * Loads one page of market listings from MarketApi and reports it to a ResultCallback and to
 * useCase prompts. loadMarkets returns at once when released or offline. Otherwise it runs the
 * request on a new thread and handles the result on the main thread. It uses code 999 for a
 * non-empty list, 7 for an empty one and -1 for any failure.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.api.MarketApi;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarketPresenter extends BasicController {

    private MarketApi service;

    public MarketPresenter(Context ctx, ViewDataHandler useCase) {
        super(ctx, useCase);
        service = new MarketApi();
    }

    public void loadMarkets(String token, String q, String category, String areaOrder, String tagType, String tagName, int page, int count, final ResultCallback<List<Publish>> callback){
        if(isReleased()){
            return;
        }

        if(!NetworkUtil.isNetworkAvailable(getContext())){
            useCase.onPrompt(100086);
            return;
        }

        // All filter arguments go to getMarket unchanged and in signature order, after the context
        // and token.
        addSubscription(service.getMarket(getContext(), token, q, category, areaOrder, tagType, tagName, page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        // The default of -1 makes a Bundle without a "status" key count as a
                        // failure, instead of reading the 0 that getInt gives for a missing key.
                        int status = bundle.getInt("status", -1);
                        if (1 != status) {
                            if (callback != null) callback.onResult(-1, null);
                            // Prompt 100094 follows only when handleRespStatusDefault, called with
                            // false, returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100094);
                            }
                        } else {
                            @SuppressWarnings("unchecked")
                            List<Publish> publishList = (List<Publish>) bundle.getSerializable("data");
                            // An empty list gives code 7 with null data plus prompt 100073, so the
                            // caller can tell it apart from -1.
                            if (CollectionUtils.isEmptyList(publishList)) {
                                if (callback != null) callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            } else {
                                if (callback != null) callback.onResult(999, publishList);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getMarkets", e);
                        // Errors also reach the callback with -1 here, so the caller sees the same
                        // -1 for a server status failure and for a network error.
                        if (callback != null) callback.onResult(-1, null);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100094);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

}
