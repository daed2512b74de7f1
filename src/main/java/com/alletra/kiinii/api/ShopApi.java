/*
 * Wraps the shop-management REST endpoints behind RxJava observables that emit an Android Bundle
 * per response. Each public method builds a request from fixed client fields (pf, pn, appvc,
 * appvn, lc, chn), usually adds the caller's token, and calls one method of the nested Retrofit
 * interface ShopService. A Func1 passed to map then reads the raw body as JSON and copies
 * "status", usually "msg" and, for reads, a parsed model under "data" into the Bundle. Non-success
 * HTTP responses put RetrofitHelper's response code under "status" instead. Parsing exceptions are
 * caught and passed to BaseApi.reportError, so the returned Observable does not fail on a bad
 * body. No scheduler is set here, so the caller decides which threads run the request and the
 * mapping.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.model.ShopCurrentBill;
import com.alletra.kiinii.common.model.ShopDetailInfo;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.shopping.publish.fragment.PubGoodsDetailInfoFragment;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;

/**
 * Extends BaseApi only to reach reportError and onEvent. Holds no per-request state, so one
 * instance can serve any number of concurrent calls; the only field that is not constant is the
 * service proxy.
 */
public class ShopApi extends BaseApi {
    /**
     * Tag shared by the Log.d calls, the onEvent call in getShopOrdersBillInfo and the key dump in
     * reorderByNumericKey.
     */
    private final static String TAG = "k";
    /**
     * The proxy is created once, when ShopApi is constructed, from the Retrofit instance that
     * RetrofitHelper.getRetrofit returns at that moment. A later change to that instance does not
     * reach an existing ShopApi.
     */
    private final ShopService shopService = RetrofitHelper.getRetrofit().create(ShopService.class);


