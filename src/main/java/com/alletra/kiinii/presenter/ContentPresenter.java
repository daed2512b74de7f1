/*
 * Fetches category lists and paged content lists (tutorials, materials, questions,
 * recommendations) from a TutorialRepository. Each outcome is reported as a coded result to the
 * caller's ResultCallback and, for failures or empty data, as a prompt code to the inherited
 * useCase. Every public method follows one path: check connectivity, subscribe to a repository
 * observable on a new thread, deliver on the Android main thread, then branch on the integer under
 * "status" in the returned Bundle. Subscriber callbacks check isReleased() first, and the api
 * field is the only state the methods share.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.CategoryInfo;
import com.alletra.kiinii.common.model.Material;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.QuestionAnswer;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.api.TutorialRepository;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads tutorial, material and question lists. Callback codes: 999 data loaded,
 * 7 empty result, -1 request failed. Prompt codes: 100086 no network,
 * 100073 no data, 100072 server error.
 */
public class ContentPresenter extends BasicController {

    /**
     * Created once in the constructor and used by every loader; each request passes the current
     * Context along with its own arguments.
     */
    private TutorialRepository api;

    /**
     * The Context and handler go to BasicController, which exposes them back to this class through
     * getContext() and the useCase field that every loader reports to.
     */
    public ContentPresenter(Context context, ViewDataHandler useCase) {
        super(context, useCase);

        api = new TutorialRepository();
    }

