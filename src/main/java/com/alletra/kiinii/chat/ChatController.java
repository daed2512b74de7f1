/*
 * Connects a chat screen's ChatView to the network and message helpers. It deletes conversations,
 * follows or unfollows users, loads dialog, chat and notice lists, marks chats read, sends text or
 * image messages and keeps the adapter's message list in step. Direct API calls run on a new
 * thread and report on the main thread, and each Subscription goes into the inherited
 * subscriptions collection. loadChatMsgs records chatKey and page, which handleHistoryMsgs later
 * reads and advances. lastTimestamp is set from history or from sent replies, and loadNewMsgs
 * reads it. Task ids from nextTaskId tie an optimistically shown message to the server's later
 * reply.
 */
package com.alletra.kiinii.chat;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.complain.view.ChatView;
import com.alletra.kiinii.complain.view.LoginView;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.AccountApi;
import com.alletra.kiinii.api.InteractionApi;
import com.alletra.kiinii.api.PersonalApi;
import com.alletra.kiinii.presenter.CommentPresenter;
import com.alletra.kiinii.presenter.PhotoUploadController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Results reach the view in three ways: onPrompt codes, onSucceed bundles whose "status" is
 * rewritten to tell requests apart, and onHandleData with kinds 18 to 22.
 */
public class ChatController extends Controller {
    private final static String TAG = "ChatController";

    private ChatView view;
    private CommentPresenter msgRepository;
    private InteractionApi chatDataRepository = new InteractionApi();
    private PhotoUploadController photoUploader;
    private AccountApi followRepository = new AccountApi();
    /**
     * Starts at 1, so the first nextTaskId call returns 1, the next 2, and so on; the
     * getAndIncrement is atomic, so concurrent callers never share an id.
     */
    private AtomicInteger taskIdCounter = new AtomicInteger(1);
    /**
     * Holds the timestamp of the newest known message plus 50, for example 1050 for a message
     * stamped 1000; loadNewMsgs sends it as the starting point.
     */
    private long lastTimestamp;
    /**
     * Set only by loadChatMsgs; handleHistoryMsgs and addHistoryMsgs pass it to markChatRead, so
     * those must run after a loadChatMsgs call.
     */
    private String chatKey;
    private PersonalApi userRepository;
    /**
     * Copied from the paging argument in loadChatMsgs and incremented after each
     * handleHistoryMsgs; a value of 1 means the first page is being shown.
     */
    private int page;

    public ChatController(Context context, ChatView view) {
        super(context);
        this.view = view;
        msgRepository = new CommentPresenter(context, view);
        photoUploader = new PhotoUploadController(context, view);
        userRepository = new PersonalApi();
    }

    /**
     * A null reply leaves the previous lastTimestamp untouched.
     */
    private void setLastTimestamp(ChatMsg value) {
        if (value == null) {
            return;
        }
        lastTimestamp = value.getTimestamp() + 50;
    }

    /**
     * Uses the last element in list order, which after the adapter updates is the bottom of the
     * chat.
     */
    private void setLastTimestampFromList(List<ChatMsg> list) {
        if (CollectionUtils.isEmptyList(list)) {
            return;
        }
        ChatMsg last = list.get(list.size() - 1);
        // A null last element is skipped rather than throwing, keeping the previous lastTimestamp.
        if (last == null) {
            return;
        }
        lastTimestamp = last.getTimestamp() + 50;
    }

