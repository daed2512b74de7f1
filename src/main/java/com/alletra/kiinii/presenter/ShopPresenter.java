/*
 * Sends the shop owner's requests to ShopApi and turns each Bundle reply into a result code for a
 * ResultCallback, plus prompts on the inherited useCase handler. Each public method follows the
 * same path. It checks the network, calls ShopApi (usually with the SessionManager token), runs
 * the request on a new thread, handles the reply on the Android main thread and registers the
 * subscription through addSubscription. In onNext a status of 1 usually leads to onResult(999, …)
 * and any other status leads to onResult(-1, null) and RespStatusHandler. onError logs through
 * handleError and asks handleNetworkException what to do, and both handlers do nothing once
 * isReleased() is true.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.model.ShopCurrentBill;
import com.alletra.kiinii.common.model.ShopDetailInfo;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.ShopApi;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only the ShopApi instance. getContext(), useCase, addSubscription, handleError and
 * isReleased all come from BasicController's hierarchy, so every request method depends on that
 * superclass having been set up by the constructor below.
 */
public class ShopPresenter extends BasicController
{
    /**
     * Built once in the constructor and shared by all request methods. Each method subscribes to
     * the Observable<Bundle> that its own ShopApi call returns, so no request state lives in this
     * field.
     */
    private ShopApi shopApi;
    
    public ShopPresenter(Context context, ViewDataHandler taskHandler)
    {
        // The context and view handler go to BasicController first, which is what makes
        // getContext() usable in the network guards and API calls of every method below.
        super(context, taskHandler);
        // Assigned after super so shopApi is non-null by the time any request method can be called
        // on a constructed presenter.
        shopApi = new ShopApi();
    }
    
    /**
     * 同意用户申请退款
     * @param orderNo
     * @param callback
     */
    public void approveWithdraw(String orderNo, final ResultCallback callback)
    {
        // When offline, only prompt 100086 is raised and the method returns. The callback is not
        // invoked in that case, so a caller waiting on it hears nothing.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Sends the order number with the literal action "withdraw_approved" after the token.
        // subscribeOn(newThread) moves the request off the caller's thread, and
        // observeOn(mainThread) brings onNext and onError back to the Android main thread, where
        // useCase and view callbacks are touched.
        addSubscription(shopApi.agreeApplyFor(getContext(),
                SessionManager.getUserToken(getContext()),
                orderNo,
                "withdraw_approved").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion needs no work because every outcome, success or failure, is
                    // already settled in onNext or onError.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Once the presenter is released, a late error is dropped, so no prompt or
                        // log reaches a screen that is gone.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under the tag agreeToApplyFor. The callback is not told about
                        // transport errors here; only onNext ever reports -1 to it.
                        handleError("agreeToApplyFor", e);
                        // Prompt 100089 is raised when handleNetworkException returns true for
                        // this throwable.
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Same release guard for replies: after release, neither the callback nor
                        // useCase is touched.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // The -1 default makes a reply without a status key fail, because only 1
                        // counts as success.
                        int status = bundle.getInt("status", -1);
                        // Example: status 1 gives onResult(999, null); status 0, or a missing key
                        // (-1), gives onResult(-1, null) and then the RespStatusHandler path.
                        if (1 == status)
                        {
                            // The callback is optional. With null, success is silent and failure
                            // still produces prompts through useCase.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // The server message is read only on the failure path and passed to
                            // handleRespStatus with false as its last argument.
                            String msg = bundle.getString("msg");
                            // The generic prompt 100089 is shown only when handleRespStatus
                            // reports it did not handle this status itself.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
    }
    
    /**
     * 拒绝用户申请退款(无理由）
     * @param orderNo
     * @param callback
     */
    public void cancelWithdraw(String orderNo, final ResultCallback callback)
    {
        // Rejects a refund request without a reason. Offline, prompt 100086 is the only effect.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Sends the literal state "closed" through rejectApplyFor. rejectWithdraw instead sends
        // "withdraw_rejected" and a reason through rejectApplyWithExcuse.
        addSubscription(shopApi.rejectApplyFor(getContext(), SessionManager.getUserToken(getContext()), orderNo,
                "closed")
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    // No completion work; results come only through onNext and onError.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Drops the error after release so nothing reaches a destroyed view.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under cancelToApplyFor, and prompt 100089 follows only when
                        // handleNetworkException returns true.
                        handleError("cancelToApplyFor", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard for the reply path.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Missing status reads as -1, which takes the failure branch.
                        int status = bundle.getInt("status", -1);
                        // Only status 1 is success, reported as result code 999 with no payload.
                        if (1 == status)
                        {
                            // The callback may be null; success then has no visible effect.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // The failure order is fixed: the callback gets -1 first, then msg and
                            // status go to handleRespStatus.
                            String msg = bundle.getString("msg");
                            // Prompt 100089 appears only when handleRespStatus returns false, so a
                            // status it handles itself shows just its own prompt.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
    }
    
    /**
     * 商家设置用户订单已发货信息--快递信息
     * @param orderNo
     * @param expCode
     * @param expNum
     * @param remark
     * @param callback
     */
    public void commitShopExpressInfo(String orderNo, String expCode, String expNum, String remark,
            final ResultCallback callback)
    {
        // Marks an order as shipped with courier data. Offline, the call stops at prompt 100086.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Arguments after the token are orderNo, the literal state "sent", expCode, expNum and
        // remark, in that order. Swapping expCode and expNum here would send them to the wrong
        // fields.
        addSubscription(shopApi
                .commitExpressInfo(getContext(), SessionManager.getUserToken(getContext()), orderNo, "sent",
                        expCode, expNum, remark)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion is ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // No error handling after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under commitShopExpressInfo. This method's own prompt 100154 is
                        // raised when handleNetworkException returns true.
                        handleError("commitShopExpressInfo", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100154);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard before reading the reply.
                        if (isReleased())
                        {
                            return;
                        }
                        // The -1 default keeps a status-less reply on the failure path.
                        int status = bundle.getInt("status", -1);
                        // Status 1 gives onResult(999, null); anything else gives -1 and the
                        // prompt logic.
                        if (1 == status)
                        {
                            // A null callback leaves success silent.
                            if (callback != null)
                            {
                                callback.onResult(999, null);
                            }
                        }
                        else
                        {
                            // The callback hears -1 before any prompt is shown.
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            // getString returns null when the key is absent, and that null is
                            // passed on as is.
                            String msg = bundle.getString("msg");
                            // Falls back to prompt 100154 when handleRespStatus leaves the status
                            // unhandled.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100154);
                        }
                    }
                }));
    }
    
    /**
     * 创建快递模板
     * @param expName
     * @param mailPrice
     * @param template
     * @param callback
     */
    public void createExpressTemplate(String expName, String mailPrice, String template,
            final ResultCallback callback)
    {
        // Creates a shipping template from a name, a price string and a template string. Offline,
        // only prompt 100086 is raised.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // The three values follow the token as expName, mailPrice, template. mailPrice is sent as
        // text with no parsing here.
        addSubscription(shopApi.createExpressTemplate(getContext(), SessionManager.getUserToken(getContext()),
                expName, mailPrice, template).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Nothing to do on completion.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors after release are dropped.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under createExpressTemplate, and prompt 1000168 is raised when
                        // handleNetworkException returns true.
                        handleError("createExpressTemplate", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(1000168);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Reply ignored after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default is given here, so a missing "status" reads as 0 from the
                        // Bundle. That still takes the failure branch, and 0 is the value handed
                        // to handleRespStatus.
                        int status = bundle.getInt("status");
                        // Example: status 1 gives onResult(999, null); status 2 gives onResult(-1,
                        // null), then handleRespStatus(2, …).
                        if (1 == status)
                        {
                            // Null callback: success has no effect.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // The message goes to handleRespStatus with false.
                            String msg = bundle.getString("msg");
                            // Prompt 1000168 again serves as the fallback when handleRespStatus
                            // returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(1000168);
                        }
                    }
                }));
    }
    