    /**
     * Loads material categories for type. Outcomes: no network gives prompt 100086 and no
     * callback; status 1 with items gives 999 and the list; status 1 with no items gives 7 plus
     * prompt 100073; any other status gives -1 plus handleRespStatusDefault; a thrown error gives
     * no callback at all, only a network or 100072 prompt.
     */
    public void getMaterialCategory(String type, final ResultCallback<List<CategoryInfo>> callback) {
        // The check runs before any subscription is made, so when offline the callback is never
        // invoked; a caller that waits on onResult to stop a loading state gets nothing and only
        // the prompt reaches the view.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The request runs on a fresh thread from Schedulers.newThread(), while observeOn moves
        // onNext and onError to the main thread, so callback and useCase may update views
        // directly.
        addSubscription(api.getMaterialCategory(getContext(), type)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
                    // Left empty because the whole result is handled in onNext; completion carries
                    // no data.
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        // A response arriving after release is dropped before handleError or any
                        // prompt, so nothing touches the view after teardown.
                        if (isReleased()) return;

                        handleError("getMaterialCategory", e);
                        // handleNetworkException returns whether it already dealt with the error;
                        // only when it returns false does the generic server-error prompt 100072
                        // appear, so the user sees one prompt, not two.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override public void onNext(Bundle bundle) {
                        if (isReleased()) return;

                        // Bundle.getInt returns 0 for a missing key, so a bundle without "status"
                        // falls into the failure branch below, not the success branch.
                        int status = bundle.getInt("status");
                        if (1 == status) {
                            // Unchecked cast: the element type is whatever the repository stored
                            // under "data"; a mismatch would only surface when the callback reads
                            // an element.
                            List<CategoryInfo> dataList = (List<CategoryInfo>) bundle.getSerializable("data");
                            // A success status with no items is reported as its own case, code 7
                            // with a null list, instead of 999 with an empty list.
                            if (!CollectionUtils.isEmptyList(dataList)) {
                                if (callback != null) callback.onResult(999, dataList);
                            } else {
                                if (callback != null) callback.onResult(7, null);
                                // The no-data prompt fires even when callback is null, so the view
                                // is told whether or not a caller is listening.
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // The callback hears -1 first, then the raw status goes to the shared
                            // handler with the flag true, so any status-specific prompt is chosen
                            // there rather than in this class.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                }));
    }

    /**
     * Fetches one page of published materials; hash, type, page, perPage, sort, filterType and
     * orderType are forwarded to the repository unchanged, so paging and ordering rules live
     * there. Result and prompt codes match getMaterialCategory.
     */
    public void getMaterialList(String hash, String type, int page, int perPage,
                                String sort, int filterType, int orderType,
                                final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Same thread hand-off as getMaterialCategory: the request works on a new thread and
        // results are delivered on the main thread.
        addSubscription(api.getMaterialList(getContext(), hash, type, page, perPage, sort, filterType, orderType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Bundle>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isReleased()) return;

                    // Each loader passes its own method name as the first argument to handleError,
                    // so errors from different loaders can be told apart.
                    handleError("getMaterialList", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override
                public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    // Only status 1 counts as success; 0 from a missing key and every other value
                    // take the -1 path.
                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<Publish> dataList = (List<Publish>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            // A later page that comes back empty is still reported as 7 with the
                            // no-data prompt, so a caller appending pages sees the end of the list
                            // the same way as an empty first page.
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }

                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Loads one page of tutorials with the same arguments and result codes as getMaterialList.
     */
    public void getTutorials(String hash, String type, int page, int perPage,
                             String sort, int filterType, int orderType,
                             final ResultCallback<List<Publish>> callback) {
        // Unlike the other loaders, this one returns at once when the presenter is already
        // released, before the network check, so a call after teardown neither prompts nor
        // subscribes.
        if (isReleased()) return;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getTutorials(getContext(), hash, type, page, perPage, sort, filterType, orderType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Bundle>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getTutorials", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override
                public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    // Example: a Bundle with status 1 and a three-item list gives onResult(999,
                    // list); status 1 with an empty list gives onResult(7, null) and prompt
                    // 100073; status 2 gives onResult(-1, null) and then
                    // handleRespStatusDefault(2, useCase, true).
                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<Publish> dataList = (List<Publish>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }

                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Loads the plain tutorial categories for hash; unlike getMaterialCategory it takes no type
     * argument, but the outcomes and codes are the same.
     */
    public void getPlainTutorialCategory(String hash, final ResultCallback<List<CategoryInfo>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getPlainTutorialCategory(getContext(), hash)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                    // The released check comes first here too, so handleError is skipped for a
                    // response that outlives the presenter.
                    if (isReleased()) return;

                    handleError("getPlainTutorialCategory", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<CategoryInfo> dataList = (List<CategoryInfo>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            // An empty category list still produces the no-data prompt, so a
                            // screen with no categories is announced to the user even though the
                            // callback only receives null.
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Paged plain tutorial list; the arguments go straight to api.getPlainTutorials and results
     * arrive as List<Publish>, like the other paged loaders.
     */
    public void getPlainTutorials(String hash, String type, int page, int perPage,
                                  String sort, int filterType, int orderType,
                                  final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The observable is only created here, after the connectivity check has passed, so an
        // offline call never reaches the repository.
        addSubscription(api.getPlainTutorials(getContext(), hash, type, page, perPage, sort, filterType, orderType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Bundle>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getPlainTutorials", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override
                public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    // Status decides the branch before the data is read, so a failure bundle is
                    // never cast or inspected for "data".
                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<Publish> dataList = (List<Publish>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }

                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Video tutorial categories for hash, with the same flow and codes as
     * getPlainTutorialCategory.
     */
    public void getVideoTutorialCategory(String hash, final ResultCallback<List<CategoryInfo>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getVideoTutorialCategory(getContext(), hash)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getVideoTutorialCategory", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    int status = bundle.getInt("status");
                    if (1 == status) {
                        // The cast to List<CategoryInfo> relies on the repository storing that
                        // element type under "data" for this request.
                        List<CategoryInfo> dataList = (List<CategoryInfo>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Paged video tutorials; the same flow and argument forwarding as getPlainTutorials.
     */
    public void getVideoTutorials(String hash, String type, int page, int perPage,
                                  String sort, int filterType, int orderType,
                                  final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getVideoTutorials(getContext(), hash, type, page, perPage, sort, filterType, orderType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Bundle>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getVideoTutorials", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override
                public void onNext(Bundle bundle) {
                    // Skipping after release also skips the callback, so a released caller gets no
                    // 999, 7 or -1 for a request still in flight.
                    if (isReleased()) return;

                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<Publish> dataList = (List<Publish>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Question categories for hash; the same flow and codes as the other category loaders.
     */
    public void getQuestionCategory(String hash, final ResultCallback<List<CategoryInfo>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getQuestionCategory(getContext(), hash)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getQuestionCategory", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    int status = bundle.getInt("status");
                    if (1 == status) {
                        List<CategoryInfo> dataList = (List<CategoryInfo>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Paged question-and-answer list. Although a QuestionAnswer model is imported, this loader
     * casts its data to List<Publish>, the same element type as the tutorial and material lists.
     */
    public void getQuestionAnswer(String hash, String type, int page, int perPage,
                                  String sort, int filterType, int orderType,
                                  final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getQuestionAnswer(getContext(), hash, type, page, perPage, sort, filterType, orderType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Bundle>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isReleased()) return;

                    handleError("getQuestionAnswer", e);
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                        useCase.onPrompt(100072);
                    }
                }

                @Override
                public void onNext(Bundle bundle) {
                    if (isReleased()) return;

                    int status = bundle.getInt("status");
                    if (1 == status) {
                        // The element type here is Publish, so callers of this method and of
                        // getRecommendAnswer receive different list types.
                        List<Publish> dataList = (List<Publish>) bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            if (callback != null) callback.onResult(999, dataList);
                        } else {
                            if (callback != null)
                                callback.onResult(7, null);
                            useCase.onPrompt(100073);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }

                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                    }
                }
            }));
    }

    /**
     * Recommended answers take only hash and page, with no perPage, sort or filter arguments, and
     * deliver List<QuestionAnswer>. Offline, released, status and error handling match the other
     * loaders.
     */
    public void getRecommendAnswer(String hash, int page,
                                   final ResultCallback<List<QuestionAnswer>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getRecommendAnswer(getContext(), hash, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;

                        handleError("getRecommendAnswer", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            // Cast to List<QuestionAnswer>; the element type depends on what the
                            // repository put under "data" for this request.
                            List<QuestionAnswer> dataList = (List<QuestionAnswer>) bundle.getSerializable("data");
                            if (!CollectionUtils.isEmptyList(dataList)) {
                                if (callback != null) callback.onResult(999, dataList);
                            } else {
                                if (callback != null)
                                    callback.onResult(7, null);
                                // On an empty recommendation page the prompt still shows, even for
                                // a caller that passed a null callback.
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }

                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                }));
    }

    /**
     * Recommended materials, paged by page only, delivering List<Material>; the same offline,
     * released, status and error handling as getRecommendAnswer.
     */
    public void getRecommendMaterial(String hash, int page,
                                     final ResultCallback<List<Material>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(api.getRecommendMaterial(getContext(), hash, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;

                        handleError("getRecommendMaterial", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            // Cast to List<Material>, matching the callback's declared type; the
                            // list reaches the callback only when it is non-empty.
                            List<Material> dataList = (List<Material>) bundle.getSerializable("data");
                            if (!CollectionUtils.isEmptyList(dataList)) {
                                if (callback != null) callback.onResult(999, dataList);
                            } else {
                                if (callback != null)
                                    callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }

                            // The last step of every failure branch: the status itself goes to
                            // RespStatusHandler together with useCase, so handling for individual
                            // status values lives there rather than in this class.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                }));
    }
}
