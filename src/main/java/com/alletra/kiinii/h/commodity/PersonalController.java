/*
 * Connects the personal-area screens to network calls and passes every outcome to one
 * PostDisplayContract view, as prompt codes, onSucceed bundles or onHandleData payloads. Some
 * methods call PersonalApi or AccountApi directly. They run the request on a new thread, deliver
 * the response Bundle on the Android main thread, and treat a "status" of 1 as success. Other
 * methods delegate to PostManager, UserRequestController or VipController, whose ResultCallback
 * reports success as status 999. onResume and onPause bracket the screen's life: onResume renews
 * the delegates and creates ownSubscriptions, which several request methods add to, and onPause
 * releases both. The page field is shared state: the paged load methods set it, and the fill
 * methods read it to choose between replacing and appending, then advance it.
 */
package com.alletra.kiinii.h.commodity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.ApplyInfo;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.model.PayResult;
import com.alletra.kiinii.common.model.PersStatistics;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.model.UserMainData;
import com.alletra.kiinii.common.model.VipOrder;
import com.alletra.kiinii.common.model.VipPriceList;
import com.alletra.kiinii.common.model.VipStatus;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.CacheUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.PayResultParser;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.AccountApi;
import com.alletra.kiinii.api.PersonalApi;
import com.alletra.kiinii.presenter.PostManager;
import com.alletra.kiinii.presenter.UserRequestController;
import com.alletra.kiinii.presenter.VipController;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The request methods rely on the inherited getContext, handleError, handleNetworkException and
 * handleResponseStatus for the shared error paths, so most failures end in one method-specific
 * fallback prompt.
 */
public class PersonalController extends Controller {

    /**
     * The single receiver of every prompt and result, both from this controller and from the three
     * delegates built in the constructor.
     */
    private PostDisplayContract view;
    /**
     * Each call made on it here returns an Observable of a response Bundle whose int "status"
     * decides the outcome.
     */
    private PersonalApi personalService = new PersonalApi();
    /**
     * Used for the push-setting, follow and recommended-user requests.
     */
    private AccountApi socialService = new AccountApi();

    /**
     * Delegate used only by deleteItem. It is renewed and released together with this controller
     * in onResume and onPause.
     */
    private PostManager articleService;

    /**
     * Delegate for wish-list edits and deletes and for the paged user, friend, publish and search
     * lists. Its callbacks report 999 on success.
     */
    private UserRequestController userRequests;
    /**
     * Holds the requests started here that should stop at onPause. It is null until onResume first
     * runs, so methods that add to it need onResume first.
     */
    private CompositeSubscription ownSubscriptions;
    /**
     * Delegate for VIP price list, VIP status and VIP order requests.
     */
    private VipController vipService;
    /**
     * Page number that the fill methods read and then advance. loadUserMainData, loadPublishList,
     * loadPublishPage and loadSearchPublishes set it. It starts at 0, so a fill before any of
     * those appends instead of replacing.
     */
    private int page;

    public PersonalController(Context context, PostDisplayContract view) {
        super(context);
        this.view = view;
        // All three delegates get the same context and view, so their prompts reach the same
        // screen as this controller's own.
        articleService = new PostManager(context, view);
        userRequests = new UserRequestController(context, view);
        vipService = new VipController(context, view);
    }