    /**
     * 删除快递模板
     * @param expID
     * @param callback
     */
    public void deleteExpressTemplate(String expID, final ResultCallback callback)
    {
        // Deletes a shipping template by its id. Offline, prompt 100086 alone is shown.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only the token and expID are sent.
        addSubscription(shopApi.deleteExpressTemplate(getContext(), SessionManager.getUserToken(getContext()), expID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // No completion handling.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Release guard for errors.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under deleteExpressTemplate and raises prompt 100138 when
                        // handleNetworkException returns true.
                        handleError("deleteExpressTemplate", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100138);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard for replies.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default is given, so an absent status reads as 0 from the Bundle.
                        // That fails, and handleRespStatus receives 0, not -1.
                        int status = bundle.getInt("status");
                        // Status 1 gives 999 with null; any other value, 0 included, gives -1.
                        if (1 == status)
                        {
                            if (callback != null)
                            {
                                // Callback reached only when non-null.
                                callback.onResult(999, null);
                            }
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // Failure order: -1 to the callback, then handleRespStatus with msg,
                            // then prompt 100138 if that returns false.
                            String msg = bundle.getString("msg");
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100138);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取本店下所有类型的商品信息列表
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getAllGoodsInfoOfShop(int pageNo, int pageSize, final ResultCallback<Bundle> callback)
    {
        // Lists every goods item by fixing the status filter to "all" on the same ShopApi method
        // used by getGoodsListOfShop. The callback receives the raw reply Bundle rather than a
        // parsed list.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Argument order here is context, filter string, token, pageNo, pageSize, so the token is
        // third, not second as in most other ShopApi calls in this class.
        addSubscription(shopApi
                .getGoodsListOfShop(getContext(), "all",
                        SessionManager.getUserToken(getContext()), pageNo, pageSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors after release are dropped.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getAllGoodsInfoOfShop. Fallback prompt 100072 is shown when
                        // handleNetworkException returns false, which is the opposite test from
                        // the update methods above.
                        handleError("getAllGoodsInfoOfShop", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 sends a status-less reply to the failure branch.
                        int status = bundle.getInt("status", -1);
                        // Failure is tested first. Any status but 1 leads to -1 and then
                        // handleRespStatusDefault with true, whose return value is ignored.
                        if (status != 1)
                        {
                            if (callback != null)
                            {
                                // Callback told of failure before the status handler runs.
                                callback.onResult(-1, null);
                            }
                            
                            // No fallback prompt here; whatever handleRespStatusDefault does is
                            // the only user feedback.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            return;
                        }
                        else
                        {
                            // On success the whole Bundle is passed on, so the caller reads "data"
                            // and any other keys itself.
                            if (callback != null)
                                callback.onResult(999, bundle);
                        }
                    }
                }));
    }
    
    /**
     * 获取商家的商品信息列表.
     * @param status 商品不同状态
     * @param page
     * @param pageSize
     */
    public void getGoodsListOfShop(String status, int page, int pageSize,
            final ResultCallback<List<GoodsOfShop>> callback)
    {
        // Fetches one page of goods filtered by the status string, and the callback gets the list
        // from the reply's "data" key.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // The String status here is the goods filter sent to the server. The int status in onNext
        // is the reply code.
        addSubscription(shopApi.getGoodsListOfShop(getContext(), status,
                SessionManager.getUserToken(getContext()), page, pageSize).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getGoodsListOfShop, with prompt 100072 when
                        // handleNetworkException returns false.
                        handleError("getGoodsListOfShop", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // This local int status shadows the String parameter of the same name
                        // inside onNext, and the default -1 marks a missing key as failure.
                        int status = bundle.getInt("status", -1);
                        if (status != 1)
                        {
                            // -1 reaches the callback before status handling.
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            
                            // handleRespStatusDefault with true, and its result is ignored, so no
                            // fallback prompt follows.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            return;
                        }
                        else
                        {
                            // Unchecked cast of the serialized data. A missing key yields null,
                            // which still reaches the callback with 999.
                            List<GoodsOfShop> goodsList = (List<GoodsOfShop>) bundle.getSerializable("data");
                            
                            if (callback != null)
                                callback.onResult(999, goodsList);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取订单-获取二级分类
     */
    public void getShopOrderDetail(String key, String target, final ResultCallback<HashMap<String, String>> callback)
    {
        // Looks up a sub-classification by key and target. No session token is sent. Offline,
        // prompt 100086 and a return.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Calls getSubClassification. getShopOrderDetailByKey calls getSubCategory with the same
        // two arguments and handles the reply in the same way.
        addSubscription(shopApi.getSubClassification(getContext(), key, target).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopOrderDetail and lets handleNetworkException act alone.
                        // Its return value is ignored and no fallback prompt follows.
                        handleError("getShopOrderDetail", e);
                        RespStatusHandler.handleNetworkException(e, useCase);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Default -1 makes a missing status a failure.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // With a null callback, success does nothing at all, and the data is
                            // not even read.
                            if (callback != null)
                            {
                                // Unchecked cast to HashMap<String, String>. A null result means
                                // neither 999 nor -1 is delivered, so the caller hears nothing.
                                HashMap<String, String> orderDetail = (HashMap<String, String>) bundle
                                        .getSerializable("data");
                                
                                /** no order data to return.*/
                                if (orderDetail != null)
                                {
                                    callback.onResult(999, orderDetail);
                                }
                            }
                        }
                        else
                        {
                            // Failure always reports -1 when a callback exists.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // No fallback prompt: if handleRespStatus does nothing for this
                            // status, the user sees only what the -1 result leads to.
                            RespStatusHandler.handleRespStatus(status, useCase, msg, false);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取订单-获取二级分类
     */
    public void getShopOrderDetailByKey(String key, String target,
            final ResultCallback<HashMap<String, String>> callback)
    {
        // Same flow as getShopOrderDetail, but backed by ShopApi.getSubCategory. Offline, only
        // prompt 100086.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // No token; key and target go straight to the API.
        addSubscription(shopApi.getSubCategory(getContext(), key, target).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs with the getShopOrderDetail tag, so log entries from this method
                        // and that one carry the same label.
                        handleError("getShopOrderDetail", e);
                        // The handler's return value is discarded and no extra prompt is shown.
                        RespStatusHandler.handleNetworkException(e, useCase);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Missing status reads as -1, a failure.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Null callback makes success a no-op.
                            if (callback != null)
                            {
                                // The map is cast without checks. Null data skips the callback
                                // entirely.
                                HashMap<String, String> orderDetail = (HashMap<String, String>) bundle
                                        .getSerializable("data");
                                
                                /** no order data to return.*/
                                if (orderDetail != null)
                                {
                                    callback.onResult(999, orderDetail);
                                }
                            }
                        }
                        else
                        {
                            // Failure gives -1 to a non-null callback.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Status and message go to handleRespStatus with no fallback prompt.
                            RespStatusHandler.handleRespStatus(status, useCase, msg, false);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取订单-获取二级分类
     */
    public void getShopOrderDetailById(String key, final ResultCallback<HashMap<String, String>> callback)
    {
        // Takes a single key and queries ShopApi.getBaseCategory, sending no token. Offline,
        // prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only context and key are sent.
        addSubscription(shopApi.getBaseCategory(getContext(), key).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Shares the getShopOrderDetail log tag, and handleNetworkException alone
                        // decides any prompt.
                        handleError("getShopOrderDetail", e);
                        RespStatusHandler.handleNetworkException(e, useCase);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Default -1 for a missing status.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Null callback: nothing happens on success.
                            if (callback != null)
                            {
                                // Null data means no callback call of any kind.
                                HashMap<String, String> orderDetail = (HashMap<String, String>) bundle
                                        .getSerializable("data");
                                
                                /** no order data to return.*/
                                if (orderDetail != null)
                                {
                                    callback.onResult(999, orderDetail);
                                }
                            }
                        }
                        else
                        {
                            // -1 on failure when a callback exists.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // No fallback prompt after handleRespStatus.
                            RespStatusHandler.handleRespStatus(status, useCase, msg, false);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取本人的收货地址列表
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getShopAddressList(int pageNo, int pageSize, final ResultCallback<List<Address>> callback)
    {
        // Fetches one page of the shop's own addresses. Offline, prompt 100086 and a return.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Token, pageNo and pageSize are sent in that order.
        addSubscription(shopApi
                .getShopAddressList(getContext(), SessionManager.getUserToken(getContext()), pageNo, pageSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopAddressList, with prompt 100090 when
                        // handleNetworkException returns true.
                        handleError("getShopAddressList", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100090);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default here, so a missing status is 0 and fails.
                        int status = bundle.getInt("status");
                        
                        if (1 == status)
                        {
                            // Null callback: success does nothing and the data stays unread.
                            if (callback != null)
                            {
                                // A null list ends onNext with no callback call. An empty list is
                                // not null and still arrives with 999.
                                List<Address> addressList = (List<Address>) bundle.getSerializable("data");
                                
                                /** no address list to return.*/
                                if (addressList == null)
                                    return;
                                callback.onResult(999, addressList);
                            }
                        }
                        else
                        {
                            /** error status here.*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // handleRespStatusDefault with false, and prompt 100090 follows when
                            // it returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false))
                                useCase.onPrompt(100090);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取账务信息
     * @param callback
     */
    public void getShopAmountAccount(final ResultCallback<List<ShopAmountAccount>> callback)
    {
        // Loads the shop's account list. Offline, prompt 100086 is the only result.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only the token is sent.
        addSubscription(shopApi.getShopAmountAccount(getContext(), SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under getShopAmountAccount, with prompt 100072 when
                        // handleNetworkException returns true.
                        handleError("getShopAmountAccount", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Read without a default, so a missing key gives 0 and the failure path.
                        int status = bundle.getInt("status");
                        
                        if (1 == status)
                        {
                            // Null callback: success is silent.
                            if (callback != null)
                            {
                                // The list is cast and passed with 999 even when it is null,
                                // unlike the address list above.
                                List<ShopAmountAccount> shopAmountAccount = (List<ShopAmountAccount>) bundle
                                        .getSerializable("data");
                                
                                callback.onResult(999, shopAmountAccount);
                            }
                        }
                        else
                        {
                            /** error status here.*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // handleRespStatusDefault with true, with its return value ignored and
                            // no fallback prompt.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                }));
    }
    
    /**
     * 获取商店的全部评价
     * @param context
     * @param shopID
     * @param appraiseID
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getShopAppraises(Context context, String shopID, String appraiseID, int pageNo, int pageSize,
            final ResultCallback<List<OrderAppraise>> callback)
    {
        // The network check uses the presenter's context, while the ShopApi call below uses the
        // context argument, so the two may differ.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // No session token; shopID, appraiseID, pageNo and pageSize go straight to the API.
        addSubscription(shopApi.getShopAppraises(context, shopID, appraiseID, pageNo, pageSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopAppraises, with prompt 100166 when
                        // handleNetworkException returns true.
                        handleError("getShopAppraises", e);
                        
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100166);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Default -1 makes a missing status a failure.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // The empty-list prompt below sits inside this check, so with a null
                            // callback an empty page shows no prompt at all.
                            if (callback != null)
                            {
                                List<OrderAppraise> orderAppraiseList = (List<OrderAppraise>) bundle
                                        .getSerializable("data");
                                
                                // A list that CollectionUtils.isEmptyList does not call empty
                                // gives 999. Otherwise the result code is 7, not -1, so callers
                                // can tell "no appraises" from a failed request.
                                if (!CollectionUtils.isEmptyList(orderAppraiseList))
                                {
                                    callback.onResult(999, orderAppraiseList);
                                }
                                else
                                {
                                    // Example: an empty page gives onResult(7, null), then prompt
                                    // 100073, in that order.
                                    callback.onResult(7, null);
                                    useCase.onPrompt(100073);
                                }
                            }
                        }
                        else
                        {
                            // Failure reports -1 when a callback exists.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // handleRespStatusDefault with false, and prompt 100166 when it
                            // returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false))
                                useCase.onPrompt(100166);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取当前账单信息
     * @param callback
     */
    public void getShopCurrentBillInfo(final ResultCallback<ShopCurrentBill> callback)
    {
        // Loads the current bill as one ShopCurrentBill object. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only the token is sent.
        addSubscription(shopApi.getShopCurrentBillInfo(getContext(), SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopCurrentBillInfo, with prompt 100072 when
                        // handleNetworkException returns false.
                        handleError("getShopCurrentBillInfo", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 means a status-less reply fails.
                        int status = bundle.getInt("status", -1);
                        // Failure first: -1, then handleRespStatusDefault with true, ignoring its
                        // result.
                        if (status != 1)
                        {
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            // Returns early only to end the branch.
                            return;
                        }
                        else
                        {
                            // Cast of the "data" object. If it is absent, null is still sent with
                            // 999.
                            ShopCurrentBill shopCurrentBill = (ShopCurrentBill) bundle.getSerializable("data");
                            
                            if (callback != null)
                                callback.onResult(999, shopCurrentBill);
                        }
                    }
                }));
    }
    
    /**
     * 获取商家的详情页信息
     * @param callback
     */
    public void getShopDetailInfo(final ResultCallback<ShopDetailInfo> callback)
    {
        // Loads ShopDetailInfo through ShopApi.getShopDetailInfo. getShopInfo reads the same type
        // from getShopInfo and skips the callback when data is null, while this method passes null
        // with 999.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only the token is sent.
        addSubscription(shopApi.getShopDetailInfo(getContext(), SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopDetailInfo, with prompt 100072 when
                        // handleNetworkException returns false.
                        handleError("getShopDetailInfo", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // The -1 default sends a reply without a status to the failure branch.
                        int status = bundle.getInt("status", -1);
                        if (status != 1)
                        {
                            // Callback hears -1 before the status handler runs.
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            
                            // handleRespStatusDefault with true. There is no fallback prompt.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            return;
                        }
                        else
                        {
                            // Object passed with 999 whether or not it is null.
                            ShopDetailInfo shopDetailInfo = (ShopDetailInfo) bundle.getSerializable("data");
                            
                            if (callback != null)
                                callback.onResult(999, shopDetailInfo);
                        }
                    }
                }));
    }
    
    /**
     * 获取快递公司信息
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getShopExpressTemplateList(int pageNo, int pageSize,
            final ResultCallback<List<ShopExpressTemplate>> callback)
    {
        // Loads a page of shipping templates through ShopApi.getShopExpressSetting and hands them
        // on as ShopExpressTemplate items. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Token, pageNo and pageSize are sent.
        addSubscription(shopApi.getShopExpressSetting(getContext(), SessionManager.getUserToken(getContext()),
                pageNo, pageSize).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopExpressTemplateList, with prompt 100072 when
                        // handleNetworkException returns false.
                        handleError("getShopExpressTemplateList", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 makes a missing status a failure.
                        int status = bundle.getInt("status", -1);
                        if (status != 1)
                        {
                            // -1 to the callback before status handling.
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            
                            String msg = bundle.getString("msg");
                            // Unlike the other loaders, failures go through handleRespStatus with
                            // the server message and true, and there is no fallback prompt.
                            RespStatusHandler.handleRespStatus(status, useCase, msg, true);
                            
                            return;
                        }
                        else
                        {
                            // Unchecked list cast, passed with 999 even if null.
                            List<ShopExpressTemplate> expressList = (List<ShopExpressTemplate>) bundle
                                    .getSerializable("data");
                            
                            if (callback != null)
                                callback.onResult(999, expressList);
                        }
                    }
                }));
    }
    
    /**
     * 获取商家详细信息.
     * @param onResultCallback
     */
    public void getShopInfo(final ResultCallback<ShopDetailInfo> onResultCallback)
    {
        // Reads shop details through ShopApi.getShopInfo. Offline, prompt 100086 and a return.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Only the token is sent.
        addSubscription(shopApi.getShopInfo(getContext(), SessionManager.getUserToken(getContext()))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logged under the tag getShopOrderDetail, the same tag used by several
                        // other methods here.
                        handleError("getShopOrderDetail", e);
                        // Prompt 100141 is raised when handleNetworkException returns true.
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100141);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // The -1 default covers a missing status key.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Null callback: success does nothing.
                            if (onResultCallback != null)
                            {
                                // Null data means no callback call at all, so the caller gets
                                // neither 999 nor -1.
                                ShopDetailInfo shopDetailInfo = (ShopDetailInfo) bundle.getSerializable("data");
                                
                                /** no shop info to return.*/
                                if (shopDetailInfo != null)
                                {
                                    onResultCallback.onResult(999, shopDetailInfo);
                                }
                            }
                        }
                        else
                        {
                            // Failure reports -1 to a non-null callback.
                            if (onResultCallback != null)
                                onResultCallback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100141 is shown only when handleRespStatus returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100141);
                        }
                    }
                }));
    }
    
    /**
     * 商家获取当月账单详情
     * @param month 月份
     * @param callback
     */
    public void getShopMonthBillInfo(String month, final ResultCallback<ShopMonthBillDetail> callback)
    {
        // Loads the bill detail for one month. The month string is passed as given, with no format
        // check here.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Backed by ShopApi.getShopOrdersBillInfo with the token and month.
        addSubscription(shopApi
                .getShopOrdersBillInfo(getContext(), SessionManager.getUserToken(getContext()), month)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    // Error dropped after release.
                    @Override
                    public void onError(Throwable e)
                    {
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopMonthBillInfo, with prompt 100072 when
                        // handleNetworkException returns false.
                        handleError("getShopMonthBillInfo", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100072);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 marks a missing status as failure.
                        int status = bundle.getInt("status", -1);
                        // Any non-1 status gives -1, then handleRespStatusDefault with true, with
                        // no fallback.
                        if (status != 1)
                        {
                            if (callback != null)
                            {
                                callback.onResult(-1, null);
                            }
                            
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                            return;
                        }
                        else
                        {
                            // Cast of the single detail object. A null value still reaches the
                            // callback with 999.
                            ShopMonthBillDetail shopMonthBillDetail = (ShopMonthBillDetail) bundle
                                    .getSerializable("data");
                            
                            if (callback != null)
                                callback.onResult(999, shopMonthBillDetail);
                        }
                    }
                }));
    }
    
    /**
     * shop get the order detail.
     * @param orderID
     * @param callback
     */
    public void getShopOrder(String orderID, final ResultCallback<Order> callback)
    {
        // Fetches one order by id through ShopApi.getShopOrderDetail with the token. The presenter
        // method named getShopOrderDetail does a category lookup instead.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Token, then orderID, are sent.
        addSubscription(shopApi.getShopOrderDetail(getContext(), SessionManager.getUserToken(getContext()),
                orderID).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopOrderDetail, with prompt 100141 when
                        // handleNetworkException returns true.
                        handleError("getShopOrderDetail", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100141);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Default -1 makes a status-less reply fail.
                        int status = bundle.getInt("status", -1);
                        
                        // Status 1 leads to the order read. Any other value gives -1 and the
                        // prompt logic.
                        if (1 == status)
                        {
                            if (callback != null)
                            {
                                // A null order skips the callback entirely, so the caller hears
                                // neither 999 nor -1.
                                Order order = (Order) bundle.getSerializable("data");
                                
                                /** no order detail to return.*/
                                if (order != null)
                                {
                                    callback.onResult(999, order);
                                }
                            }
                        }
                        else
                        {
                            // -1 to a non-null callback on failure.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100141 when handleRespStatus returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100141);
                        }
                    }
                }));
    }
    
    /**
     * get the shop orders .
     * @param shopOrderStatus
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getShopOrders(String shopOrderStatus, int pageNo, int pageSize,
            final ResultCallback<List<Order>> callback)
    {
        // Fetches one page of orders filtered by shopOrderStatus. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Sends the token, filter, pageNo and pageSize in that order.
        addSubscription(shopApi.getShopOrders(getContext(), SessionManager.getUserToken(getContext()),
                shopOrderStatus, pageNo, pageSize).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under getShopOrders, with prompt 100141 when handleNetworkException
                        // returns true.
                        handleError("getShopOrders", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100141);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // The -1 default means a missing status fails.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // The list is cast before the callback check and passed with 999 even
                            // when null, unlike getShopOrder.
                            List<Order> orderList = (List<Order>) bundle.getSerializable("data");
                            if (callback != null)
                            {
                                callback.onResult(999, orderList);
                            }
                        }
                        else
                        {
                            // Failure gives -1 when a callback exists.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100141 follows only when handleRespStatus leaves the status
                            // unhandled.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100141);
                        }
                    }
                }));
    }
    
    /**
     * 修改快递信息
     * @param expID
     * @param expName
     * @param expPrice
     * @param templateValue
     * @param callback
     */
    public void modifyExpressTemplate(String expID, String expName, String expPrice, String templateValue,
            final ResultCallback callback)
    {
        // Updates an existing shipping template. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // After the token come expID, expName, expPrice and templateValue, so the id leads, unlike
        // createExpressTemplate.
        addSubscription(shopApi.modifyExpressTemplate(getContext(), SessionManager.getUserToken(getContext()),
                expID, expName, expPrice, templateValue).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under modifyExpressTemplate, with prompt 100089 when
                        // handleNetworkException returns true.
                        handleError("modifyExpressTemplate", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default, so a missing status reads as 0 and fails.
                        int status = bundle.getInt("status");
                        if (1 == status)
                        {
                            // Null callback makes success silent.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100089 when handleRespStatus returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
    }
    
    /**
     * 逻辑批量标记（上架/下架)
     * @param status
     * @param goodsIDListString
     * @param useCase
     */
    public void modifyGoodsStatus(String status, String goodsIDListString,
            final ResultCallback useCase)
    {
        // The parameter named useCase is the result callback and shadows the inherited useCase
        // field. Prompts therefore go through this.useCase here and ShopPresenter.this.useCase in
        // the subscriber, while a bare useCase inside the subscriber means the callback.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            this.useCase.onPrompt(100086);
            return;
        }
        // status and goodsIDListString are sent as given. All ids travel in one string, and no
        // splitting happens here.
        addSubscription(shopApi.setGoodsShelfStatus(getContext(), SessionManager.getUserToken(getContext()),
                status, goodsIDListString).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under modifyGoodsStatus. Prompt 100089 goes to the presenter's
                        // handler when handleNetworkException returns false.
                        handleError("modifyGoodsStatus", e);
                        if (!RespStatusHandler.handleNetworkException(e, ShopPresenter.this.useCase))
                            ShopPresenter.this.useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // This int status shadows the String parameter inside onNext, and the -1
                        // default makes a missing key fail.
                        int status = bundle.getInt("status", -1);
                        if (status != 1)
                        {
                            // Here useCase is the callback parameter, not the prompt handler.
                            if (useCase != null)
                                useCase.onResult(-1, null);
                            
                            // The presenter's handler goes to handleRespStatusDefault with false,
                            // and prompt 100089 follows if that returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, ShopPresenter.this.useCase,
                                    false))
                                ShopPresenter.this.useCase.onPrompt(100089);
                            return;
                        }
                        else
                        {
                            // Success gives 999 with no payload to the callback parameter.
                            if (useCase != null)
                                useCase.onResult(999, null);
                        }
                    }
                }));
    }
    
    /**
     * 商家修改订单的价格
     * @param orderNo
     * @param totalPrice
     * @param useCase
     */
    public void modifyOrderPrice(String orderNo, String totalPrice, final ResultCallback useCase)
    {
        // As in modifyGoodsStatus, useCase is the callback and this.useCase is the prompt handler.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            this.useCase.onPrompt(100086);
            return;
        }
        // Sends orderNo, the literal "change_price" and totalPrice as a string, with no number
        // parsing here.
        addSubscription(shopApi.modifyOrderPrice(getContext(), SessionManager.getUserToken(getContext()),
                orderNo, "change_price", totalPrice).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under modifyOrderPrice, with prompt 100089 on the presenter's
                        // handler when handleNetworkException returns true.
                        handleError("modifyOrderPrice", e);
                        if (RespStatusHandler.handleNetworkException(e, ShopPresenter.this.useCase))
                            ShopPresenter.this.useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Read without a default, so a missing status is 0 and fails.
                        int status = bundle.getInt("status");
                        if (1 == status)
                        {
                            // The callback parameter gets 999 when it is non-null.
                            if (useCase != null)
                            {
                                useCase.onResult(999, null);
                            }
                        }
                        else
                        {
                            // The callback parameter gets -1 first, then the presenter's handler
                            // processes the status.
                            if (useCase != null)
                                useCase.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100089 on the presenter's handler when handleRespStatus
                            // returns false.
                            if (!RespStatusHandler.handleRespStatus(status, ShopPresenter.this.useCase, msg,
                                    false))
                                ShopPresenter.this.useCase.onPrompt(100089);
                            
                        }
                    }
                }));
    }
    
    /**
     * 修改收货地址
     * @param id
     * @param receiver
     * @param province
     * @param city
     * @param address
     * @param phone
     * @param callback
     */
    public void modifyShopAddress(String id, String receiver, String province, String city, String address,
            String phone, final ResultCallback callback)
    {
        // Updates one saved address. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Calls ShopApi.modifyOrderAddress with id, receiver, province, city, address and phone in
        // the same order as this method's parameters.
        addSubscription(shopApi.modifyOrderAddress(getContext(), SessionManager.getUserToken(getContext()), id,
                receiver, province, city, address, phone).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under modifyShopAddress, with prompt 100089 when
                        // handleNetworkException returns false.
                        handleError("modifyShopAddress", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 marks a missing status as failure.
                        int status = bundle.getInt("status", -1);
                        if (status != 1)
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // handleRespStatusDefault with false, and prompt 100089 when it
                            // returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false))
                                useCase.onPrompt(100089);
                            return;
                        }
                        else
                        {
                            // Success gives 999 with no payload.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                    }
                }));
    }
    
