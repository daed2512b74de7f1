/*
 * Sends requests to create, edit, delete and fetch posts, then turns each response into a result
 * code for a ResultCallback and prompts for the ViewDataHandler. Every public method first checks
 * the network. It then builds an Observable from WorkshopApi or TutorialRepository, subscribes on
 * a new thread, observes on the Android main thread and hands the subscription to addSubscription
 * from BasicController. Each response is a Bundle whose int "status" equals 1 on success. The
 * callback reports 999 for success and -1 for failure, and carries data only from the detail and
 * category calls. Failures also reach the useCase, through RespStatusHandler or a fixed onPrompt
 * code, and every handler drops its result once isReleased() is true.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.TutorialRepository;
import com.alletra.kiinii.api.WorkshopApi;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帖子管理
 * 回调结果码：999 成功，-1 失败
 */
public class PostManager extends BasicController {
    /**
     * Label passed to handleError by modifyBlog, modifyCreation and modifyTopic; the other methods
     * pass their own method name instead.
     */
    private static final String TAG = "g";

    /**
     * Serves every request except creating and modifying tutorials, which go through
     * tutorialService; each manager instance makes its own.
     */
    private WorkshopApi postService  = new WorkshopApi();
    /**
     * Used only by createTutorial and modifyTutorial.
     */
    private TutorialRepository tutorialService = new TutorialRepository();

    /**
     * Hands context and useCase to BasicController; getContext() and the useCase field used
     * throughout come from there.
     */
    public PostManager(Context context, ViewDataHandler useCase) {
        super(context, useCase);
    }