    /**
     * Checks the network first (prompt 100086) and then the session token; a blank token returns
     * with no prompt at all.
     */
    public void deleteConversation(String chatId, final int position) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        String token = SessionManager.getUserToken(getContext());
        if (StringUtils.isBlank(token)) {
            return;
        }
        view.onPrompt(2);
        // Asks the user repository to remove an item of kind "conversation" with the given chatId.
        Subscription subscription = userRepository.removeSomething(getContext(), token,"conversation",chatId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The generic failure prompt 100033 shows only when handleNetworkException
                        // reports it did not handle the error.
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100033);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // Only status 1 counts as success; the bundle is relabelled with status 5
                        // and the caller's position so the view can tell which row was deleted.
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            view.onPrompt(5);
                            bundle.putInt("status", 5);
                            bundle.putInt("pos", position);
                            view.onSucceed(bundle);
                        } else {
                            view.onPrompt(100033);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Any followAction other than "follow" is treated as unfollow, both for the noticeView state
     * and for the prompt codes.
     */
    public void toggleFollow(final String fromUid, final String followAction, int toUid, final LoginView noticeView) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        // subscribeOn takes effect wherever it sits in an RxJava chain, so the request still runs
        // on a new thread and the callbacks arrive on the main thread despite this order.
        Subscription subscription = followRepository.followUser(getContext(), followAction, toUid, fromUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("FollowUser", e);
                        if (!handleNetworkException(e, view)) {
                            if ("follow".equals(followAction)) {
                                view.onPrompt(100068);
                            } else {
                                view.onPrompt(100069);
                            }
                        }
                    }

                    @Override
                    public void onNext(Bundle value) {
                        int status = value.getInt("status");
                        // noticeView changes only on status 1; any other status leaves its
                        // followed state as it was and shows 100068 or 100069.
                        if (status == 1) {
                            if ("follow".equals(followAction)) {
                                noticeView.setFollowed(true);
                                view.onPrompt(9);
                                value.putInt("status", 9);
                            } else {
                                noticeView.setFollowed(false);
                                view.onPrompt(10);
                                value.putInt("status", 10);
                            }
                        } else {
                            if ("follow".equals(followAction)) {
                                view.onPrompt(100068);
                            } else {
                                view.onPrompt(100069);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The token is passed as given, without a blank check; the request asks for type "new" with an
     * empty second filter.
     */
    public void loadChatDialogs(String token, int page, int pageSize) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        view.onPrompt(2);
        // A non-positive pageSize becomes 1, for example 0 or -5 both request one item; page
        // itself is not clamped.
        if (pageSize <= 0) {
            pageSize = 1;
        }
        Subscription subscription = chatDataRepository.getChatDialogs(getContext(), token, "new", "", page, pageSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getChatDialogs()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle value) {
                        int status = value.getInt("status");
                        LogUtils.debug(TAG, "getChatDialogs()#msg: " + value.getString("msg"));
                        // Prompt 1 is shown on any status 1, but onSucceed fires only when the
                        // "data" list is non-empty, so an empty page gives no data callback.
                        if (1 == status) {
                            List chatDialogs = (List) value.getSerializable("data");
                            view.onPrompt(1);
                            if (CollectionUtils.isNotEmptyList(chatDialogs)) {
                                view.onSucceed(value);
                            }
                        } else {
                            // Non-1 statuses go to the inherited handleResponseStatus.
                            handleResponseStatus(status, view, true);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * There is no network check here; chatKey and page are stored before the request so
     * handleHistoryMsgs can use them when the result arrives.
     */
    public void loadChatMsgs(String chatKey, String type, String startMsgID, int pageSize, int paging) {
        view.onPrompt(2);
        this.chatKey = chatKey;
        page = paging;
        BasicController.ResultCallback<List<ChatMsg>> callback = new BasicController.ResultCallback<List<ChatMsg>>() {
            @Override
            public void onResult(int result, List<ChatMsg> chatMsgs) {
                // 999 is the value every callback in this class treats as success; any other
                // result is ignored here, and the view gets no prompt after the earlier code 2.
                if (999 == result) {
                    view.onPrompt(1);
                    if (!CollectionUtils.isEmptyList(chatMsgs)) {
                        view.onHandleData(21, chatMsgs);
                    }
                }
            }
        };
        // The token is read from the session at call time rather than taken as a parameter.
        msgRepository.loadChatMessages(SessionManager.getUserToken(getContext()), chatKey, type, startMsgID, pageSize, paging, callback);
    }

    /**
     * Checks the network, then the token (prompt 100022), before showing prompt code 2.
     */
    public void loadNoticeMsgs(final String type, String token, int page) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        LogUtils.debug(TAG, "getNoticeMsg()#type:" + type + ",page:" + page);
        if (StringUtils.isBlank(token)) {
            view.onPrompt(100022);
            return;
        }
        view.onPrompt(2);
        // A page of 0 or less is sent as page 1.
        if (page <= 0) {
            page = 1;
        }
        Subscription subscription = chatDataRepository.getNoticeMessages(getContext(), token, type, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getNoticeMsg", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // Defaults to -1 so a reply without "status" counts as failure and goes to
                        // handleResponseStatus.
                        int status = bundle.getInt("status", -1);
                        LogUtils.debug(TAG, "getNoticeMsg():msg:" + bundle.getString("msg"));
                        if (status != 1) {
                            handleResponseStatus(status, view, true);
                        } else {
                            List noticeList = (List) bundle.getSerializable("data");
                            // The type decides the relabel: "checked" lists become status 16,
                            // every other type 17; empty lists get separate prompts 100111 and
                            // 100112.
                            if ("checked".equals(type)) {
                                if (CollectionUtils.isNotEmptyList(noticeList)) {
                                    bundle.putInt("status", 16);
                                    view.onPrompt(1);
                                    view.onSucceed(bundle);
                                } else {
                                    view.onPrompt(100111);
                                }

                            } else {
                                if (CollectionUtils.isNotEmptyList(noticeList)) {
                                    bundle.putInt("status", 17);
                                    view.onSucceed(bundle);
                                    view.onPrompt(1);
                                } else {
                                    view.onPrompt(100112);
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public int getPage() {
        return page;
    }

    /**
     * Gives each outgoing message a unique id for matching its local row with the server reply.
     */
    public int nextTaskId() {
        return taskIdCounter.getAndIncrement();
    }

    /**
     * Has no network or token check; the reply is ignored and errors are only passed to
     * handleError, so the view is never told the outcome.
     */
    public void markChatRead(String token, String targetId) {
        Subscription subscription = chatDataRepository.markConversationsRead(getContext(), token, targetId, "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("markChat", e);
                    }

                    @Override
                    public void onNext(Bundle value) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Recreates the subscriptions collection through RxUtils.ensureSubscription and renews both
     * helpers, so requests made after an unregister have a live place to register.
     */
    public void register() {
        subscriptions = RxUtils.ensureSubscription(subscriptions);
        msgRepository.renewSubscriptions();
        photoUploader.renewSubscriptions();
    }

    /**
     * Unsubscribes every pending request and releases both helpers; callbacks still in flight from
     * them should no longer reach the view.
     */
    public void unregister() {
        RxUtils.unsubscribeQuietly(subscriptions);
        msgRepository.release();
        photoUploader.release();
    }

    /**
     * Does nothing without an adapter; otherwise sortedMsgs is reversed in place, so the caller's
     * list is changed.
     */
    public void handleHistoryMsgs(List<ChatMsg> sortedMsgs, SgkBaseAdapter<ChatMsg> adapter) {
        if (adapter == null) {
            return;
        }
        // 对消息进行倒序
        Collections.reverse(sortedMsgs);
        // On page 1 the list replaces the adapter data, the chat is marked read and lastTimestamp
        // comes from the bottom message; later pages are prepended above the existing rows.
        if (page == 1) {
            adapter.refreshDataListNotify(sortedMsgs);
            markChatRead(SessionManager.getUserToken(getContext()), chatKey);
            setLastTimestampFromList(adapter.getDataList());
        } else {
            adapter.addAllItemsFirstNotify(sortedMsgs);
        }
        // Advances after every call, so a first call moves page from 1 to 2 and the next call
        // prepends.
        page++;
    }

    /**
     * Sends with no attachment data, so no Info is passed on.
     */
    public void sendMsg(int taskId, String targetId, String theMsg, String type, boolean isAgainSend) {
        sendMsgInternal(taskId, targetId, theMsg, type, isAgainSend, null);
    }

    /**
     * A blank text is refused before any request. A blank uri skips the upload; otherwise the
     * image is uploaded first and the returned value is sent. A failure at either step gives
     * prompt 100023.
     */
    public void sendMsgWithToken(final String text, final String uri) {
        if (StringUtils.isBlank(text)) {
            view.onPrompt(100079);
            return;
        }
        view.onPrompt(2);
        if (StringUtils.isBlank(uri)) {
            // With no image, the text is sent straight away; the blank uri travels in the third
            // argument.
            msgRepository.sendChatMessage("1", text, uri, null, new BasicController.ResultCallback<ChatMsg>() {
                @Override
                public void onResult(int result, ChatMsg msg) {
                    if (result == 999) {
                        view.onPrompt(3);
                    } else {
                        view.onPrompt(100023);
                    }
                }
            });
        } else {
            photoUploader.uploadImage(uri, new BasicController.ResultCallback<String>() {
                @Override
                public void onResult(int result, String value) {
                    if (result == 999) {
                        // The uploaded value takes the place the uri held in the direct path, and
                        // the send happens only after a successful upload.
                        msgRepository.sendChatMessage("1", text, value, null, new BasicController.ResultCallback<ChatMsg>() {
                            @Override
                            public void onResult(int result, ChatMsg msg) {
                                if (result == 999) {
                                    view.onPrompt(3);
                                } else {
                                    view.onPrompt(100023);
                                }
                            }
                        });
                    } else {
                        view.onPrompt(100023);
                    }
                }
            });
        }
    }

    /**
     * A first send builds a local ChatMsg carrying taskId and shows it at once; a resend skips
     * that because the row is already in the list.
     */
    public void sendMsgInternal(final int taskId, String targetId, String theMsg, String type, boolean isAgainSend, final ChatMsg.Data data) {
        if (!isAgainSend) {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setReceiver_id(targetId);
            // Assumes a current user is present; a null from getCurrentUser would throw here.
            chatMsg.setSender_id(SessionManager.getCurrentUser().getId());
            chatMsg.setTmp(type);
            chatMsg.setText(theMsg);
            chatMsg.setTaskId(taskId);
            if (data != null) {
                chatMsg.setData(data);
            }
            // 发发送时主动刷新
            view.showChatMessage(chatMsg, true);
            view.scrollToBottom();
        }
        // Info is taken from data only when data is given; otherwise null is sent.
        ChatMsg.Info info = null;
        if (data != null) {
            info = data.getInfo();
        }
        msgRepository.sendChatMessage(targetId, theMsg, type, info, new BasicController.ResultCallback<ChatMsg>() {
            @Override
            public void onResult(int result, ChatMsg value) {
                // On success the reply gets the original taskId so the view can match it to the
                // local row (kind 18), and lastTimestamp moves past it.
                if (result == 999) {
                    value.setTaskId(taskId);
                    view.onHandleData(18, value);
                    setLastTimestamp(value);
                } else {
                    // On failure a blank ChatMsg carrying only the taskId is sent as kind 19,
                    // enough for the view to find the row, for example via markAgainSend; this
                    // local hides the data parameter.
                    ChatMsg data = new ChatMsg();
                    data.setTaskId(taskId);
                    view.onHandleData(19, data);
                }
            }
        });
    }

    /**
     * Only status 1 gives feedback (prompt 18); other statuses and errors are silent to the view.
     */
    public void setCheckedNoticeMsg(final String chatId, String token) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (StringUtils.isBlank(token)) {
            view.onPrompt(100022);
            return;
        }
        Subscription subscription = chatDataRepository.setCheckedStatus(getContext(), token, chatId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("setCheckedNoticeMsg", e);
                    }

                    @Override
                    public void onNext(Bundle value) {
                        int status = value.getInt("status");
                        LogUtils.debug(TAG, "setCheckedNoticeMsg()#msg:" + value.getString("msg"));
                        if (status == 1) {
                            view.onPrompt(18);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Shows prompt 1 and delivers the remote uri as kind 20 only on success; a failed upload
     * leaves no further prompt.
     */
    public void uploadImage(String localUri) {
        view.onPrompt(2);
        photoUploader.uploadImage(localUri, new BasicController.ResultCallback<String>() {
            @Override
            public void onResult(int result, String remoteUri) {
                if (result == 999) {
                    view.onPrompt(1);
                    view.onHandleData(20, remoteUri);
                }
            }
        });
    }

    /**
     * Unlike handleHistoryMsgs, these messages are appended after the current rows and page is not
     * changed.
     */
    public void addHistoryMsgs(List<ChatMsg> sortedMsgs, SgkBaseAdapter<ChatMsg> adapter) {
        if (adapter == null) {
            return;
        }
        // 对消息进行倒序
        Collections.reverse(sortedMsgs);
        // 把历史消息添加到消息列表的后面
        adapter.addAllItemsNotify(sortedMsgs);
        // Read from the adapter after appending, so lastTimestamp reflects the new bottom message.
        setLastTimestampFromList(adapter.getDataList());
        // 最后执行
        markChatRead(SessionManager.getUserToken(getContext()), chatKey);
    }

    /**
     * Only the first row with a matching taskId is flagged for resend; with no match, nothing
     * changes and the adapter is not notified.
     */
    public void markAgainSend(int taskId, SgkBaseAdapter<ChatMsg> adapter) {
        if (adapter == null) {
            return;
        }
        List<ChatMsg> oldChatMsgs = adapter.getDataList();
        if (CollectionUtils.isEmptyList(oldChatMsgs)) {
            return;
        }
        for (int i = 0; i < oldChatMsgs.size(); i++) {
            ChatMsg oldChatMsg = oldChatMsgs.get(i);
            if (taskId == oldChatMsg.getTaskId()) {
                oldChatMsg.setAgainSend(true);
                adapter.notifyDataChanged();
                break;
            }
        }
    }

    /**
     * Does not touch page or chatKey; it fetches up to 50 "new" messages on paging 1, starting
     * from lastTimestamp as a string, for example "1050".
     */
    public void loadNewMsgs(String chatKey) {
        BasicController.ResultCallback<List<ChatMsg>> callback = new BasicController.ResultCallback<List<ChatMsg>>() {
            @Override
            public void onResult(int result, List<ChatMsg> chatMsgs) {
                if (999 == result) {
                    view.onPrompt(1);
                    if (!CollectionUtils.isEmptyList(chatMsgs)) {
                        // New messages arrive as kind 22, distinct from history kind 21, and empty
                        // results produce no data callback.
                        view.onHandleData(22, chatMsgs);
                    }
                }
            }
        };
        msgRepository.loadChatMessages(SessionManager.getUserToken(getContext()), chatKey, "new", String.valueOf(lastTimestamp), 50, 1, callback);
    }

    /**
     * Copies the server timestamp onto the first local row with this taskId and clears its resend
     * flag; lastTimestamp is not updated here.
     */
    public void updateSentMsg(int taskId, ChatMsg chatMsg, SgkBaseAdapter<ChatMsg> adapter) {
        if (adapter == null) {
            return;
        }
        List<ChatMsg> oldChatMsgs = adapter.getDataList();
        if (CollectionUtils.isEmptyList(oldChatMsgs)) {
            return;
        }
        for (int i = 0; i < oldChatMsgs.size(); i++) {
            ChatMsg oldChatMsg = oldChatMsgs.get(i);
            if (taskId == oldChatMsg.getTaskId()) {
                oldChatMsg.setTimestamp(chatMsg.getTimestamp());
                oldChatMsg.setAgainSend(false);
                adapter.notifyDataChanged();
                break;
            }
        }

    }
}
