/*
 * Sends comment and private-message requests to InteractionApi and reports the results back to the
 * view. Each public method runs one request on a new thread and handles the result on the Android
 * main thread. It registers the subscription with the inherited controller state. onNext reads the
 * int "status" from the returned Bundle and treats 1 as success. Results go either to a
 * ResultCallback, with a code such as 999, 11, 7 or -1, or to useCase through onPrompt and
 * onSucceed. Every handler first checks isReleased() and does nothing once it reports true.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.api.InteractionApi;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评论删除/发表/分页获取等操作
 */
public class CommentPresenter extends BasicController {

    /**
     * Created once in the constructor and shared by every request method below.
     */
    private InteractionApi service;

    public CommentPresenter(Context ctx, ViewDataHandler useCase) {
        super(ctx, useCase);
        service = new InteractionApi();
    }

    /**
     * Deletes comment cid and reports only through useCase, not a callback. pos is not sent to the
     * server; it comes back unchanged under the key "pos" in the success Bundle.
     */
    public void removeComment(final String cid, final int pos){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        String token = SessionManager.getUserToken(getContext());
        // A blank token ends the call without a prompt or a request, unlike the offline case
        // above, which raises prompt 100086.
        if (StringUtils.isBlank(token)) {
            return;
        }

        // Prompt 2 is sent before subscribing, so it comes ahead of any result or error prompt.
        useCase.onPrompt(2);
        // The request is subscribed on a fresh thread and observed on the main thread, so the
        // handlers below can call useCase directly. Every method in this class uses the same
        // scheduling.
        Subscription s = service.deleteComment(getContext(), token, cid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        // A result that arrives after release is dropped, so useCase is not called
                        // at all.
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 == status) {
                            useCase.onPrompt(5);
                            // The same Bundle is rewritten before onSucceed sees it: status 1
                            // becomes 5 and pos is added. A receiver that looks for status 1 would
                            // therefore not see this success.
                            bundle.putInt("status", 5);
                            bundle.putInt("pos", pos);
                            useCase.onSucceed(bundle);
                        } else {
                            useCase.onPrompt(100033);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        e.printStackTrace();
                        // When handleNetworkException returns false, the error gets prompt 100033,
                        // the same prompt used for a non-1 status.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100033);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // The subscription is added to the inherited subscriptions collection directly, while the
        // other methods pass theirs to addSubscription.
        subscriptions.add(s);
    }

    /**
     * 私密对话详情
     */
    public void loadChatMessages(String token, String to, String qtype, String time, int count, int page,
                                 final ResultCallback<List<ChatMsg>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // The page is clamped to at least 1, so 0 or -5 becomes 1. count is passed through
        // unchanged.
        if (page <= 0) {
            page = 1;
        }

        // token is used as given, not read from SessionManager, and is not checked for blank here.
        addSubscription(service.getChatMessages(getContext(), token, to, qtype, time, count, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        // On status 1 the list goes to the callback with code 999 as is, with no
                        // empty check.
                        if (1 == status) {
                            @SuppressWarnings("unchecked")
                            List<ChatMsg> chatList = (List<ChatMsg>) bundle.getSerializable("data");
                            if (callback != null) callback.onResult(999, chatList);
                        } else {
                            // The callback gets -1 first. handleRespStatusDefault is then called
                            // with true, and its return value is ignored.
                            if (callback != null) callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        // The log tag here is getChatWithList. On this path only useCase is told;
                        // the callback is not called.
                        handleError("getChatWithList", e);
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
     * 加载评论列表
     */
    public void loadComments(String token, String itemModel, String itemPk, final int page,
            final ResultCallback<List<Comment>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // page is passed through without the clamp used in loadChatMessages, so 0 or a negative
        // value reaches the API.
        addSubscription(service.getCommentList(getContext(), token, itemModel, itemPk, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        // The failure branch runs handleRespStatusDefault before the callback gets
                        // -1, the reverse of the order in loadChatMessages.
                        if (1 != status) {
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            if (callback != null) callback.onResult(-1, null);
                        } else {
                            @SuppressWarnings("unchecked")
                            List<Comment> list = (List<Comment>) bundle.getSerializable("data");
                            // Success here uses code 11 rather than 999 and is followed by prompt
                            // 1. The list is not checked for empty.
                            if (callback != null) callback.onResult(11, list);
                            useCase.onPrompt(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getCommentList", e);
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
     * 最新@好友列表
     */
    public void loadFavouriteUsers(String token, String itemModel, String itemPk, final int page, final ResultCallback<List<CommentUser>> callback) {
        // No network check is made here, so the request is started even when offline.
        addSubscription(service.getFavouriteUsers(getContext(), token, itemModel, itemPk, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }

                        int status = bundle.getInt("status");
                        if (1 != status) {
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            if (callback != null) callback.onResult(-1, null);
                        } else {
                            @SuppressWarnings("unchecked")
                            List<CommentUser> userList = (List<CommentUser>) bundle.getSerializable("data");
                            // A list that CollectionUtils.isEmptyList reports as empty gives code
                            // 7 with null data plus prompt 100073. Any other list gets 999.
                            if (CollectionUtils.isEmptyList(userList)) {
                                if (callback != null) callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            } else {
                                if (callback != null) callback.onResult(999, userList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("getFavouriteUsers", e);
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
     * 发表私信
     */
    public void sendChatMessage(String to, String text, String photos, final ChatMsg.Info info, final ResultCallback<ChatMsg> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // The token comes from SessionManager without a blank check. The fourth argument to
        // sendMessage is always an empty string.
        addSubscription(service.sendMessage(getContext(), SessionManager.getUserToken(getContext()), to, "", text, photos, info)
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
                            List<ChatMsg> chatList = (List<ChatMsg>) bundle.getSerializable("data");
                            // A success status with an empty list is treated as a failure: the
                            // callback gets -1 and prompt 100023 is raised.
                            if (CollectionUtils.isEmptyList(chatList)) {
                                if (callback != null) callback.onResult(-1, null);
                                useCase.onPrompt(100023);
                            } else {
                                // Only the first message of the returned list is delivered; a list
                                // of two messages yields just element 0.
                                if (callback != null) callback.onResult(999, chatList.get(0));
                            }
                        } else {
                            // With false as its last argument, handleRespStatusDefault decides
                            // whether prompt 100023 is added. That is the same prompt used for an
                            // empty result and for an unhandled network error.
                            if (callback != null) callback.onResult(-1, null);
                            // 未处理完毕
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100023);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("sendChatMsg", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100023);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * 发表评论
     */
    public void sendComment(String kind, String item_id, String to_user_id, String content, String reply_id,
            final ResultCallback<Comment.RespComment> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // kind, item_id, to_user_id, content and reply_id reach sendCommentMsg unchanged and in
        // the same order, after the session token.
        addSubscription(service
                .sendCommentMsg(getContext(), SessionManager.getUserToken(getContext()), kind, item_id, to_user_id, content, reply_id)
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
                            // data is cast straight to Comment.RespComment. If the key is absent,
                            // getSerializable yields null, which reaches the callback with code
                            // 999.
                            Comment.RespComment rc = (Comment.RespComment) bundle.getSerializable("data");
                            if (callback != null) callback.onResult(999, rc);
                        } else {
                            if (callback != null) callback.onResult(-1, null);

                            // Prompt 100075 is raised only when handleRespStatusDefault returns
                            // false. The same prompt is the fallback in onError below.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100075);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) {
                            return;
                        }
                        handleError("sendCommentMsg", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100075);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

}