    /**
     * 商家设置支付宝信息
     * @param accountId
     * @param name
     * @param type
     * @param alipayAccount
     * @param bank
     * @param bankAccount
     * @param callback
     */
    public void modifyAlipayAmountAccount(String accountId, String name, int type,
            String alipayAccount, String bank, String bankAccount,
            final ResultCallback callback)
    {
        // Updates the payout account. Offline, prompt 100086 and a return.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // type is passed as an int, and both alipayAccount and bank are forwarded as
        // given, with no comparison done here.
        addSubscription(shopApi.modifyPaymentAccount(getContext(), SessionManager.getUserToken(getContext()), accountId,
                name, type, alipayAccount, bank, bankAccount)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    // Completion ignored.
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under modifyAlipayAmountAccount, with prompt 100089 when
                        // handleNetworkException returns true.
                        handleError("modifyAlipayAmountAccount", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default: a missing status reads as 0 and fails.
                        int status = bundle.getInt("status");
                        
                        if (1 == status)
                        {
                            // Null callback: success is silent.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            // handleRespStatusDefault with false, and prompt 100089 when it
                            // returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
    }
    
    /**
     * 商家更新基本信息
     * @param name
     * @param description
     * @param logo
     * @param photos
     * @param callback
     */
    public void modifyShopInfo(String name, String description, String logo, String photos,
            final ResultCallback callback)
    {
        // Updates the shop's name, description, logo and photos. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // logo and photos are sent as strings, and no file handling happens in this method.
        addSubscription(shopApi.modifyShopInfo(getContext(), SessionManager.getUserToken(getContext()), name,
                description, logo, photos).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under modifyShopInfo, with prompt 100089 when
                        // handleNetworkException returns true.
                        handleError("modifyShopInfo", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // No default, so a missing status is 0 and fails.
                        int status = bundle.getInt("status");
                        
                        if (1 == status)
                        {
                            // Null callback leaves success silent.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100089 when handleRespStatus returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
    }
    
    /**
     * save a goods(one step .)
     * @param goodsOfShop
     * @param callback
     */
    public void saveGoodsOfShop(GoodsOfShop goodsOfShop,
            final ResultCallback<HashMap<String, String>> callback)
    {
        // Publishes a GoodsOfShop in one request. Although the callback is typed for a HashMap, it
        // only ever receives null, with 999 or -1.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // The whole GoodsOfShop object is handed to publishGoods with the token.
        addSubscription(shopApi.publishGoods(getContext(), SessionManager.getUserToken(getContext()),
                goodsOfShop).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logged under the getShopOrderDetail tag. handleNetworkException acts
                        // alone, with no fallback prompt.
                        handleError("getShopOrderDetail", e);
                        RespStatusHandler.handleNetworkException(e, useCase);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // Default -1 for a missing status.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Success gives 999 and null.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            // Failure gives -1 when a callback exists.
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // No fallback prompt: if handleRespStatus does nothing, the user sees
                            // only what -1 leads to.
                            RespStatusHandler.handleRespStatus(status, useCase, msg, false);
                        }
                    }
                }));
    }
    
    /**
     * 商家确认收货/退货
     * @param orderNoList
     * @param callback
     */
    public void receiveGoods(String orderNoList, final ResultCallback callback)
    {
        // Confirms receipt for one or more orders. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // orderNoList is one string, sent with the literal state "received_withdraw".
        addSubscription(shopApi.receiveGoods(getContext(), SessionManager.getUserToken(getContext()), orderNoList,
                "received_withdraw").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Logs under receiveGoods, with prompt 100089 when handleNetworkException
                        // returns true.
                        handleError("receiveGoods", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        // The -1 default makes a status-less reply fail.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Null callback: success is silent.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // Prompt 100089 follows only when handleRespStatus returns false.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                        }
                    }
                }));
        
    }
    
