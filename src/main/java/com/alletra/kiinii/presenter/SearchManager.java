/*
 * Runs a keyword search through SearchService and reports the raw result string to a
 * ResultCallback, using search-specific codes instead of 999. It follows the same pattern as
 * PostManager: a network check, the request on a new thread, delivery on the main thread, the
 * subscription handed to addSubscription, and nothing delivered once isReleased() is true.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.SearchService;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchManager extends BasicController {
    /**
     * Each SearchManager creates its own SearchService.
     */
    private SearchService searchService = new SearchService();

    public SearchManager(Context context, ViewDataHandler useCase) {
        super(context, useCase);
    }

    // 结果码：14 有搜索结果，15 结果为空，-1 失败
    public void searchKeyWord(String token, String keyWords, String type, int page, int count,
                              final ResultCallback<String> callback) {
        // Offline calls return after prompt 100086 without calling the callback.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The caller passes the token, and type, page and count are forwarded unchanged.
        addSubscription(searchService.search(getContext(), token,keyWords,type, page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Request errors never reach the callback; the useCase gets
                    // handleNetworkException's prompt or the fallback 100072.
                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("searchKeyWord",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // With no default, a missing status reads as 0 and is reported as -1.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            String results = bundle.getString("data");
                            // Example: status 1 with data that StringUtils.isBlank rejects gives
                            // onResult(15, null); any other data string gives onResult(14, data),
                            // passed on unparsed.
                            if (!StringUtils.isBlank(results)){
                                if (callback != null){
                                    callback.onResult(14,results);
                                }
                            } else if (callback != null) {
                                callback.onResult(15,null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // The callback hears -1 first. handleRespStatusDefault then runs with
                            // true and its return value ignored, so no fallback prompt follows.
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }
                    }
                }));
    }
}