    /**
     * Reads the shop profile from the infos endpoint. Unlike getShopDetailInfo, which calls the
     * same path, it parses "data" into ShopDetailInfo whenever the body is non-empty, without
     * first requiring status 1.
     */
    public Observable<Bundle> getShopInfo(Context context, String token) {
        // The arguments are positional and must match the order of fetchShopInfo's parameters: pf,
        // pn, appvc, appvn, lc, chn, token.
        return shopService.fetchShopInfo(
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        // A fresh Bundle is built per response. Keys are only added, so a caller
                        // must treat any missing key as "not provided".
                        Bundle data = new Bundle();
                        // Only a response that RetrofitHelper reports as successful has its body
                        // parsed. Any other response goes to the else branch.
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                // The status is read before the body is checked for emptiness, and
                                // it is stored after that check either way, so "status" is set
                                // even for an empty body unless a call here throws.
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                if (!TextUtils.isEmpty(bodyString)) {
                                    String da = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(da)) {
                                        // Any value of "status" reaches this parse, including
                                        // error codes. A null result from GsonUtils.fromJson
                                        // leaves the "data" key absent rather than storing null.
                                        ShopDetailInfo get = GsonUtils.fromJson(da, ShopDetailInfo.class);
                                        if (get != null) {
                                            data.putSerializable("data", get);
                                        }
                                    }
                                    // "msg" is stored only inside the non-empty branch. An empty
                                    // body therefore yields a Bundle with "status" but no "msg".
                                    data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                }
                                data.putInt("status", status);
                            } catch (Exception e) {
                                // When anything in the try block throws, the Bundle is still
                                // returned, but it may lack "status". Bundle.getInt then reads the
                                // default 0 for a caller that does not check containsKey.
                                reportError("getShopInfo API", e);
                            }
                        } else {
                            // Here "status" holds what RetrofitHelper.getResponseCode returns for
                            // the failed response, not a server status field, so callers comparing
                            // against 1 see an HTTP-level code instead.
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Updates the shop's name, description, logo and photos through a form-encoded POST to the
     * same infos path that the two shop readers GET.
     */
    public Observable<Bundle> modifyShopInfo(
            Context context, String token, String name,
            String description, String logo,
            String photos) {
        // Form fields go through a map because updateShopInfo takes a single @FieldMap. Key order
        // in the HashMap does not matter for form encoding.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        // appvc is put as an Integer. Retrofit writes @FieldMap values through their string form,
        // so the version code is sent as plain digits.
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // nullToEmpty turns a null argument into an empty value, so every field key is still sent
        // and Retrofit's @FieldMap never meets a null value.
        params.put("name", StringUtils.nullToEmpty(name));
        params.put("description", StringUtils.nullToEmpty(description));
        params.put("logo", StringUtils.nullToEmpty(logo));
        params.put("photos", StringUtils.nullToEmpty(photos));
        return shopService.updateShopInfo(params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                // "msg" is added only when non-empty, so Bundle.getString("msg")
                                // returns null for a missing or empty message. Callers must handle
                                // that rather than expect "".
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyShopInfo API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Pages through the shop's addresses. page and count are sent as query parameters, and the
     * list comes from data.object_list only when the server status is 1.
     */
    public Observable<Bundle> getShopAddressList(Context context, String token, int page, int count) {
        return shopService.fetchAddresses(
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token, page, count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                // Only status 1 leads to parsing. Any other value still reports
                                // "msg" and "status" below, but leaves "data" out.
                                if (code == 1) {
                                    String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                    if (StringUtils.isNotBlank(cacheData)) {
                                        // object_list is read from the nested data object's JSON
                                        // text, not from the top-level body, so the response shape
                                        // is {status, msg, data: {object_list: [...]}}.
                                        JSONArray jsonList = JsonUtils.getJsonArray(cacheData, "object_list");
                                        // A missing object_list yields no "data" key instead of
                                        // passing null into parseArray.
                                        if (jsonList != null) {
                                            List<Address> tempList = JsonUtils.parseArray(jsonList, Address.class);
                                            if (tempList != null) {
                                                // putSerializable needs a Serializable, so the List
                                                // is cast. The cast succeeds only if the concrete
                                                // list JsonUtils.parseArray returns is serializable;
                                                // otherwise a ClassCastException lands in the catch.
                                                data.putSerializable("data", (Serializable) tempList);
                                            }
                                        }
                                    }
                                }
                                // "msg" is put even when the server omits it, so the key can exist
                                // with a null value here. This differs from the methods that test
                                // the message for emptiness first.
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("getShopAddressList API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Updates the receiver address of an item through a form POST to the addresses endpoint.
     * item_id tells the server which record the receiver, province, city, address and phone apply
     * to.
     */
    public Observable<Bundle> modifyOrderAddress(Context context, String token,
                                                 String item_id, String receiver,
                                                 String province, String city,
                                                 String address, String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // Every user-entered field is passed through nullToEmpty, so a null argument is sent as an
        // empty field rather than dropped.
        params.put("item_id", StringUtils.nullToEmpty(item_id));
        params.put("receiver", StringUtils.nullToEmpty(receiver));
        params.put("province", StringUtils.nullToEmpty(province));
        params.put("city", StringUtils.nullToEmpty(city));
        params.put("address", StringUtils.nullToEmpty(address));
        params.put("phone", StringUtils.nullToEmpty(phone));
        // updateAddress shares its path with fetchAddresses. Only the HTTP method (POST here, GET
        // there) separates writing from listing.
        return shopService.updateAddress(params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                // Both keys are written straight from the JSON whatever the
                                // status, so a rejected update is told apart only by the "status"
                                // value.
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyGoodsOfShop API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Loads the shop's settlement accounts. The server's "data" is parsed directly as a list of
     * ShopAmountAccount, not through an object_list wrapper.
     */
    public Observable<Bundle> getShopAmountAccount(Context context, String token) {
        return shopService.fetchSettlement(
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                // Status 1 gates parsing. Otherwise only "msg" and "status" are
                                // set.
                                if (status == 1) {
                                    String da = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(da)) {
                                        // parseList reads the "data" text itself as an array. If
                                        // the server sent an object here, what happens depends on
                                        // JsonUtils, and any exception it throws ends in the
                                        // catch.
                                        List<ShopAmountAccount> shoppingAccountList = JsonUtils.parseList(da, ShopAmountAccount.class);
                                        if (shoppingAccountList != null) {
                                            data.putSerializable("data", (Serializable) shoppingAccountList);
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getShopAmountAccount API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Creates or updates a payout account through a form POST to the settlement endpoint.
     * accountId is sent under the key "id", and type as a number.
     */
    public Observable<Bundle> modifyPaymentAccount(Context context, String token,
                                                   String accountId, String name,
                                                   int type, String alipay_account,
                                                   String bank, String bank_account) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // The account id travels under the key "id", and a null accountId is sent as an empty
        // value.
        params.put("id", StringUtils.nullToEmpty(accountId));
        params.put("name", StringUtils.nullToEmpty(name));
        // type is boxed to Integer and sent as its decimal text. It is the only non-token value in
        // this map that is not run through nullToEmpty, because an int cannot be null.
        params.put("type", type);
        params.put("alipay_account", StringUtils.nullToEmpty(alipay_account));
        params.put("bank", StringUtils.nullToEmpty(bank));
        params.put("bank_account", StringUtils.nullToEmpty(bank_account));
        // requestSettlement POSTs to the path that fetchSettlement GETs, so the HTTP method alone
        // separates the two.
        return shopService.requestSettlement(params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyGoodsOfShop API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Pages through the shop's shipping templates. It follows the address list's shape: status 1,
     * then data.object_list parsed into ShopExpressTemplate.
     */
    public Observable<Bundle> getShopExpressSetting(Context context, String token, int page, int count) {
        return shopService.fetchExpresses(
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token, page, count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                if (code == 1) {
                                    String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                    // !isBlank here plays the same role as isNotBlank in the other
                                    // list methods: whitespace-only or missing data is skipped.
                                    if (!StringUtils.isBlank(cacheData)) {
                                        JSONArray jsonList = JsonUtils.getJsonArray(cacheData, "object_list");
                                        // Unlike getShopAddressList, jsonList is passed to
                                        // parseArray without a null check. How a missing
                                        // object_list is handled is therefore up to
                                        // JsonUtils.parseArray.
                                        List<ShopExpressTemplate> tempList = JsonUtils.parseArray(jsonList, ShopExpressTemplate.class);
                                        if (tempList != null) {
                                            data.putSerializable("data", (Serializable) tempList);
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("getShopExpressSetting API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Records shipment details for an order. The order's suid fills the {order_suid} path segment,
     * and operation_type is sent as the form field "action".
     */
    public Observable<Bundle> commitExpressInfo(Context context, String token, String suid,
                                                String operation_type,
                                                String express_company, String express_suid, String
                                                        other_express_company) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // The server-side operation is chosen by "action". commitExpressInfo, modifyOrderPrice,
        // the three apply-for methods and receiveGoods all post to the same updateOrder endpoint
        // and differ only in this value and the extra fields.
        params.put("action", StringUtils.nullToEmpty(operation_type));
        params.put("express_company", StringUtils.nullToEmpty(express_company));
        params.put("express_suid", StringUtils.nullToEmpty(express_suid));
        // other_express_company is always sent, as an empty value when null, alongside
        // express_company.
        params.put("other_express_company", StringUtils.nullToEmpty(other_express_company));
        // suid goes into the URL path, not the form body. A null suid is not guarded here, and
        // Retrofit rejects a null @Path argument when the request is built.
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("commitExpressInfo API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Changes an order's total through the shared updateOrder endpoint. total_fee is sent as the
     * caller's string unchanged, so its number format is the caller's responsibility.
     */
    public Observable<Bundle> modifyOrderPrice(Context context, String token, String suid,
                                               String operation_type, String total_fee) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("action", StringUtils.nullToEmpty(operation_type));
        params.put("total_fee", StringUtils.nullToEmpty(total_fee));
        // Same endpoint as commitExpressInfo. Only the "action" value and the total_fee field tell
        // the server this is a price change.
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                // As in the other order actions, "msg" is stored only when
                                // non-empty.
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyOrderPrice API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Creates a shipping template from a name, an origin (delivery_from) and method_extras. All
     * three are sent as given strings, with null sent as an empty value.
     */
    public Observable<Bundle> createExpressTemplate(Context context, String token, String name,
                                                    String delivery_from, String method_extras) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("name", StringUtils.nullToEmpty(name));
        params.put("delivery_from", StringUtils.nullToEmpty(delivery_from));
        // method_extras is forwarded as one opaque string. Whatever structure it has is built by
        // the caller.
        params.put("method_extras", StringUtils.nullToEmpty(method_extras));
        // The POST goes to the same expresses path that getShopExpressSetting reads with GET.
        return shopService.createExpressTemplate(params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("createExpressTemplate API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Edits an existing shipping template. It sends the same fields as createExpressTemplate, but
     * the template's suid fills the {id} segment of the path.
     */
    public Observable<Bundle> modifyExpressTemplate(Context context, String token, String suid,
                                                    String name,
                                                    String delivery_from, String method_extras) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("name", StringUtils.nullToEmpty(name));
        params.put("delivery_from", StringUtils.nullToEmpty(delivery_from));
        params.put("method_extras", StringUtils.nullToEmpty(method_extras));
        // The suid picks the template in the URL, so the form body carries no id field.
        return shopService.updateExpressTemplate(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyExpressTemplate API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Deletes a shipping template by POSTing to its /delete/ sub-path. The body carries only the
     * client fields and the token, since the target is in the URL.
     */
    public Observable<Bundle> deleteExpressTemplate(Context context, String token, String suid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // A form POST is used for the delete, so the token travels in the body like the other
        // writes.
        return shopService.deleteExpressTemplate(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("deleteExpressTemplate API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Reads the same infos endpoint as getShopInfo, through fetchShopSummary. It differs by
     * parsing "data" only when status is 1, and by always storing "msg".
     */
    public Observable<Bundle> getShopDetailInfo(Context context, String token) {
        return shopService.fetchShopSummary("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                // This status gate keeps an error response's "data" from being
                                // deserialized into a ShopDetailInfo.
                                if (status == 1) {
                                    String da = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(da)) {
                                        ShopDetailInfo get = GsonUtils.fromJson(da, ShopDetailInfo.class);
                                        if (get != null) {
                                            data.putSerializable("data", get);
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getShopDetailInfo API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Reads the current billing summary into a ShopCurrentBill when status is 1.
     */
    public Observable<Bundle> getShopCurrentBillInfo(Context context, String token) {
        return shopService.fetchBilling("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                if (status == 1) {
                                    String da = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(da)) {
                                        ShopCurrentBill get = GsonUtils.fromJson(da, ShopCurrentBill.class);
                                        if (get != null) {
                                            data.putSerializable("data", get);
                                        }
                                    }
                                }
                                // Here "msg" receives the entire response text, not the "msg"
                                // field, so a caller showing "msg" to the user sees raw JSON for
                                // this call.
                                data.putString("msg", bodyString);
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getShopCurrentBillInfo API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Pages through the shop's orders. filter is passed as a query parameter. The token parameter
     * is declared final, but nothing in the mapper captures it.
     */
    public Observable<Bundle> getShopOrders(Context context, final String token, String filter, int page, int count) {
        return shopService.fetchOrders("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, filter, page, count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                // Only status 1 leads to parsing, and the orders come from
                                // data.object_list.
                                if (code == 1) {
                                    String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                    if (StringUtils.isNotBlank(cacheData)) {
                                        JSONArray jsonList = JsonUtils.getJsonArray(cacheData, "object_list");
                                        // As in getShopExpressSetting, jsonList goes to parseArray
                                        // without its own null check.
                                        List<Order> tempList = JsonUtils.parseArray(jsonList, Order.class);
                                        if (tempList != null) {
                                            data.putSerializable("data", (Serializable) tempList);
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("getShopOrders API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Lists the shop's products for one type, which fills the {type} path segment. It also reports
     * sellable and view-only counts, and it omits the product list itself when type is "all".
     */
    public Observable<Bundle> getGoodsListOfShop(Context context, String type, String token, int page, int count) {
        // fetchProductsByType declares count before page, unlike the other paged endpoints, so the
        // arguments are passed in that order here. Swapping them would silently ask for the wrong
        // page and size.
        return shopService.fetchProductsByType(
                type, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token, count, page)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                // The whole body is written to the debug log under TAG.
                                Log.d(TAG, "body:" + bodyString);
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                if (status == 1) {
                                    String serData = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(serData)) {
                                        // Both counts are stored for every type, "all" included,
                                        // as long as "data" is non-empty. Their values are
                                        // whatever JsonUtils.getJsonInt returns, including when a
                                        // key is absent.
                                        int sellable_count = JsonUtils.getJsonInt(serData, "sellable_count");
                                        data.putInt("sellable_count", sellable_count);
                                        int viewonly_count = JsonUtils.getJsonInt(serData, "viewonly_count");
                                        data.putInt("viewonly_count", viewonly_count);
                                        // For the literal type "all" only the two counts are
                                        // returned, so callers asking for "all" must not expect a
                                        // "data" list.
                                        if (!TextUtils.equals(type, "all")) {
                                            String objectList = JsonUtils.getJsonString(serData, "object_list");
                                            if (!TextUtils.isEmpty(objectList)) {
                                                // object_list is read as text and parsed with
                                                // parseList. For example, type "onsale" with two
                                                // items yields a two-element GoodsOfShop list under
                                                // "data".
                                                List<GoodsOfShop> shoppingOffsaleGoods = JsonUtils.parseList(objectList, GoodsOfShop.class);
                                                if (shoppingOffsaleGoods != null) {
                                                    data.putSerializable("data", (Serializable) shoppingOffsaleGoods);
                                                }
                                            }
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getGoodsListOfShop API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Fetches one order by suid. On status 1 the non-blank "data" object is deserialized into an
     * Order.
     */
    public Observable<Bundle> getShopOrderDetail(Context context, String token, String suid) {
        return shopService.fetchOrderDetail(suid, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                if (code == 1) {
                                    String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                    if (StringUtils.isNotBlank(cacheData)) {
                                        // There is no null check on the result here, unlike the
                                        // other single-object readers. Whatever GsonUtils.fromJson
                                        // returns is stored under "data", and a null result still
                                        // creates the key.
                                        Order order = GsonUtils.fromJson(cacheData, Order.class);
                                        data.putSerializable("data", order);
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("getShopOrdersDetail API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Saves a product from the editor's GoodsOfShop. It flattens the goods and its Product into
     * form fields, then calls createProduct when the product has no suid yet and updateProduct
     * when it has one. Both branches build the same Bundle from the reply.
     */
    public Observable<Bundle> publishGoods(Context context, String token, GoodsOfShop goods) {
        // goods and its product must be non-null. These steps run on the calling thread before any
        // Observable exists, so a NullPointerException here is thrown to the caller directly.
        Product product = goods.getProduct();
        // Product properties are sent as one JSON text field, built with a fresh Gson rather than
        // GsonUtils.
        String properties = new Gson().toJson(goods.getProduct().getProperties());
        // If serialization produced an empty string, an empty JSON object is sent in its place.
        if (TextUtils.isEmpty(properties)) {
            properties = "{}";
        }
        String express = "";
        // The express amount is sent only when express_payment_method is 0. For example, method 0
        // with express 12 sends "12", while method 1 sends an empty string whatever getExpress
        // holds.
        if (product.getExpress_payment_method() == 0) {
            express = Integer.toString(product.getExpress());
        }
        String occasion = "";
        // A negative occasion is sent as an empty string, while 0 and above go as decimal text.
        // For example, -1 gives "", 0 gives "0" and 3 gives "3".
        if (product.getOccasion() >= 0) {
            occasion = Integer.toString(product.getOccasion());
        }
        String style_names = "";
        // Style names are joined with commas in list order. The separator is added only once
        // something has been appended, so ["a","b"] gives "a,b", ["", "b"] gives "b" and
        // ["a","","b"] gives "a,,b".
        for (String name : product.getStyles()) {
            if (!TextUtils.isEmpty(style_names)) style_names += ",";
            style_names += name;
        }
        // Depending on the sales type, either the classification or the category ids are sent as the category
        int new_category, new_sub_category;
        // PubGoodsDetailInfoFragment.isInterestType decides from the sales type which pair of ids
        // fills the new_category and new_sub_category form fields.
        if (PubGoodsDetailInfoFragment.isInterestType(product.getSales_type())) {
            new_category = goods.getClassification_id();
            new_sub_category = goods.getSub_classification_id();
        } else {
            new_category = goods.getNew_category_id();
            new_sub_category = goods.getNew_sub_category_id();
        }
        // TextUtils.isEmpty treats null and "" alike, so a product with either has no suid and is
        // created rather than updated.
        if (TextUtils.isEmpty(product.getSuid())) {
            // The classification, sub_classification and support_customization_extras fields are
            // always sent empty, because the chosen ids already travel in new_category and
            // new_sub_category.
            return shopService.createProduct(
                    "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                    ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                    token, goods.getTitle(), goods.getDescription(),
                    new_category, new_sub_category,
                    "", "",
                    product.getPublish(), product.getTag_names(), product.getArt_names(),
                    style_names, product.getMaterial_names(), goods.getPhotos_suid(), product.getSales_type(),
                    product.getPrice(), product.getAmount(), product.getExpress_payment_method(), express,
                    product.getSupport_withdraw(), product.getSupport_customization(),
                    "", product.getSupport_invoice(),
                    properties, product.getRecipient(), occasion)
                    .map(new Func1<Response<ResponseBody>, Bundle>() {
                        @Override
                        public Bundle call(Response<ResponseBody> body) {
                            Bundle data = new Bundle();
                            if (RetrofitHelper.isResponseSuccessful(body)) {
                                try {
                                    String bodyString = RetrofitHelper.getResponseBodyString(body);
                                    // A blank body leaves the Bundle with neither "status" nor
                                    // "msg", even though the HTTP call succeeded.
                                    if (StringUtils.isNotBlank(bodyString)) {
                                        Log.d(TAG, "body:" + bodyString);
                                        int status = JsonUtils.getJsonInt(bodyString, "status");
                                        data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                        data.putInt("status", status);
                                    }
                                } catch (Exception e) {
                                    reportError("publicGoods API", e);
                                }
                            } else {
                                data.putInt("status", RetrofitHelper.getResponseCode(body));
                            }
                            return data;
                        }
                    });
        } else {
            // The suid is sent twice, once in the {suid} path segment and once as the "suid" form
            // field. The remaining arguments follow the same order as in createProduct.
            return shopService.updateProduct(product.getSuid(),
                    product.getSuid(), "aPhone", "com.alletra.kiinii",
                    ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context),
                    "zh_CN", "ofw", token,
                    goods.getTitle(), goods.getDescription(),
                    new_category, new_sub_category,
                    "", "", product.getPublish(),
                    product.getTag_names(), product.getArt_names(),
                    style_names, product.getMaterial_names(), goods.getPhotos_suid(), product.getSales_type(),
                    product.getPrice(), product.getAmount(), product.getExpress_payment_method(), express,
                    product.getSupport_withdraw(), product.getSupport_customization(), "",
                    product.getSupport_invoice(), properties, product.getRecipient(),
                    occasion)
                    .map(new Func1<Response<ResponseBody>, Bundle>() {
                        @Override
                        public Bundle call(Response<ResponseBody> body) {
                            Bundle data = new Bundle();
                            if (RetrofitHelper.isResponseSuccessful(body)) {
                                try {
                                    String bodyString = RetrofitHelper.getResponseBodyString(body);
                                    // Handles the reply exactly like the create branch: a blank
                                    // body leaves the Bundle empty.
                                    if (StringUtils.isNotBlank(bodyString)) {
                                        Log.d(TAG, "body:" + bodyString);
                                        int status = JsonUtils.getJsonInt(bodyString, "status");
                                        data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                        data.putInt("status", status);
                                    }
                                } catch (Exception e) {
                                    reportError("publicGoods API", e);
                                }
                            } else {
                                data.putInt("status", RetrofitHelper.getResponseCode(body));
                            }
                            return data;
                        }
                    });
        }
    }


    /**
     * Loads a lookup table of the given type from the workshop data endpoint. No token is sent.
     * When status is 1, the JSON object under "data" becomes a map ordered by its numeric keys.
     */
    public Observable<Bundle> getBaseCategory(Context context, String type) {
        return shopService.fetchWorkshopData(type,
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw")
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                // A blank body skips every key, so the caller gets an empty
                                // Bundle, without a status.
                                if (StringUtils.isNotBlank(bodyString)) {
                                    Log.d(TAG, "body:" + bodyString);
                                    int status = JsonUtils.getJsonInt(bodyString, "status");
                                    if (status == 1) {
                                        String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                        // The raw LinkedHashMap class makes Gson build a
                                        // LinkedHashMap from the data object, and the assignment
                                        // to the String-typed variable is unchecked. Values that
                                        // are JSON numbers or objects are not Strings at runtime.
                                        LinkedHashMap<String, String> tempType = new Gson().fromJson(
                                                cacheData,
                                                LinkedHashMap.class);
                                        // The map Gson built keeps the server's key order, which
                                        // is why it is re-sorted numerically before being stored.
                                        data.putSerializable("data", reorderByNumericKey(tempType));
                                    }
                                    data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                    data.putInt("status", status);
                                }
                            } catch (Exception e) {
                                reportError("getBaseCategory API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Loads the child categories of classificationId. type and classificationId fill the {type}
     * and {val} segments of the category path. The reply is processed exactly as in
     * getBaseCategory.
     */
    public Observable<Bundle> getSubCategory(Context context, String type, String classificationId) {
        return shopService.fetchSubCategories(
                type, classificationId,
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw")
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                if (StringUtils.isNotBlank(bodyString)) {
                                    Log.d(TAG, "body:" + bodyString);
                                    int status = JsonUtils.getJsonInt(bodyString, "status");
                                    if (status == 1) {
                                        String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                        LinkedHashMap<String, String> tempType = new Gson().fromJson(
                                                cacheData,
                                                LinkedHashMap.class);
                                        // The same numeric re-ordering applies, so child entries
                                        // come back ordered by their integer ids.
                                        data.putSerializable("data", reorderByNumericKey(tempType));
                                    }
                                    data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                    data.putInt("status", status);
                                }
                            } catch (Exception e) {
                                reportError("getProductsType API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Same shape as getSubCategory, but calls the classification path (parent_classification)
     * instead of the category path.
     */
    public Observable<Bundle> getSubClassification(Context context, String type, String classificationId) {
        return shopService.fetchSubClassifications(
                type, classificationId,
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw")
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                if (StringUtils.isNotBlank(bodyString)) {
                                    Log.d(TAG, "body:" + bodyString);
                                    int status = JsonUtils.getJsonInt(bodyString, "status");
                                    if (status == 1) {
                                        String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                        LinkedHashMap<String, String> tempType = new Gson().fromJson(
                                                cacheData,
                                                LinkedHashMap.class);
                                        // The classification map is ordered by numeric key like
                                        // the other two lookup tables.
                                        data.putSerializable("data", reorderByNumericKey(tempType));
                                    }
                                    data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                    data.putInt("status", status);
                                }
                            } catch (Exception e) {
                                reportError("getProductsType API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Sends only an "action" to the order's updateOrder endpoint. The request body is identical to
     * agreeApplyFor and receiveGoods, so only the operation_type the caller passes decides what
     * the server does.
     */
    public Observable<Bundle> rejectApplyFor(Context context, final String token,
                                             final String suid, final String operation_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // The action string comes unchanged from the caller, with null sent as an empty value.
        params.put("action", StringUtils.nullToEmpty(operation_type));
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("rejectToApplyFor API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Builds the same request as rejectApplyFor. Passing the agree action value rather than the
     * reject one is the caller's job.
     */
    public Observable<Bundle> agreeApplyFor(Context context, final String token,
                                            final String suid, final String operation_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("action", StringUtils.nullToEmpty(operation_type));
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("agreeToApplyFor API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Like rejectApplyFor, but also sends the caller's reason as the form field "excuse", with
     * null sent as an empty value.
     */
    public Observable<Bundle> rejectApplyWithExcuse(Context context, final String token,
                                                    final String suid, final String operation_type,
                                                    final String excuse) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("action", StringUtils.nullToEmpty(operation_type));
        // excuse is the only field that sets this request apart from rejectApplyFor's.
        params.put("excuse", StringUtils.nullToEmpty(excuse));
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("rejectToApplyFor API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Confirms receipt of goods for an order. It sends only "action" to updateOrder, the same body
     * as the two plain apply-for methods.
     */
    public Observable<Bundle> receiveGoods(Context context, final String token,
                                           final String suid, final String operation_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("action", StringUtils.nullToEmpty(operation_type));
        return shopService.updateOrder(suid, params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                String msg = JsonUtils.getJsonString(bodyString, "msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    data.putString("msg", msg);
                                }
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("receiveGoods API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * Reads the bill for one period. month fills the {period} path segment unchanged, so its
     * format must be the one the server expects. On status 1 the body also goes to onEvent before
     * "data" is parsed into a ShopMonthBillDetail.
     */
    public Observable<Bundle> getShopOrdersBillInfo(Context context, final String token, String month) {
        return shopService.fetchBillingByPeriod(month,
                "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw",
                token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int status = JsonUtils.getJsonInt(bodyString, "status");
                                if (status == 1) {
                                    // BaseApi.onEvent receives TAG and the entire raw body. It
                                    // runs only on status 1, before parsing, so it is called even
                                    // when "data" is empty.
                                    onEvent(TAG, bodyString);
                                    String da = JsonUtils.getJsonString(bodyString, "data");
                                    if (!TextUtils.isEmpty(da)) {
                                        ShopMonthBillDetail shopMonthBill = GsonUtils.fromJson(da, ShopMonthBillDetail.class);
                                        if (shopMonthBill != null) {
                                            data.putSerializable("data", shopMonthBill);
                                        }
                                    }
                                }
                                // As in getShopCurrentBillInfo, "msg" receives the whole response
                                // text rather than the server's "msg" field.
                                data.putString("msg", bodyString);
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getShopBillInfo API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }

    /**
     * Pages through the shop's reviews. The filter argument is sent as the "rating" query
     * parameter, and the list comes from data.object_list when status is 1.
     */
    public Observable<Bundle> getShopAppraises(Context context, final String token, String filter,
                                               int page, int count) {
        return shopService.fetchReviews("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN",
                "ofw", token, filter, page, count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                if (code == 1) {
                                    String cacheData = JsonUtils.getJsonString(bodyString, "data");
                                    if (!StringUtils.isBlank(cacheData)) {
                                        JSONArray jsonList = JsonUtils.getJsonArray(cacheData, "object_list");
                                        // As in the order and shipping-template lists, parseArray
                                        // receives jsonList without its own null check.
                                        List<OrderAppraise> tempList = JsonUtils.parseArray(jsonList, OrderAppraise.class);
                                        if (tempList != null) {
                                            data.putSerializable("data", (Serializable) tempList);
                                        }
                                    }
                                }
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("getShopAppraises API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }

    // Returns a copy of the map whose entries are ordered by their keys read as integers
    private LinkedHashMap reorderByNumericKey(LinkedHashMap<String, String> colorsInfo) {
        // Keys are parsed to ints, sorted ascending, then turned back into strings to look up
        // their values. For keys "10", "2" and "7" the result order is "2", "7", "10", where plain
        // string order would have put "10" first.
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        String[] array = colorsInfo.keySet().toArray(new String[0]);
        int[] tags = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // A key that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException. The exception leaves this method and is caught by the calling
            // mapper's catch, so that Bundle gets no "data", "msg" or "status".
            tags[i] = Integer.parseInt(array[i]);
        }
        // Sorts only the int copies. The map itself is never sorted; the ordered ints are used to
        // rebuild it.
        bubbleSort(tags);
        for (int i = 0; i < array.length; i++) {
            // The lookup key is the decimal form of the parsed int, so the map's keys must already
            // be written that way, for example "7". The value is fetched from the original map and
            // inserted in sorted order.
            String key = Integer.toString(tags[i]);
            // A LinkedHashMap keeps insertion order, which is what preserves the sorted sequence
            // for the caller.
            resultMap.put(key, colorsInfo.get(key));
        }
        // This loop only writes each key to the debug log and does not change the result.
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            LogUtils.debug(TAG, "key:" + key);
        }
        return resultMap;
    }

    /**
     * Sorts in place in ascending order, using at most n(n-1)/2 comparisons. Arrays of length 0 or
     * 1 are returned unchanged because the outer loop's bound, arr.length - 1, is 0 or less.
     */
    private void bubbleSort(int[] arr) {
        // After pass i the largest i+1 values sit at the end of the array, so the inner bound
        // shrinks by one each pass.
        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = 0; j < arr.length - 1 - i; j++) {
                // The strict comparison swaps only out-of-order pairs, so equal values never trade
                // places. For [3,1,2], the first pass gives [1,2,3] and the second pass finds
                // nothing to swap.
                if (arr[j] > arr[j + 1]) {
                    int temp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Changes the shelf status of several products in one POST. product_suids is sent as a single
     * string, so joining the ids is the caller's job, and action names the change.
     */
    public Observable<Bundle> setGoodsShelfStatus(Context context, String token,
                                                  String product_suids, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(context));
        params.put("appvn", ScreenUtils.getVersionName(context));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        // Both fields go through nullToEmpty, so a null list of ids is sent as an empty value
        // rather than left out.
        params.put("product_suids", StringUtils.nullToEmpty(product_suids));
        params.put("action", StringUtils.nullToEmpty(action));
        // batchUpdateProducts POSTs to the plural products path, apart from the single-product
        // create and update paths.
        return shopService.batchUpdateProducts(params)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> body) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(body)) {
                            try {
                                String bodyString = RetrofitHelper.getResponseBodyString(body);
                                int code = JsonUtils.getJsonInt(bodyString, "status");
                                data.putString("msg", JsonUtils.getJsonString(bodyString, "msg"));
                                data.putInt("status", code);
                            } catch (Exception e) {
                                reportError("modifyGoodsOfShop API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(body));
                        }
                        return data;
                    }
                });
    }


    /**
     * The service interface behind ShopApi. Every call returns Observable<Response<ResponseBody>>, which the public
     * methods above turn into a Bundle. Each path placeholder and the argument meant to fill it
     * carry the same name, for example {order_suid} and "order_suid".
     */
    public interface ShopService {
        /**
         * Same path and query set as fetchShopSummary. The two are interchangeable at the HTTP
         * level and differ only in how their callers read the reply.
         */
        @GET("/api/shopping/management/infos/")
        Observable<Response<ResponseBody>> fetchShopInfo(@Query("pf") String pf,
                                        @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn,
                                        @Query("lc") String lc, @Query("chn") String chn,
                                        @Query("token") String token);


        /**
         * Paged list. page and count are appended as query parameters after the common client
         * fields.
         */
        @GET("/api/shopping/management/addresses/")
        Observable<Response<ResponseBody>> fetchAddresses(
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn, @Query("token") String token,
                @Query("page") int page, @Query("count") int count);


        @FormUrlEncoded
        @POST("/api/shopping/management/addresses/")
        Observable<Response<ResponseBody>> updateAddress(
                @FieldMap Map<String, Object> params);


        /**
         * Takes no paging parameters. The whole settlement account list comes back in one
         * response.
         */
        @GET("/api/shopping/management/settlement/")
        Observable<Response<ResponseBody>> fetchSettlement(@Query("pf") String pf,
                                          @Query("pn") String pn,
                                          @Query("appvc") int appvc, @Query("appvn") String appvn,
                                          @Query("lc") String lc, @Query("chn") String chn,
                                          @Query("token") String token);


        /**
         * Form POST on the infos path that the two readers GET.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/infos/")
        Observable<Response<ResponseBody>> updateShopInfo(@FieldMap Map<String, Object> params);


        /**
         * Form POST on the settlement path, used to save a payout account.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/settlement/")
        Observable<Response<ResponseBody>> requestSettlement(@FieldMap Map<String, Object> params);


        /**
         * The one endpoint shared by every order action. The order is chosen by the path, and the
         * operation by the "action" entry in the map.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/order/{order_suid}/")
        Observable<Response<ResponseBody>> updateOrder(@Path("order_suid") String order_suid, @FieldMap Map<String, Object> params);


        /**
         * The filter string from getShopAppraises arrives here as the "rating" query parameter.
         */
        @GET("/api/shopping/management/reviews/")
        Observable<Response<ResponseBody>> fetchReviews(
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn, @Query("token") String token, @Query("rating") String rating,
                @Query("page") int page, @Query("count") int count);


        /**
         * Paged list of shipping templates with the same query set as fetchAddresses.
         */
        @GET("/api/shopping/management/expresses/")
        Observable<Response<ResponseBody>> fetchExpresses(
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn, @Query("token") String token,
                @Query("page") int page, @Query("count") int count);


        /**
         * Form POST on the expresses collection path, which creates a template.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/expresses/")
        Observable<Response<ResponseBody>> createExpressTemplate(@FieldMap Map<String, Object> params);


        /**
         * The template id in the path chooses which template the form fields overwrite.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/expresses/{id}/")
        Observable<Response<ResponseBody>> updateExpressTemplate(@Path("id") String id, @FieldMap Map<String, Object> params);


        /**
         * Deletion is a POST to the template's delete sub-path, not an HTTP DELETE.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/expresses/{id}/delete/")
        Observable<Response<ResponseBody>> deleteExpressTemplate(@Path("id") String id, @FieldMap Map<String, Object> params);


        /**
         * Declared separately from fetchShopInfo, but sends the identical request.
         */
        @GET("/api/shopping/management/infos/")
        Observable<Response<ResponseBody>> fetchShopSummary(@Query("pf") String pf,
                                           @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn,
                                           @Query("lc") String lc, @Query("chn") String chn,
                                           @Query("token") String token);


        /**
         * Current billing summary with only the common fields and the token.
         */
        @GET("/api/shopping/management/billing/")
        Observable<Response<ResponseBody>> fetchBilling(@Query("pf") String pf,
                                       @Query("pn") String pn,
                                       @Query("appvc") int appvc, @Query("appvn") String appvn,
                                       @Query("lc") String lc, @Query("chn") String chn,
                                       @Query("token") String token);


        /**
         * The period string is placed in the path unchanged, before the query fields.
         */
        @GET("/api/shopping/management/billing/{period}/")
        Observable<Response<ResponseBody>> fetchBillingByPeriod(@Path("period") String period,
                                               @Query("pf") String pf,
                                               @Query("pn") String pn,
                                               @Query("appvc") int appvc, @Query("appvn") String appvn,
                                               @Query("lc") String lc, @Query("chn") String chn,
                                               @Query("token") String token);


        /**
         * A single order by suid, read with GET on the same path that updateOrder POSTs to.
         */
        @GET("/api/shopping/management/order/{order_suid}/")
        Observable<Response<ResponseBody>> fetchOrderDetail(@Path("order_suid") String order_suid,
                                           @Query("pf") String pf, @Query("pn") String pn,
                                           @Query("appvc") int app_vc, @Query("appvn") String app_vn,
                                           @Query("lc") String lc, @Query("chn") String chn,
                                           @Query("token") String token);


        /**
         * Parameter order here is count then page, the reverse of the other paged endpoints, and
         * getGoodsListOfShop passes its arguments to match.
         */
        @GET("/api/shopping/management/products/{type}/")
        Observable<Response<ResponseBody>> fetchProductsByType(
                @Path("type") String type,
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token, @Query("count") int count, @Query("page") int page
        );


        /**
         * Batch update for many products at once, carrying product_suids and action in the map.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/products/")
        Observable<Response<ResponseBody>> batchUpdateProducts(@FieldMap Map<String, Object> params);


        /**
         * Each field is declared one by one, so every argument must be supplied in this order. The
         * int fields can never be null, and the String fields are sent as given by publishGoods.
         */
        @FormUrlEncoded
        @POST("/api/shopping/management/product/")
        Observable<Response<ResponseBody>> createProduct(
                @Field("pf") String pf,
                @Field("pn") String pn,
                @Field("appvc") int appvc,
                @Field("appvn") String appvn,
                @Field("lc") String lc,
                @Field("chn") String chn,
                @Field("token") String token,
                @Field("title") String title,
                @Field("description") String description,
                @Field(value = "new_category") int newCategory,
                @Field(value = "new_sub_category") int newSubCategory,
                @Field(value = "classification") String classification,
                @Field(value = "sub_classification") String subClassification,
                @Field("publish") int publish,
                @Field("tag_names") String tagNames,
                @Field("art_names") String artNames,
                @Field("style_names") String styleNames,
                @Field("material_names") String materialNames,
                @Field("photos_suid") String photosSuid,
                @Field("sales_type") int salesType,
                @Field("price") String price,
                @Field("amount") int amount,
                @Field("express_payment_method") int expressPaymentMethod,
                @Field("express") String express,
                @Field("support_withdraw") int supportWithdraw,
                @Field("support_customization") int supportCustomization,
                @Field("support_customization_extras") String supportCustomizationExtras,
                @Field("support_invoice") int supportInvoice,
                @Field("properties") String properties,
                @Field("recipient") String recipient,
                @Field("occasion") String occasion);


        @FormUrlEncoded
        @POST("/api/shopping/management/product/{suid}/")
        Observable<Response<ResponseBody>> updateProduct(@Path("suid") String suid,
                                        @Field("suid") String sUid,
                                        @Field("pf") String pf,
                                        @Field("pn") String pn,
                                        @Field("appvc") int appvc,
                                        @Field("appvn") String appvn,
                                        @Field("lc") String lc,
                                        @Field("chn") String chn,
                                        @Field("token") String token,
                                        @Field("title") String title,
                                        @Field("description") String description,
                                        @Field(value = "new_category") int
                                                newCategory,
                                        @Field(value = "new_sub_category") int
                                                newSubCategory,
                                        @Field(value = "classification") String
                                                classification,
                                        @Field(value = "sub_classification") String
                                                subClassification,
                                        @Field("publish") int publish,
                                        @Field("tag_names") String tagNames,
                                        @Field("art_names") String artNames,
                                        @Field("style_names") String styleNames,
                                        @Field("material_names") String materialNames,
                                        @Field("photos_suid") String photosSuid,
                                        @Field("sales_type") int salesType,
                                        @Field("price") String price,
                                        @Field("amount") int amount,
                                        @Field("express_payment_method") int
                                                expressPaymentMethod,
                                        @Field("express") String express,
                                        @Field("support_withdraw") int supportWithdraw,
                                        @Field("support_customization") int
                                                supportCustomization,
                                        @Field("support_customization_extras") String
                                                supportCustomizationExtras,
                                        @Field("support_invoice") int supportInvoice,
                                        @Field("properties") String properties,
                                        @Field("recipient") String recipient,
                                        @Field("occasion") String occasion);


        /**
         * The filter is a query parameter whose value is passed unchanged from getShopOrders.
         */
        @GET("/api/shopping/management/orders/")
        Observable<Response<ResponseBody>> fetchOrders(
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn,
                @Query("lc") String lc,
                @Query("chn") String chn, @Query("token") String token,
                @Query("filter") String filter, @Query("page") int page, @Query("count") int count);


        /**
         * Workshop lookup by type, sent without a token. The three lookup-table methods are the
         * only callers that omit one.
         */
        @GET("/api/workshop/data/{type}/")
        Observable<Response<ResponseBody>> fetchWorkshopData(
                @Path("type") String type,
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn);


        /**
         * type and val fill the category path's two segments, with val carrying the parent
         * classification id.
         */
        @GET("/api/workshop/data/category/{type}/parent_category/{val}/")
        Observable<Response<ResponseBody>> fetchSubCategories(
                @Path(value = "type") String type,
                @Path(value = "val") String val,
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn);


        /**
         * Same parameters as fetchSubCategories, on the classification path.
         */
        @GET("/api/workshop/data/classification/{type}/parent_classification/{val}/")
        Observable<Response<ResponseBody>> fetchSubClassifications(
                @Path(value = "type") String type,
                @Path(value = "val") String val,
                @Query("pf") String pf, @Query("pn") String pn,
                @Query("appvc") int app_vc, @Query("appvn") String app_vn, @Query("lc") String lc,
                @Query("chn") String chn);


    }
}