    /**
     * 拒绝用户申请退款 （填写理由）
     * @param orderNo
     * @param reason
     * @param callback
     */
    public void rejectWithdraw(String orderNo, String reason, final ResultCallback callback)
    {
        // Rejects a refund request with a written reason. Offline, prompt 100086 only.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            useCase.onPrompt(100086);
            return;
        }
        // Sends orderNo, the literal state "withdraw_rejected" and the reason through
        // rejectApplyWithExcuse.
        addSubscription(shopApi.rejectApplyWithExcuse(getContext(), SessionManager.getUserToken(getContext()),
                orderNo, "withdraw_rejected", reason).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>()
                {
                    
                    @Override
                    public void onCompleted()
                    {
                        
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        // Error dropped after release.
                        if (isReleased())
                        {
                            return;
                        }
                        // Logs under rejectToApplyFor, with prompt 100089 when
                        // handleNetworkException returns true.
                        handleError("rejectToApplyFor", e);
                        if (RespStatusHandler.handleNetworkException(e, useCase))
                            useCase.onPrompt(100089);
                    }
                    
                    @Override
                    public void onNext(Bundle bundle)
                    {
                        // Release guard.
                        if (isReleased())
                        {
                            return;
                        }
                        
                        // Default -1 sends a missing status to the failure branch.
                        int status = bundle.getInt("status", -1);
                        if (1 == status)
                        {
                            // Null callback: success has no visible effect.
                            if (callback != null)
                                callback.onResult(999, null);
                        }
                        else
                        {
                            /** 更新的操作失败*/
                            if (callback != null)
                                callback.onResult(-1, null);
                            
                            String msg = bundle.getString("msg");
                            // The generic prompt is shown only if handleRespStatus did not handle
                            // the status.
                            if (!RespStatusHandler.handleRespStatus(status, useCase, msg, false))
                                useCase.onPrompt(100089);
                            // The return is the last step of the branch and changes no outcome.
                            return;
                        }
                    }
                }));
    }
    
}
