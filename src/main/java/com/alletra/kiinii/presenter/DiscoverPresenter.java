/*
 * Loads the Discover screen's lists from DiscoverApi: picked works, explore results with and
 * without a filter, hot artists and interviews. Each method checks the network and starts one
 * request on a new thread. It handles the result Bundle on the main thread and stores the
 * subscription through addSubscription. Status 1 means success. Success gives code 999 with the
 * list, and some methods give code 7 with null for an empty list. Any other status gives -1 to the
 * callback, followed by handleRespStatusDefault. Network errors reach only useCase, with prompt
 * 100072 as the fallback; the callback is not called.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.api.DiscoverApi;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发现->更多Presenter
 */
public class DiscoverPresenter extends BasicController {

    /**
     * Created once in the constructor and used by every loader in this class.
     */
    private DiscoverApi service;

    public DiscoverPresenter(Context ctx, ViewDataHandler useCase) {
        super(ctx, useCase);
        service = new DiscoverApi();
    }

    /**
     * 手绘精选
     */
    public void getChoiceness(int page, int count, final ResultCallback<List<Publish>> callback) {
        // Returns before any prompt or request once released. getHotArtists is the only method in
        // this class without this early check.
        if (isReleased()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // The token is read from SessionManager rather than taken as a parameter, and the third
        // argument is an empty string placed before page and count.
        addSubscription(service.getHandPickedDiscover(getContext(), SessionManager.getUserToken(getContext()),
                "", page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<Publish> publishList = (List<Publish>) bundle.getSerializable("data");
                            // Success passes the list with 999 and no empty check, unlike
                            // getExplore, so an empty page reaches the callback as delivered.
                            if (callback != null) callback.onResult(999, publishList);
                        } else {
                            // The callback gets -1 before handleRespStatusDefault runs with true.
                            // Its return value is not used, and every method in this class keeps
                            // this order.
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getChoiceness", e);
                        // When handleNetworkException returns false, prompt 100072 is raised. The
                        // callback is not told, so callers waiting on it get no result for this
                        // request.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

    }

    /**
     * 发现->列表
     */
    public void getExplore(String token, String q, int page, int count, final ResultCallback<List<Publish>> callback) {
        if (isReleased()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // This method calls service.getDiscoveryOfExplore, while getExploreWithFilter below calls
        // service.getExplore. Apart from that endpoint, the two methods handle results the same
        // way.
        addSubscription(service.getDiscoveryOfExplore(getContext(), token, q, page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<Publish> publishList = (List<Publish>) bundle.getSerializable("data");
                            // An empty list is reported as code 7 with null data and prompt
                            // 100073, which the caller can tell apart from the -1 failure code.
                            if (CollectionUtils.isEmptyList(publishList)) {
                                if (callback != null) callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            } else {
                                if (callback != null) callback.onResult(999, publishList);
                            }
                        } else {
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getExplore", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

    }

    /**
     * 带过滤值发现->列表
     */
    public void getExploreWithFilter(String token, String q, int page, int count, final ResultCallback<List<Publish>> callback) {
        if (isReleased()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // Result handling matches getExplore, down to the log tag getExplore on error, so log
        // entries from the two methods cannot be told apart by tag.
        addSubscription(service.getExplore(getContext(), token, q, page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<Publish> publishList = (List<Publish>) bundle.getSerializable("data");
                            if (CollectionUtils.isEmptyList(publishList)) {
                                if (callback != null) callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            } else {
                                if (callback != null) callback.onResult(999, publishList);
                            }
                        } else {
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getExplore", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

    }

    /**
     * 发现->热门排行
     */
    public void getHotArtists(String token, String q, final int page, int count, final ResultCallback<List<Artist>> callback) {
        // There is no isReleased check before starting, unlike the other loaders here. Released
        // state is checked only when a result or error arrives.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // The argument order differs from this method's signature: q comes after page and
        // count, followed by an empty string.
        addSubscription(service.getHotArtists(getContext(), token, page, count, q, "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        final int status = bundle.getInt("status");
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<Artist> artists = (List<Artist>) bundle.getSerializable("data");
                            // The artist list is passed with 999 without an empty check, so code 7
                            // is never produced by this method.
                            if (callback != null) callback.onResult(999, artists);
                        } else {
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getHotArtists", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));

    }

    /**
     * 发现->访谈
     */
    public void getInterviews(String token, final String deepOrLatest, final int page, int count, final ResultCallback<List<Publish>> callback) {
        if (isReleased()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // deepOrLatest is forwarded to the API unchanged; this method does not check its value.
        addSubscription(service.getInterviews(getContext(), token, deepOrLatest, page, count)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<Publish> publishList = (List<Publish>) bundle.getSerializable("data");
                            // On success with a null or empty list, the callback gets code 7 with
                            // null data plus prompt 100073, as in getExplore.
                            if (CollectionUtils.isNotEmptyList(publishList)) {
                                if (callback != null) callback.onResult(999, publishList);
                            } else {
                                if (callback != null) callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getInterviews", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

    }

}