    /**
     * 执行支付宝支付功能
     */
    private void startAlipayPay(final String orderParams) {
        // The Handler is bound to the main looper before the worker starts, so the payment result
        // can be posted back to the UI thread. PayTask.pay blocks until the payment flow ends,
        // which is why it runs on a separate plain thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getContext() must be an Activity here, or the cast throws ClassCastException
                // inside the worker thread.
                final String payResponse = new PayTask((Activity) getContext()).pay(orderParams, true);
                LogUtils.debug("PersonalController", "pay result:" + payResponse);

                // Going back through the handler keeps every view call on the main thread,
                // matching the observeOn step of the Rx-based methods.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Prompt 1 comes first, then the raw response string is parsed and handed
                        // to the view as data code 65.
                        view.onPrompt(1);

                        PayResult result = PayResultParser.parse(payResponse);
                        view.onHandleData(65, result);
                    }
                });
            }
        }).start();
    }

    /*************************************************** 获取数据 ***************************************************/
    /**
     * 获取数据统计
     */
    public void loadUserStatistics(String token, String hash_id) {
        // Without a network the view gets prompt 100086 and no request is made. The same guard
        // opens most request methods below.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // subscribeOn puts the request on a new thread and observeOn returns onNext and onError to
        // the main thread. This subscription is not added to ownSubscriptions, so onPause does not
        // cancel it.
        personalService.getStatisticsStatus(getContext(), token, hash_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getUserStatistics()", e);
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        // Only status 1 is acted on. Any other status, or data that does not
                        // parse, produces no view call at all, and this method never sent a prompt
                        // 2 to close.
                        int status = respData.getInt("status");

                        if (status == 1) {
                            Bundle bundle = new Bundle();
                            // A fresh bundle carries status 36 and the parsed object, so the raw
                            // response bundle is not forwarded to the view.
                            bundle.putInt("status", 36);

                            String data = respData.getString("data");
                            // The "data" entry is a JSON string here. A null result from GsonUtils
                            // skips the onSucceed call.
                            PersStatistics persStatistics = GsonUtils.fromJson(data, PersStatistics.class);
                            if (persStatistics != null) {
                                bundle.putSerializable("data", persStatistics);
                                view.onSucceed(bundle);
                            }
                        }
                    }
                });
    }

    /**
     * 获取VIP价格列表
     */
    public void loadVipPriceList() {
        // Prompt 2 is sent before the request. Prompt 1 and data code 82 follow only when the
        // delegate reports 999, and this method sends nothing for other statuses.
        view.onPrompt(2);
        vipService.requestVipPriceList(new BasicController.ResultCallback<VipPriceList>() {
            @Override
            public void onResult(int status, VipPriceList vipPriceList) {
                if (status == 999) {
                    view.onPrompt(1);
                    view.onHandleData(82, vipPriceList);
                }
            }
        });
    }

    /**
     * 获取Vip状态
     */
    public void loadVipStatus() {
        // Same pattern as loadVipPriceList: prompt 2 first, then prompt 1 and data code 83 only on
        // status 999.
        view.onPrompt(2);
        vipService.requestVipStatus(new BasicController.ResultCallback<VipStatus>() {
            @Override
            public void onResult(int status, VipStatus vipStatus) {
                if (status == 999) {
                    view.onPrompt(1);
                    view.onHandleData(83, vipStatus);
                }
            }
        });
    }

    /**
     * 修改推送消息设置
     */
    public void modifyPushMessage(final String token, final int status) {
        // The network is checked first, then the token. A blank token gives prompt 100022 before
        // any prompt 2 is shown.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (StringUtils.isBlank(token)) {
            view.onPrompt(100022);
            return;
        }

        view.onPrompt(2);
        socialService.updateNotificationSubscribe(getContext(), token, status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("modifyPushMessage()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100089);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        // This local status is the response code and hides the status argument,
                        // which was the requested setting sent to the server.
                        int status = respData.getInt("status");
                        if (1 == status) {
                            User currentUser = SessionManager.getCurrentUser();
                            if (currentUser != null) {
                                // The stored setting comes from the response, not from the
                                // requested value. It defaults to 1 when the key is absent.
                                currentUser.setClient_notification_subscribe(respData.getInt("client_notification_subscribe", 1));
                                // A value of 1 registers the user's id as the push alias, and any
                                // other value deletes the alias, so push targeting follows the
                                // server's answer.
                                if (currentUser.getClient_notification_subscribe() == 1) {
                                    PushDelegate.setAlias(getContext(), currentUser.getId());
                                } else {
                                    PushDelegate.deleteAlias(getContext());
                                }
                            }
                            // The updated user is written back to the session, so later reads of
                            // the current user see the new setting.
                            SessionManager.setCurrentUser(getContext(), currentUser);

                            view.onPrompt(8);
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100089);
                        }
                    }
                });
    }

    /**
     * 修改帖子的标题、描述等信息
     */
    public void modifyWishList(String wishListPk, String title, String cover, String desc, String tags, BasicController.ResultCallback callback){
        // An empty wishListPk returns before any request, so the callback is never called.
        if(TextUtils.isEmpty(wishListPk))
            return;

        // The session token is used here, not a caller-supplied one. The callback receives the
        // delegate's status unchanged.
        userRequests.modifyWishListItem(SessionManager.getUserToken(getContext()), wishListPk, title, cover, desc, tags, callback);
    }
    /**
     * update post's title
     */
    public void updatePostTitle(final PostDetail post, final String title) {
        // The title is checked before the post, so an empty title gives prompt 100079 even when
        // the post is null. A null PostDetail, or a null inner Post, returns without a prompt.
        if (TextUtils.isEmpty(title)) {
            view.onPrompt(100079);
            return;
        }
        if(post == null)
            return;

        final PostDetail.Post p = post.getPost();
        if(p != null) {
            view.onPrompt(2);
            // Cover, description and tags are passed as empty strings, so only the title is
            // sent as new content.
            modifyWishList(p.getId(), title, "", "", "", new BasicController.ResultCallback() {
                @Override
                public void onResult(int status, Object o) {
                    // On 999 the view gets data code 36 with the new title, and only then is the
                    // in-memory Post changed. A failed request therefore leaves the old title in
                    // place.
                    if (status == 999) {
                        view.onPrompt(1);

                        view.onHandleData(36, title);

                        p.setTitle(title);
                    }
                }
            });
        }
    }

    /**
     * 恢复各服务的订阅
     */
    public void onResume() {
        userRequests.renewSubscriptions();
        articleService.renewSubscriptions();
        vipService.renewSubscriptions();
        // ownSubscriptions is assigned only here, so methods that add to it expect onResume to have
        // run first.
        ownSubscriptions = RxUtils.ensureSubscription(ownSubscriptions);
    }

    /**
     * 释放各服务的订阅
     */
    public void onPause() {
        // This pairs with onResume. Requests tracked by the wrapped controllers and by
        // ownSubscriptions are unsubscribed, so their callbacks stop reaching the view.
        userRequests.release();
        articleService.release();
        vipService.release();
        // unsubscribeQuietly leaves the ownSubscriptions reference in place. The next onResume
        // passes it to ensureSubscription, whose result is what later requests add to.
        RxUtils.unsubscribeQuietly(ownSubscriptions);
    }

    /**
     * 增长评论数
     */
    public void increaseCommentCount(String pid, SgkBaseAdapter<Publish> adapter) {
        // A blank id or a null adapter is ignored. Only the first Publish whose raw id equals pid
        // is changed, and the adapter is notified once; for example, a comments_number of 4
        // becomes 5.
        if (StringUtils.isBlank(pid) || adapter == null) {
            return;
        }

        List<Publish> list = adapter.getDataList();
        if (CollectionUtils.isNotEmptyList(list)) {
            for (int i = 0; i < list.size(); i ++) {
                Publish o = list.get(i);
                if (o.getRaw_id().equals(pid)) {
                    o.setComments_number(o.getComments_number() + 1);
                    adapter.notifyDataChanged();
                    break;
                }
            }
        }
    }

    /**
     * 填充列表适配器中的数据
     */
    public void fillAdapter(List list, SgkBaseAdapter adapter) {
        // At page 1 the adapter's list is replaced by list. Later pages append list only when it
        // has items, so an empty later page changes nothing shown. page advances on every call,
        // even one that adds nothing. Example: loadPublishList(1, 10) sets page to 1, the first
        // fill replaces and page becomes 2, and the next fill appends.
        if (adapter == null) {
            return;
        }

        if (1 == page) {
            adapter.refreshDataListNotify(list);
        } else if (!CollectionUtils.isEmptyList(list)) {
            adapter.addAllItemsNotify(list);
        }

        page++;
    }

    /**
     * 填充列表适配器中的数据
     */
    public void fillAdapterWithTag(List list, SgkBaseAdapter adapter, String tagId) {
        // Applies the same replace-or-append rule and page advance as fillAdapter.
        if (1 == page) {
            adapter.refreshDataListNotify(list);
        } else if (!CollectionUtils.isEmptyList(list)) {
            adapter.addAllItemsNotify(list);
        }

        page++;
    }

    /**
     * 填充列表适配器中的数据
     */
    public void fillRecycleAdapter(List list, SgkRecycleAdapter adapter) {
        // Applies the same rule to an SgkRecycleAdapter through refreshNotify and addAllNotify,
        // again advancing page after each call.
        if (adapter == null) {
            return;
        }

        if (1 == page) {
            adapter.refreshNotify(list);
        } else if (!CollectionUtils.isEmptyList(list)) {
            adapter.addAllNotify(list);
        }

        page++;
    }

    /**
     * 删除文章
     */
    public void deletePublish(final SgkBaseAdapter<Publish> adapter, final String pid, final String pos, String type) {
        // The delete goes through UserRequestController with the session token. On 999,
        // removePublishById is called with pos as the id to match against raw ids, and
        // IndexedView(8) is posted on the event bus for its subscribers.
        userRequests.removeWishListItem(SessionManager.getUserToken(getContext()), pid, pos, type, new BasicController.ResultCallback() {
            @Override
            public void onResult(int status, Object o) {
                if (status == 999) {
                    removePublishById(adapter, pos);
                    EventBusUtils.post(new IndexedView(8));
                }
            }
        });
    }

    /**
     * 转载
     */
    public void reprintPost(String token, final String reType, String itemModel, String itemPk) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // No prompt 2 is shown before this request. In RxJava 1, placing subscribeOn after
        // observeOn still runs the request on a new thread, and results still reach the main
        // thread. The add to ownSubscriptions below needs onResume to have run.
        Subscription subscription = personalService.reprint(getContext(), token, reType, itemModel, itemPk)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("reprint", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100080);
                        }
                    }

                    @Override
                    public void onNext(Bundle data) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            // TextUtils.equals is null-safe, so a null reType falls through to the
                            // non-share prompt 1000175.
                            if(TextUtils.equals(reType, "share")) {
                                view.onPrompt( 32);
                            }else{
                                view.onPrompt( 1000175);
                            }
                        } else if (status == 20001) {
                            view.onPrompt( 100081);
                        } else {
                            view.onPrompt( 100080);
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 发送意见反馈
     */
    public void sendAdvice(String token, String content, String mobile) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        // Content must be non-blank. The mobile value is not checked and is sent as given.
        if (StringUtils.isBlank(content)) {
            view.onPrompt(100032);
            return;
        }

        view.onPrompt(2);
        Subscription subscription = personalService.sendMessages(getContext(), token, content, mobile, 0, "advice")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("sendAdvicesMsg", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt( 100023  );
                        }
                    }

                    @Override
                    public void onNext(Bundle reportInfo) {
                        // Status 1 gives prompt 3. Other statuses go to handleResponseStatus
                        // first, and 100023 covers any status it leaves unhandled.
                        int status = reportInfo.getInt("status");
                        if (1 == status) {
                            view.onPrompt( 3  );
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100023);
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 注销
     */
    public void unregisterPush() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        view.onPrompt(2);
        // The request takes only the context. Non-1 statuses go to
        // RespStatusHandler.handleRespStatusDefault instead of the inherited handleResponseStatus,
        // and 1000181 is shown when that returns false.
        Subscription subscription = personalService.unregister(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("unregister", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(1000181);
                        }
                    }

                    @Override
                    public void onNext(Bundle data) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            view.onPrompt(1000180);
                        } else if (!RespStatusHandler.handleRespStatusDefault(status, view, false)) {
                            view.onPrompt(1000181);
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }
    /**
     * 添加item到愿望单
     */
    public void addItemToWishList(String token, String itemModel, String itemPk, String wishListPk) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // An empty item model reuses the failure prompt 100077 rather than a separate validation
        // prompt.
        if (TextUtils.isEmpty(itemModel)) {
            view.onPrompt(100077);
            return;
        }

        view.onPrompt(2);
        Subscription subscription = personalService.addItemToWishList(getContext(), token, itemModel, itemPk, wishListPk)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("addItemToWishList()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100077);
                        }
                    }

                    @Override
                    public void onNext(Bundle response) {
                        // Status 1 gives prompt 30, and status 2 has its own prompt 100165. Only
                        // after those two are the remaining statuses tried on the default handler,
                        // with 100077 as the fallback.
                        int status = response.getInt("status");

                        if (status == 1) {
                            view.onPrompt(30);
                        } else if (status == 2) {
                            view.onPrompt(100165);
                        } else if (!RespStatusHandler.handleRespStatusDefault(status, view, false)) {
                            view.onPrompt(100077);
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 提交申请
     */
    public void submitApply(String token, String name, String brand, String productSource, String occupation, String productCategory,
                            String province, String city, String email, String qq, String phone, String introduction) {
        if (StringUtils.isBlank(token)) {
            view.onPrompt(100022);
            return;
        }
        // productSource and introduction are optional and every other field must be non-blank. The
        // token is checked first so a missing login is reported apart from missing fields.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(brand) ||
                StringUtils.isBlank(province) || StringUtils.isBlank(city) || StringUtils.isBlank(email) ||
                StringUtils.isBlank(qq) || StringUtils.isBlank(phone) || StringUtils.isBlank(occupation) || StringUtils.isBlank(productCategory)) {
            view.onPrompt(100099);
            return;
        }

        view.onPrompt(2);
        // productSource and introduction may be blank and are forwarded unchanged, along with the
        // validated fields, in the order the API takes them.
        Subscription subscription = personalService.submitApply(getContext(), token, name, brand, productSource, occupation,
                productCategory, province, city, email, qq, phone, introduction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("apply", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100098);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");
                        if (1 == status) {
                            view.onPrompt(42);
                        } else if (!handleResponseStatus(status, view, false)) {
                            // -1 gets prompt 100110 only when handleResponseStatus returns false
                            // for it. Any other unhandled status gets 100098.
                            if(status == -1){
                                view.onPrompt(100110);
                            }else {
                                view.onPrompt(100098);
                            }
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }
    /**
     * 生成VIP订单并发起支付
     */
    public void createVipOrder(int productId) {
        // Prompt 2 is sent here, and its closing prompt 1 comes from startAlipayPay after payment.
        // On a non-999 status this method sends nothing further.
        view.onPrompt(2);
        vipService.requestVipOrder(new BasicController.ResultCallback<VipOrder>() {
            @Override
            public void onResult(int status, VipOrder vipOrder) {
                if (status == 999) {
                    // The order's params string is exactly what PayTask receives, so the payment
                    // uses the server-built order.
                    startAlipayPay(vipOrder.getParams());
                }
            }
        }, productId);
    }


    /**
     * 新建或修改地址
     */
    public void saveAddress(String token, int aid, String receiver, String province, String city, String address,
                            String postcode, String phone, boolean is_default) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        view.onPrompt(2);
        // The token is not checked here, and aid and is_default are forwarded as given. This
        // request is not tracked in ownSubscriptions.
        personalService.createOrUpdateAddress(getContext(), token, aid, receiver, province, city, address, postcode, phone, is_default)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("createOrUpdateAddress()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100109);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");
                        if (1 == status) {
                            view.onPrompt(1);
                            // On success the whole response bundle, with its status of 1, goes to
                            // onSucceed after prompt 1.
                            view.onSucceed(respData);
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100109);
                        }
                    }
                });
    }

    /**
     * 创建愿望单
     */
    public void createWishList(String token, final String title, final String imageUrl, final String description, String flag) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (StringUtils.isBlank(title)) {
            view.onPrompt(100078);
            return;
        }

        view.onPrompt(2);
        personalService.createWishList(getContext(), token, title, imageUrl, description, flag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("createWishList()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100087);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");
                        if (1 == status) {
                            // The new list's id is read from the "id" key as an int, which gives 0
                            // when the key is absent. It becomes the string raw id of the local
                            // Publish.
                            int pid = respData.getInt("id");
                            Publish publish = new Publish();
                            publish.setRaw_id(String.valueOf(pid));
                            publish.setTitle(title);
                            publish.setDescription(description);
                            publish.setCover_photo(imageUrl);

                            // The response bundle is reused: its status becomes 31 and its data a
                            // Publish built from the request values. This lets the view show the
                            // new list without another load. Here onSucceed comes before prompt 1.
                            respData.putInt("status", 31);
                            respData.putSerializable("data", publish);
                            view.onSucceed(respData);
                            view.onPrompt( 1 );
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100087);
                        }
                    }
                });
    }

    /**
     * 创建愿望单，并添加到愿望单
     */
    public void createWishListAndAddItem(final String token,final String itemPk, final String title, final String itemModel,  final String remark,  final String imageUrl) {


        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (StringUtils.isBlank(title)) {
            view.onPrompt(100078);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        view.onPrompt(2);
        // imageUrl goes through StringUtils.nullToEmpty before sending, while the local Publish
        // keeps the raw imageUrl. Description and flag are sent empty, and remark is used only on
        // the local Publish.
        personalService.createWishList(getContext(), token, title, StringUtils.nullToEmpty(imageUrl), "", "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("createWishListAndAddItem()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100087);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");
                        if (1 == status) {

                            view.onPrompt(1);
                            // The new id is read from the "data" key here, not from "id" as in
                            // createWishList.
                            int pid = respData.getInt("data");
                            Publish publish = new Publish();
                            publish.setRaw_id(String.valueOf(pid));
                            publish.setTitle(title);
                            publish.setDescription(remark);
                            publish.setCover_photo(imageUrl);

                            // This uses the same status 31 and Publish payload as createWishList,
                            // so the view handles both the same way.
                            respData.putInt("status", 31);
                            respData.putSerializable("data", publish);
                            view.onSucceed(respData);

                            // The add is a second request issued only after the list exists, with
                            // the new id as wishListPk. It runs its own checks, shows prompt 2 and
                            // adds to ownSubscriptions, so onResume must have run.
                            addItemToWishList(token, itemModel, itemPk, String.valueOf(pid));

                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100087);
                        }
                    }
                });
    }
    /**
     * 删除地址
     */
    public void deleteAddress(Context context, String token, int aid) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (StringUtils.isBlank(token)) {
            view.onPrompt(100022);
            return;
        }

        // The request uses the context argument, while the network check and prompts use this
        // controller's context. No prompt 2 is shown before it.
        personalService.deleteAddress(context, token, aid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("deleteAddress()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100033);
                        }
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");

                        if (1 == status) {
                            view.onPrompt(1);

                            // The status is rewritten to 7, so the view can tell an address
                            // deletion apart from the other bundles sent to onSucceed.
                            respData.putInt("status", 7);
                            view.onSucceed(respData);
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100033);
                        }
                    }
                });
    }

    /**
     * 根据帖子编号删除对应的元素
     */
    public void removePublishById(SgkBaseAdapter<Publish> adapter, String pid) {
        // Only the first Publish whose raw id equals pid is removed, directly from the list that
        // getDataList returns, followed by notifyDataSetChanged. Because the comparison is
        // pid.equals(raw id), a null raw id simply does not match.
        if (adapter == null || pid == null) {
            return;
        }

        List<Publish> list = adapter.getDataList();
        for (int i = 0; i < list.size(); i++) {
            Publish article = list.get(i);
            String ideaId = article.getRaw_id();
            if (pid.equals(ideaId)) {
                list.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 删除文章
     */
    public void deleteItem(String itemModel, String itemPk ) {
        // Goes through PostManager with the session token, and the returned list is not used. On
        // 999, prompt 56 and the same IndexedView(8) event as deletePublish are sent.
        articleService.deleteItem(SessionManager.getUserToken(getContext()), itemModel, itemPk , new BasicController.ResultCallback<List<Publish>>() {
            @Override
            public void onResult(int status, List<Publish> publishList) {
                if(status == 999) {
                    view.onPrompt(56);
                    EventBusUtils.post(new IndexedView(8));
                }
            }
        });
    }


    /**
     * 收藏、取消收藏
     */
    public void favourite(String token, final String action, String itemModel, String itemPk) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // No prompt 2 is shown first. The request is tracked in ownSubscriptions, so onPause
        // cancels it.
        Subscription subscription = personalService.favourite(getContext(), token, action, itemModel, itemPk)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("favourite", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100082);
                        }
                    }

                    @Override
                    public void onNext(Bundle data) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            // The action string chooses the success prompt: 33 for "favour" and
                            // 1000178 for "unfavour".
                            switch (action){
                                case "favour":
                                    view.onPrompt(33);
                                    break;
                                case "unfavour":
                                    view.onPrompt(1000178);
                                    break;
                                default:
                                    throw new RuntimeException("fix me");
                            }

                        }else if (status == 20002) {
                            // 20002 gets prompt 100083 before the default status handler is tried.
                            // 100082 is the fallback.
                            view.onPrompt( 100083);
                        } else if (!RespStatusHandler.handleRespStatusDefault(status, view, false)) {
                            view.onPrompt( 100082 );
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 关注/取消关注用户
     */
    public void followUser(final String action, final int flag, final String targetHashId, final int pos) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        // Invalid arguments return without any prompt, unlike the network guard above. A flag of 0
        // is accepted.
        if (StringUtils.isBlank(action) || flag < 0 || StringUtils.isBlank(targetHashId)) {
            return;
        }

        Subscription subscription = socialService.followUser(getContext(), action, flag, targetHashId)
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
                            view.onPrompt( 100068  );
                        }
                    }

                    @Override
                    public void onNext(Bundle data) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            // Any action other than "follow" is treated as unfollow for both the
                            // prompt and the status code. Status 9 or 10 and the caller's pos are
                            // written into the response bundle, so the view learns which position
                            // the change refers to.
                            if ("follow".equals(action)) {
                                view.onPrompt( 9  );
                                data.putInt("status", 9);
                            } else {
                                view.onPrompt( 10  );
                                data.putInt("status", 10);
                            }
                            data.putInt("pos", pos);
                            view.onSucceed(data);
                        } else if(status == 20003){
                            // 20003 has its own prompt. Other failures pick 100068 or 100069 by
                            // action and do not go through the shared status handler.
                            view.onPrompt(100092);
                        }else {
                            if ("follow".equals(action)) {
                                view.onPrompt( 100068  );
                            } else {
                                view.onPrompt( 100069  );
                            }
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 获取全部地址
     */
    public void loadAllAddresses(String token) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // On status 1 the response bundle is forwarded unchanged after prompt 1. This request is
        // not kept in ownSubscriptions.
        personalService.getAllAddresses(getContext(), token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getAllAddress()", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100090);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status");

                        if (1 == status) {
                            view.onPrompt(1);
                            view.onSucceed(bundle);
                        } else if(!handleResponseStatus(status, view, false)) {
                            view.onPrompt(100090);
                        }
                    }
                });
    }

    /**
     * 取用户首页信息
     */
    public void loadUserMainData(String flag, final String hashId, final int page, final int perPage) {
        view.onPrompt(2);

        // page is stored before the request, so the fill call made after the result arrives knows
        // whether to replace or append.
        this.page = page;
        userRequests.loadUserHome(SessionManager.getUserToken(getContext()), flag, page, perPage, hashId, new BasicController.ResultCallback<UserMainData>() {
            @Override
            public void onResult(int status, UserMainData data) {
                if(status == 999) {
                    // Data code 27 is also used by loadSearchPublishes, which sends a Publish list
                    // under it instead of UserMainData.
                    view.onHandleData( 27  , data);
                    view.onPrompt( 1);
                }
            }
        });
    }
    /**
     * 查看申请结果
     */
    public void loadApplyInfo(String token, boolean showPrompt) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if(StringUtils.isBlank(token)) {
            view.onPrompt( 100022);
            return;
        }

        // With showPrompt false the request runs without prompt 2, but success and failure prompts
        // are still sent.
        if (showPrompt) {
            view.onPrompt(2);
        }

        Subscription subscription = personalService.getApplyInfo(getContext(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getApplyInfo", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100102);
                        }
                    }

                    @Override
                    public void onNext(Bundle data) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            view.onPrompt( 1);

                            // The "data" entry must already hold a deserialized ApplyInfo, and a
                            // missing one gives 100103. An ApplyInfo status of 0 gives 100117, 2
                            // gives 100118, and any other value gives 42, the same prompt
                            // submitApply shows on success.
                            ApplyInfo info = (ApplyInfo) data.getSerializable("data");
                            if (info != null) {
                                if(info.getStatus() == 0){
                                    view.onPrompt(100117);
                                }else if(2 == info.getStatus()){
                                    view.onPrompt(100118);
                                }else{
                                    view.onPrompt( 42  );
                                }
                            } else {
                                view.onPrompt( 100103);
                            }
                        } else if (!handleResponseStatus(status, view, false)) {
                            view.onPrompt( 100102 );
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    /**
     * 计算缓存大小
     */
    public void loadCacheSize() {
        // Observable.just("") only starts the chain. The map ignores its input and calls
        // CacheUtils.getCacheSize on the io scheduler, off the main thread.
        Subscription subscription = Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String param) {
                        return CacheUtils.getCacheSize(getContext());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getCacheSize", e);
                    }

                    @Override
                    public void onNext(String s) {
                        // A blank size string sends nothing. Otherwise a bundle with status 1 and
                        // the size string as data goes to onSucceed.
                        if (!StringUtils.isBlank(s)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", 1);
                            bundle.putString("data", s);
                            view.onSucceed(bundle);
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }
    /**
     * 获取关注的用户
     */
    public void loadFriends(String type, int page, int perPage) {
        // Unlike the other paged loads, this one does not set page, so fill calls after it
        // continue from the current page value.
        view.onPrompt(2);

        userRequests.loadFriends(type, page, perPage, new BasicController.ResultCallback<List<Friend>>() {
            @Override
            public void onResult(int status, List<Friend> data) {
                if(status == 999) {
                    view.onHandleData( 47  , data);
                    view.onPrompt( 1);
                }
            }
        });
    }


    /**
     * 加载用户的推送列表
     */
    public void loadPublishList(int page, int perPage) {
        view.onPrompt(2);

        // page is stored before the request. An empty result gives prompt 100073 instead of data,
        // and prompt 1 follows in both cases.
        this.page = page;
        userRequests.loadPublishList(page, perPage, new BasicController.ResultCallback<List<Publish>>() {
            @Override
            public void onResult(int status, List<Publish> data) {
                if(status == 999) {
                    if (CollectionUtils.isEmptyList(data)) {
                        view.onPrompt(100073);
                    } else {
                        view.onHandleData(46, data);
                    }

                    view.onPrompt( 1);
                }
            }
        });
    }

    /**
     * 获取当前登录用户的统计数据
     */
    public void loadMyStatistics() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // A logged-out user gets no prompt and no request, even though the network check has
        // passed.
        if (!SessionManager.isLoggedIn()) {
            return;
        }

        view.onPrompt(2);
        // Uses the same endpoint as loadUserStatistics, called with the session token and an empty
        // hash_id.
        personalService.getStatisticsStatus(getContext(), SessionManager.getUserToken(getContext()), "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getUserStatistics()", e);
                    }

                    @Override
                    public void onNext(Bundle respData) {
                        int status = respData.getInt("status");

                        if (status == 1) {
                            Bundle bundle = new Bundle();

                            String data = respData.getString("data");
                            PersStatistics persStatistics = GsonUtils.fromJson(data, PersStatistics.class);
                            // Status 36 is set only after parsing succeeds. If parsing fails, or
                            // the status is not 1, no prompt 1 follows the prompt 2 sent above.
                            if (persStatistics != null) {
                                bundle.putInt("status", 36);
                                bundle.putSerializable("data", persStatistics);
                                view.onSucceed(bundle);

                                view.onPrompt( 1);
                            }
                        }
                    }
                });
    }
    /**
     * Returns the page the next fill call will use; after one fill of page 1 it is 2.
     */
    public int getPage() {
        return page;
    }

    /**
     * 加载发布的文章
     */
    public void loadPublishPage(int page, int perPage, String hashid) {
        view.onPrompt(2);

        // Non-positive values fall back to page 1 and 10 per page; for example, (0, -5) becomes
        // (1, 10). The parameter shadows the field, so this.page gets the corrected value.
        page = page > 0 ? page : 1;
        perPage = perPage > 0 ? perPage : 10;
        this.page = page;
        userRequests.loadPublishes(SessionManager.getUserToken(getContext()), page, perPage, hashid, new BasicController.ResultCallback<List<Publish>>() {
            @Override
            public void onResult(int status, List<Publish> data) {
                if(999 == status) {
                    // Prompt 1 is sent only for a non-empty list. An empty list gives 100073 on
                    // its own.
                    if (CollectionUtils.isEmptyList(data)) {
                        view.onPrompt(100073);
                    } else {
                        view.onHandleData( 28 , data);
                        view.onPrompt( 1);
                    }
                }
            }
        });
    }

    /**
     * 获取推荐用户
     */
    public void loadRecommendUsers(int page, int perPage) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }

        // The Observable emits the user list directly instead of a status bundle, so a null list
        // is treated as failure with prompt 100072.
        Subscription subscription = socialService.getRecommendUsers(getContext(), SessionManager.getUserToken(getContext()), page, perPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<RecommendUser>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getRecommendUser", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt( 100072 );
                        }
                    }

                    @Override
                    public void onNext(List<RecommendUser> userList) {
                        if (userList != null) {
                            view.onPrompt( 1);

                            // 推荐用户列表非空时才回传
                            if (CollectionUtils.isNotEmptyList(userList)) {
                                Bundle bundle = new Bundle();
                                // The list is cast to Serializable to fit in the bundle, so the
                                // List implementation that the API returns must be serializable.
                                bundle.putSerializable("data", (Serializable) userList);
                                bundle.putInt("status", 1);
                                view.onHandleData( 66  , bundle);
                            }
                        } else {
                            view.onPrompt( 100072 );
                        }
                    }
                });
        ownSubscriptions.add(subscription);
    }

    public void loadSearchPublishes(String keyword, String type, String order, int page, int perPage) {
        view.onPrompt(2);

        // page is stored like in the other paged loads. keyword, type and order are forwarded to
        // loadUserHomeInfo. A non-empty result goes out as data code 27 followed by prompt 1, and
        // an empty one gives only 100073.
        this.page = page;
        userRequests.loadUserHomeInfo(keyword, type, page, perPage, order, new BasicController.ResultCallback<List<Publish>>() {
            @Override
            public void onResult(int status, List<Publish> data) {
                if (status == 999) {
                    if (CollectionUtils.isEmptyList(data)) {
                        view.onPrompt(100073);
                    } else {
                        view.onHandleData(27, data);
                        view.onPrompt( 1);
                    }
                }
            }
        });
    }

}