    /**
     * Publishes a buzz with the session token read from SessionManager at call time. videosVid is
     * a long here, while modifyBlog and modifyTopic take their video id as a String. The callback
     * only ever gets a code, never data, and a request error skips it entirely.
     */
    public void createBuzz(String text, String photos, String linkUrl, String linkTitle,String linkPhoto, String linkDigest, long videosVid, final ResultCallback callback) {
        // Without a network no request is built and the callback is never called; the only signal
        // is prompt 100086 on the useCase. The same guard opens every method in this class.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // subscribeOn runs the request on a fresh thread for each call. observeOn moves onNext and
        // onError to the main thread so callbacks may touch views. addSubscription registers the
        // resulting Subscription with BasicController.
        addSubscription(postService.createBuzz(getContext(),SessionManager.getUserToken(getContext()), text, photos, linkUrl,linkTitle,linkPhoto,linkDigest,videosVid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    // Left empty here and in every other subscriber: all results arrive through
                    // onNext or onError, and completion carries nothing.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After release the error is dropped, so neither handleError nor any
                        // prompt runs on a released controller.
                        if (isReleased()) return;
                        handleError("createBuzz",e);
                        // handleNetworkException gets the first chance; only when it returns false
                        // is the fallback prompt 100091 sent.
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100091);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // A response that arrives after release reaches neither the callback nor
                        // the useCase.
                        if (isReleased()) return;
                        // The explicit -1 default makes a Bundle without "status" fail like a
                        // server error. Example: status 1 gives onResult(999, null); status 3
                        // gives onResult(-1, null), then handleRespStatusDefault(3, useCase,
                        // false).
                        int status = bundle.getInt("status", -1);
                        if (1 == status) {
                            // The callback may be null; the result is then dropped, but a failure
                            // still produces prompts on the useCase.
                            if (callback != null){
                                callback.onResult(999,null);
                            }
                        } else {
                            if (callback != null){
                                callback.onResult(-1,null);
                            }
                            // The callback hears about the failure before any prompt logic runs.
                            // When handleRespStatusDefault returns false, the same fallback as in
                            // onError, 100091, is sent.
                            if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                                useCase.onPrompt(100091);
                            }
                        }
                    }
                }));
    }

    /**
     * Creates a tutorial from the form fields through tutorialService, using the session token.
     * Although the callback is typed for a List<Publish>, it only ever receives null data with 999
     * or -1.
     */
    public void createTutorial(String title, int courseType, String description, String cover, String classification,
                               String subClassification, String tagNames, String attachmentsSuid, String materials, String tools, String steps, String tip,
                               int produceDifficulty, int produceSpent, int produceFee, int produceType, String produceOriginUrl, String ideaFromUrl, long video,
                               final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The literal 1 sits in the slot that modifyTutorial fills from its produceLicense argument, so
        // new tutorials always send 1 there.
        addSubscription(tutorialService.createTutorial(getContext(), SessionManager.getUserToken(getContext()), title, courseType, description, cover, classification, subClassification,
                tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType, 1, produceOriginUrl, ideaFromUrl, video)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Both the error fallback here and the rejected-status fallback in onNext
                        // use prompt 100167.
                        handleError("createTutorial",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100167);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // With no default, a Bundle lacking "status" yields 0 and takes the
                        // failure branch; createBuzz reads the same case as -1, with the same
                        // outcome.
                        int status = bundle.getInt("status");
                        if (1 == status) {
                                if (callback != null) {
                                    callback.onResult(999, null);
                                }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                                useCase.onPrompt(100167);
                            }
                        }
                    }
                }));
    }


    /**
     * 删除指定条目
     */
    public void deleteItem(String token, String itemModel, String itemPk, final ResultCallback<List<Publish>> callback) {
        // Removes one item identified by itemModel and itemPk. Unlike most methods here, the token
        // comes from the caller instead of SessionManager and is forwarded to postService
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.deleteItem(getContext(), token, itemModel, itemPk)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("deleteItem", e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            // A network-exception fallback and a non-1 status share prompt 100138.
                            useCase.onPrompt(100138);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status", -1);
                        // Failure is handled first and returns early, so the 999 call below runs
                        // only for status 1. A missing key reads as -1 and fails.
                        if (status != 1) {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                                useCase.onPrompt(100138);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(999, null);
                        }
                    }
                }));

    }

    /**
     * Loads blog categories, forwarding token and public_article_categories to postService
     * unchanged. On success the callback receives whatever sits under "data", which is null when
     * the key is absent, because Bundle.getSerializable returns null then.
     */
    public void getBlogCategory(String token, String public_article_categories,final ResultCallback<List<Category>> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.getBlogCategory(getContext(),token, public_article_categories)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getBlogCategory",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100131);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status", -1);
                        if (1 == status){
                            // The cast is unchecked: generics are erased, so element types are
                            // only checked when items are read as Category.
                            List<Category> data= (List<Category>) bundle.getSerializable("data");
                            if (callback!=null){callback.onResult(999,data);}
                            return;
                        }
                        // Any non-1 status reaches the callback as -1 with null, then goes to the
                        // generic handler, then to fallback 100131 if that handler returns false.
                        if (callback!=null){callback.onResult(-1,null);}
                        if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                            useCase.onPrompt(100131);
                        }
                    }
                }));

    }

    /**
     * Fetches one blog post for the current session. This method and the five detail methods after
     * it share the onError fallback 100072.
     */
    public void getBlogDetail(String blogId,final ResultCallback<PostDetail> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.getBlogDetail(getContext(), SessionManager.getUserToken(getContext()),blogId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getBlogDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // With no default, a missing key reads as 0 and is treated as a failed
                        // status.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            PostDetail post = (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                // A status of 1 without a PostDetail under "data" is reported as
                                // -1, so a 999 from this method always carries a non-null post.
                                if (post != null) {
                                    callback.onResult(999, post);
                                } else {
                                    callback.onResult(-1, null);
                                }
                            }
                        } else {
                            // On a non-1 status the callback is not called. Only
                            // handleRespStatusDefault runs, with true and its return value
                            // ignored, so no fallback prompt follows.
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }
                    }
                }));
    }

    /**
     * Fetches one buzz. Unlike getBlogDetail, a non-1 status also sends -1 to the callback, and
     * status 1 with no data still reports 999 with a null item.
     */
    public void getBuzzDetail(String buzzId, final ResultCallback<PostDetail> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.getBuzzDetail(getContext(), SessionManager.getUserToken(getContext()),buzzId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getBuzzDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // The -1 default makes a missing status a failure.
                        int status = bundle.getInt("status",-1);
                        if (status != 1){
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // Called with true and its return value ignored, as in every detail
                            // method, so there is no fallback prompt on this path.
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        } else {
                            PostDetail item = (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                callback.onResult(999,item);
                            }
                        }
                    }
                }));
    }

    /**
     * Issues the same postService.getCreationDetail request as getCreationDetail, with creationId
     * before the token. Only onNext differs: it follows getBuzzDetail, sending 999 with whatever
     * "data" holds, possibly null, and -1 on any non-1 status.
     */
    public void getCommodityDetail(String creationId, final ResultCallback<PostDetail> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription( postService.getCreationDetail(getContext(), creationId,SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getCommodityDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status",-1);
                        if (status == 1){
                            PostDetail creationItem = (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                callback.onResult(999,creationItem);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }

                    }
                }));

    }

    /**
     * Fetches a creation with the same request as getCommodityDetail but reports like
     * getBlogDetail: null data becomes -1, and a non-1 status leaves the callback uncalled.
     */
    public void getCreationDetail(String creationId, final ResultCallback<PostDetail> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.getCreationDetail(getContext(), creationId,SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getCreationDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing status reads as 0 and goes to the handler branch.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            PostDetail creationItem = (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                if (creationItem != null){
                                    callback.onResult(999,creationItem);
                                } else {
                                    callback.onResult(-1,null);
                                }
                            }
                        } else {
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }
                    }
                }));
    }

    /**
     * Fetches a topic. Result handling mirrors getBlogDetail: null data maps to -1, and the
     * callback is skipped on a non-1 status.
     */
    public void getTopicDetail(String topicId,final ResultCallback<PostDetail> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription( postService.getTopicDetail(getContext(), SessionManager.getUserToken(getContext()),topicId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getTopicDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }

                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing status reads as 0, so the Bundle is sent to
                        // handleRespStatusDefault.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            PostDetail topic = (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                if (topic !=null) {
                                    callback.onResult(999, topic);
                                } else {
                                    callback.onResult(-1,null);
                                }
                            }
                        } else {
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }
                    }
                }));

    }

    /**
     * Fetches a tutorial through postService, not tutorialService. Result handling mirrors
     * getBuzzDetail, so a 999 may carry a null tutorial and a non-1 status also sends -1.
     */
    public void getTutorialDetail(String tutorial_id,final ResultCallback<PostDetail> callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.getTutorialDetail(getContext(), SessionManager.getUserToken(getContext()),tutorial_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getTutorialDetail",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100072);
                        }

                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // The -1 default turns a missing status into the failure branch.
                        int status = bundle.getInt("status",-1);
                        if (status == 1){
                            PostDetail tutorial =  (PostDetail) bundle.getSerializable("data");
                            if (callback != null){
                                callback.onResult(999,tutorial);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            RespStatusHandler.handleRespStatusDefault(status,useCase,true);
                        }

                    }
                }));
    }

    /**
     * Sends the edited blog with the session token. The int type parameter is a request field
     * and has nothing to do with the response status read below.
     */
    public void modifyBlog(String id, String title, String html, String cover, String categoryName,String classification,
                           String subClassification, int type, String tagNames, String forUserId,  String forUserUsername,String forOccupation,
                           String forUserUrl, String originUrl, String videosVid, final ResultCallback callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        addSubscription(postService.modifyBlog(getContext(),SessionManager.getUserToken(getContext()),id,title,html,cover,categoryName,classification,
                subClassification,type,tagNames,forUserId,forUserUsername,forOccupation,forUserUrl,originUrl,videosVid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike the create, delete and detail methods, this error path skips
                    // handleNetworkException, so any error, network or not, ends in prompt 100089
                    // after handleError(TAG, e).
                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError(TAG,e);
                        useCase.onPrompt(100089);
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing key reads as 0, which means failure.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            if(callback != null) {
                                callback.onResult(999, null);
                            }
                        }
                        else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // When handleRespStatusDefault returns false, rejected statuses fall
                            // back to 100089 as well, so errors and bad statuses share one failure
                            // prompt.
                            if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                                useCase.onPrompt(100089);
                            }
                        }
                    }
                }));
    }

    /**
     * Sends through postService.modifyCreation, and the 999/-1 reporting matches modifyBlog.
     */
    public void modifyCreation(String id, String title, String description, String tagNames, String classification, String subClassification,String photosSuid,ResultCallback callback){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Arguments follow the order of postService.modifyCreation, which puts tagNames before
        // classification, unlike modifyBlog.
        addSubscription(postService.modifyCreation(getContext(),SessionManager.getUserToken(getContext()), id,title,description,tagNames,classification,subClassification,photosSuid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError(TAG, e);
                        // As in modifyBlog, all errors end in prompt 100089.
                        useCase.onPrompt(100089);
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing status reads as 0 and reaches the callback as -1.
                        int status = bundle.getInt("status");
                        if (status == 1){
                            if(callback != null) {
                                callback.onResult(999, null);
                            }
                        }
                        else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            if (!RespStatusHandler.handleRespStatusDefault(status,useCase,false)){
                                useCase.onPrompt(100089);
                            }
                        }
                    }
                }));
    }

    /**
     * Sends through postService.modifyTopic, and results are reported like modifyBlog.
     */
    public void modifyTopic(String id, String title, String html, String cover, String classification, String subClassification,
                                String tagNames, String videosVid, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // cover and videosVid are Strings here. They are passed with classification,
        // subClassification, tagNames and videosVid at the end.
        addSubscription(postService.modifyTopic(getContext(), SessionManager.getUserToken(getContext()), id, title, html, cover,classification, subClassification,
                tagNames, videosVid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError(TAG, e);
                        useCase.onPrompt(100089);
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing key reads as 0, so a Bundle without "status" goes down the
                        // failure branch.
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100089);
                            }
                        }
                    }
                }));
    }

    /**
     * Unlike createTutorial, produceLicense is passed through as given.
     */
    public void modifyTutorial(String id, String title, int courseType, String description, String cover, String classification,
                               String subClassification, String tagNames, String attachmentsSuid, String materials, String tools, String steps, String tip,
                               int produceDifficulty, int produceSpent, int produceFee, int produceType, int produceLicense, String produceOriginUrl, String ideaFromUrl, long video,
                               final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The argument order must match createTutorial, with id after the token and produceLicense
        // between produceType and produceOriginUrl.
        addSubscription(tutorialService.modifyTutorial(getContext(), SessionManager.getUserToken(getContext()), id, title, courseType, description, cover, classification, subClassification,
                tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType, produceLicense, produceOriginUrl, ideaFromUrl ,video)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike the other modify methods, errors go through handleNetworkException
                    // first and fall back to 100089 only when it returns false.
                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Logged under the method name rather than TAG, unlike the other modify
                        // methods.
                        handleError("modifyTutorial",e);
                        if (!RespStatusHandler.handleNetworkException(e,useCase)){
                            useCase.onPrompt(100089);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // A missing key reads as 0, which fails.
                        int status = bundle.getInt("status");
                        if (1 == status) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100089);
                            }
                        }
                    }
                }));
    }
}
