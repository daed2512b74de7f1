/*
 * Wraps the shopping server's cart, order, refund, shipping-fee, logistics and review endpoints as
 * RxJava Observables that each emit one Android Bundle. Every public method builds the same client
 * identity parameters (platform, package name, version code and name read through the Context,
 * language, channel) plus the caller's token. It hands them to the Retrofit proxy held in the
 * service field and maps the raw HTTP response into a Bundle. The mapping reads the JSON body's
 * integer status and msg, and parses the data payload only when status equals 1. When the HTTP
 * response is not successful, the Bundle holds only a status taken from the response code.
 * Retrofit sends the request when the returned Observable is subscribed, so the caller chooses
 * threads and handles transport errors in its subscriber.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ExpressList;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.SellerExpressFee;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 订单获取相关API
 */
public class OrderApi extends BaseApi {

    /**
     * Retrofit endpoint declarations. GET calls take the client parameters as separate query
     * arguments, while FormUrlEncoded POST calls take them from a FieldMap that OrderApi fills, so
     * map keys must match the server's form field names exactly. Every method returns the
     * undecoded Response<ResponseBody>, which lets OrderApi check the HTTP outcome and parse the
     * body itself. modifyOrder and cancelRefund post to the same order path and differ only in
     * which OrderApi methods call them.
     */
    public interface OrderService {

        /**
         * 获取购物车列表API
         */
        @GET("/api/shopping/carts/")
        Observable<Response<ResponseBody>> listCarts(@Query("pf") String platform,
                                                     @Query("pn") String packageName,
                                                     @Query("appvc") int appVersionCode,
                                                     @Query("appvn") String appVersionName,
                                                     @Query("lc") String language,
                                                     @Query("chn") String channel,
                                                     @Query("token") String token,
                                                     @Query("page") int page,
                                                     @Query("count") int count);

        /**
         * 添加购物车
         */
        @FormUrlEncoded
        @POST("/api/shopping/carts/")
        Observable<Response<ResponseBody>> addToCart(@FieldMap Map<String,Object> data);

        /**
         * 根据SUID获取用户的订单详情
         *
         * @param orderSuid 订单SUID。
         */
        @GET("/api/shopping/order/{order_suid}/")
        Observable<Response<ResponseBody>> getOrder(@Path("order_suid") String orderSuid,
                                                    @Query("pf") String platform,
                                                    @Query("pn") String packageName,
                                                    @Query("appvc") int appVersionCode,
                                                    @Query("appvn") String appVersionName,
                                                    @Query("lc") String language,
                                                    @Query("chn") String channel,
                                                    @Query("token") String token);

        /**
         * 获取用户订单列表API
         */
        @GET("/api/shopping/orders/")
        Observable<Response<ResponseBody>> listOrders(@Query("pf") String platform,
                                                      @Query("pn") String packageName,
                                                      @Query("appvc") int appVersionCode,
                                                      @Query("appvn") String appVersionName,
                                                      @Query("lc") String language,
                                                      @Query("chn") String channel,
                                                      @Query("token") String token,
                                                      @Query("status") String orderStatus,
                                                      @Query("page") int page,
                                                      @Query("count") int count);

        /**
         * 获取用户订单商家评价列表API
         */
        @GET("/api/shopping/reviews/")
        Observable<Response<ResponseBody>> listAppraises(@Query("pf") String platform,
                                                        @Query("pn") String packageName,
                                                        @Query("appvc") int appVersionCode,
                                                        @Query("appvn") String appVersionName,
                                                        @Query("lc") String language,
                                                        @Query("chn") String channel,
                                                        @Query("token") String token,
                                                        @Query("rating") String rating,
                                                        @Query("page") int page,
                                                        @Query("count") int count);


        /**
         * 获取运费模板列表。
         */
        @GET("/api/shopping/expressfees/")
        Observable<Response<ResponseBody>> listExpressFees(@Query("pf") String platform,
                                                        @Query("pn") String packageName,
                                                        @Query("appvc") int appVersionCode,
                                                        @Query("appvn") String appVersionName,
                                                        @Query("lc") String language,
                                                        @Query("chn") String channel,
                                                        @Query("token") String token,
                                                        @Query("cart_suid") String cart_suid,
                                                        @Query("cartitem_ids") String cartitem_ids,
                                                        @Query("address_id") int address_id);

        /**
         * 创建订单接口
         */
        @FormUrlEncoded
        @POST("/api/shopping/order/create/")
        Observable<Response<ResponseBody>> createOrder(@FieldMap Map<String,Object> data);

        /**
         * 创建订单评论接口
         */
        @FormUrlEncoded
        @POST("/api/shopping/reviews/create/{order_suid}/")
        Observable<Response<ResponseBody>> createAppraise(@Path("order_suid") String order_suid, @FieldMap Map<String,Object> data);

        /**
         * 修改订单状态接口
         */
        @FormUrlEncoded
        @POST("/api/shopping/order/{order_suid}/")
        Observable<Response<ResponseBody>> modifyOrder(@Path("order_suid") String order_suid, @FieldMap Map<String,Object> data);

        /**
         * 获取商家地址列表
         */
        @GET("/api/shopping/expresses/")
        Observable<Response<ResponseBody>> listExpresses(@Query("pf") String platform,
                                                           @Query("pn") String packageName,
                                                           @Query("appvc") int appVersionCode,
                                                           @Query("appvn") String appVersionName,
                                                           @Query("lc") String language,
                                                           @Query("chn") String channel,
                                                           @Query("token") String token,
                                                           @Query("sellerid") String sellerid,
                                                           @Query("page") int page,
                                                           @Query("count") int count);

        /**
         * 获取物流信息查询接口
         */
        @GET("/api/shopping/logistic/query/")
        Observable<Response<ResponseBody>> queryLogistics(@Query("pf") String platform,
                                                      @Query("pn") String packageName,
                                                      @Query("appvc") int appVersionCode,
                                                      @Query("appvn") String appVersionName,
                                                      @Query("lc") String language,
                                                      @Query("chn") String channel,
                                                      @Query("token") String token,
                                                      @Query("express_company") String express_company,
                                                      @Query("logistic_code") String logistic_code);

        /**
         * 取消退货申请接口
         */
        @FormUrlEncoded
        @POST("/api/shopping/order/{order_suid}/")
        Observable<Response<ResponseBody>> cancelRefund(@Path("order_suid") String order_suid, @FieldMap Map<String,Object> data);

    }

    /**
     * Created once per OrderApi instance from the Retrofit object returned by
     * RetrofitHelper.getRetrofit(). Each of the fifteen public methods below sends its request
     * through this one proxy.
     */
    private OrderService service = RetrofitHelper.getRetrofit().create(OrderService.class);

    /**
     * Fetches one page of the user's shopping carts, passing page and count straight through as
     * query values. When status is 1, the Bundle also carries has_next for paging and data as a
     * List<ShoppingCart> parsed from data.object_list.
     */
    public Observable<Bundle> getShopList(final Context context, String token, int page, int count){

        // The package name, language and channel are fixed literals repeated in every method of
        // this class, so changing one of them means editing each method.
        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        // Version code and name are read through the Context on every call, before the request is
        // built, so context must be non-null here even though the request itself is deferred.
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        // The arguments are positional and all three of packageName, language and channel are
        // Strings, so their order must match the listCarts parameter order exactly. A swapped pair
        // would compile and silently send values under the wrong query names.
        return service.listCarts("aPhone",
                packageName,
                appVersionCode,
                appVersionName,
                language,
                channel,
                token,page,count
                        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  // Runs once per emitted response, on whatever thread delivers
                                  // the response to map.
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      // A fresh Bundle is built for each response, so a key is
                                      // present only if the branch that sets it actually ran.
                                      Bundle result = new Bundle();
                                      // HTTP-level failures skip body parsing. In that branch,
                                      // status holds the value of RetrofitHelper.getResponseCode
                                      // rather than the server's JSON status, so a caller sees
                                      // both kinds of failure under the same key.
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              int status = JsonUtils.getJsonInt(body, "status");
                                              // A JSON status of 1 is the only value treated as
                                              // success. Any other value still records msg and
                                              // status, but no data and no has_next.
                                              if (status == 1) {
                                                  String dataJsonStr = JsonUtils.getJsonString(body, "data");

                                                  // When has_next is missing from the Bundle, a
                                                  // caller's Bundle.getBoolean("has_next") returns
                                                  // false, which ends paging.
                                                  boolean has_next = JsonUtils.getJsonBoolean(dataJsonStr, "has_next");
                                                  result.putBoolean("has_next",has_next);

                                                  // The cart list sits in data.object_list, one level
                                                  // below the top-level data field, unlike
                                                  // getExpressFee, where data itself is the array.
                                                  JSONArray objectListJsonArray = JsonUtils.getJsonArray(dataJsonStr, "object_list");
                                                  List<ShoppingCart> data=JsonUtils.parseArray(objectListJsonArray, ShoppingCart.class);
                                                  // A null parse result leaves the data key absent
                                                  // rather than stored as null; a caller's
                                                  // getSerializable("data") returns null in both
                                                  // cases.
                                                  if(data!=null) {
                                                      // The cast relies on the List returned by
                                                      // JsonUtils.parseArray implementing Serializable. If
                                                      // it did not, the ClassCastException would be caught
                                                      // below, and msg and status would be skipped.
                                                      result.putSerializable("data", (Serializable) data);
                                                  }
                                              }
                                              // msg and status are written after the data block.
                                              // If parsing throws, the catch skips them and emits
                                              // a Bundle with no status key, and a caller's
                                              // getInt("status") then returns Bundle's default of
                                              // 0.
                                              result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              // The failure goes to the inherited reportError with
                                              // a label naming the endpoint. The partly filled
                                              // Bundle is still returned, so the Observable emits
                                              // normally instead of signalling onError.
                                              reportError("getShopList API", e);
                                          }
                                      } else {

                                          // For example, a response that
                                          // RetrofitHelper.isResponseSuccessful rejects produces a
                                          // Bundle whose only key is status, holding the value
                                          // getResponseCode returns for it, with no msg.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Posts a cart change through addToCart, sending cart_action as the form field action. The
     * endpoint therefore serves whatever actions the server accepts. The result carries only msg
     * and status, even on success.
     */
    public Observable<Bundle> handleShoppingCart(final Context context, String token, String cart_action, String cart_suid,
                                                 int amount, String product_suid){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        // Form fields go into a HashMap passed as a Retrofit FieldMap. Retrofit converts each
        // value to a string when it encodes the form, and it rejects any entry whose value is
        // null.
        Map<String, Object> data = new HashMap<>();
        // The same seven identity fields head every POST in this class, under the same keys that
        // the GET methods use as query names.
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        // A null cart_action or token would put a null value into the FieldMap, which Retrofit
        // refuses when it builds the request. Both must therefore be non-null.
        data.put("action", cart_action);
        // suid and product_suid are added only when non-null. For example, with cart_suid null and
        // product_suid set, the form carries product_suid and no suid field at all.
        if(cart_suid!=null) {
            data.put("suid", cart_suid);
        }
        // amount is a primitive int and is sent on every call, including 0.
        data.put("amount", amount);
        if(product_suid!=null) {
            data.put("product_suid", product_suid);
        }

        // The mapping here parses no data payload; it keeps only msg and status, or the response
        // code on HTTP failure.
        return service.addToCart(data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      Bundle result = new Bundle();
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              // A failure while reading the body or status is
                                              // caught below, leaving the Bundle without msg or
                                              // status.
                                              int status = JsonUtils.getJsonInt(body, "status");
                                              result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              reportError("handleShoppingCart API", e);
                                          }
                                      } else {

                                          // As in the other methods, the HTTP code takes the place
                                          // of the JSON status, with no msg.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Sends the same request as handleShoppingCart plus a specification field. Unlike suid and
     * product_suid, specification is put without a null check, so the caller must pass a non-null
     * value or Retrofit rejects the FieldMap.
     */
    public Observable<Bundle> handleShoppingCartSpecification(final Context context, String token, String cart_action, String cart_suid,
                                                 int amount, String product_suid,String specification){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        data.put("action", cart_action);
        // Map insertion order does not matter here, because a HashMap does not preserve it for
        // encoding anyway.
        data.put("specification", specification);
        if(cart_suid!=null) {
            data.put("suid", cart_suid);
        }
        data.put("amount", amount);
        if(product_suid!=null) {
            data.put("product_suid", product_suid);
        }

        // Response handling matches handleShoppingCart: only msg and status reach the Bundle.
        return service.addToCart(data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                               @Override
                                               public Bundle call(Response<ResponseBody> response) {

                                                   Bundle result = new Bundle();
                                                   if (RetrofitHelper.isResponseSuccessful(response)) {
                                                       try {
                                                           String body = RetrofitHelper.getResponseBodyString(response);
                                                           int status = JsonUtils.getJsonInt(body, "status");
                                                           result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                                           result.putInt("status", status);
                                                       } catch (Exception e) {
                                                           reportError("handleShoppingCart API", e);
                                                       }
                                                   } else {

                                                       // A non-successful HTTP response yields a Bundle
                                                       // holding only status.
                                                       result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                   }
                                                   return result;
                                               }
                                           }

        );

    }

    /**
     * Lists one page of orders filtered by an integer status and returns data as a List<Order>
     * taken from data.object_list. Unlike getShopList, has_next is not copied into the Bundle, so
     * callers cannot page from this result alone.
     */
    public Observable<Bundle> getOrders(final Context context, String token, int ordersStatus, int page, int count){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        // a negative status requests orders of every status
        String ordersStatusStr = ordersStatus>=0?String.valueOf(ordersStatus):"";

        // ordersStatus 3 is sent as the query value "3", while any negative value takes the other
        // branch of the conditional above.
        return service.listOrders("aPhone",
                packageName,
                appVersionCode,
                appVersionName,
                language,
                channel,
                token,ordersStatusStr,page,count
                        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      Bundle result = new Bundle();
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              int status = JsonUtils.getJsonInt(body, "status");
                                              // Only status 1 leads to reading data. Other
                                              // statuses still record msg and status below.
                                              if (status == 1) {

                                                  String dataJsonStr = JsonUtils.getJsonString(body, "data");

                                                  // A blank data string skips the list parse but is
                                                  // not an error. msg and status are still recorded,
                                                  // and data stays absent.
                                                  if (StringUtils.isNotBlank(dataJsonStr)) {
                                                    JSONArray objectListJsonArray = JsonUtils.getJsonArray(dataJsonStr, "object_list");
                                                    // A null or unparseable object_list is passed on to
                                                    // JsonUtils.parseArray. A null result leaves data
                                                    // unset, and a thrown exception skips msg and
                                                    // status.
                                                    List<Order> data = JsonUtils.parseArray(objectListJsonArray, Order.class);
                                                    if (data != null) {
                                                      result.putSerializable("data", (Serializable) data);
                                                    }
                                                  }

                                              }
                                              result.putString("msg" ,JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              reportError("getOrders API", e);
                                          }
                                      } else {

                                          // On HTTP failure the Bundle holds only the response
                                          // code under status.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Fetches a single order whose suid fills the {order_suid} path segment. On status 1, data is
     * decoded with Gson into one Order object rather than a list.
     */
    public Observable<Bundle> getOrderDetail(final Context context, String token, String suid){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        // suid comes first here because it is the path argument of getOrder, ahead of the platform
        // value.
        return service.getOrder(suid,
                "aPhone",
                packageName,
                appVersionCode,
                appVersionName,
                language,
                channel,
                token
                ).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      Bundle result = new Bundle();
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              int status = JsonUtils.getJsonInt(body, "status");
                                              if (status == 1) {
                                                  String dataJsonStr = JsonUtils.getJsonString(body, "data");

                                                  // A blank data string leaves data unset while msg
                                                  // and status are still recorded.
                                                  if (StringUtils.isNotBlank(dataJsonStr)) {
                                                      Order data = GsonUtils.fromJson(dataJsonStr,Order.class);
                                                      // The Order is stored without a null check. Even if
                                                      // GsonUtils returns null, a caller's
                                                      // getSerializable("data") still yields null, just as
                                                      // when the key is absent.
                                                      result.putSerializable("data", data);
                                                  }

                                              }
                                              result.putString("msg" ,JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              reportError("getShopOrderDetail API", e);
                                          }
                                      } else {

                                          // On HTTP failure only the response code is stored.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Requests shipping fee options for cart items delivered to an address. cartItemIds is sent as
     * one query string, so combining several ids into it is up to the caller. addressId is a
     * primitive int and is always sent.
     */
    public Observable<Bundle> getExpressFee(final Context context, String token, String cartSuid, String cartItemIds,int addressId){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        return service.listExpressFees("aPhone",
                                        packageName,
                                        appVersionCode,
                                        appVersionName,
                                        language,
                                        channel,token,cartSuid,cartItemIds,addressId
        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                  @Override
                  public Bundle call(Response<ResponseBody> response) {

                      Bundle result = new Bundle();
                      if (RetrofitHelper.isResponseSuccessful(response)) {
                          try {
                              String body = RetrofitHelper.getResponseBodyString(response);
                              int status = JsonUtils.getJsonInt(body, "status");
                              if (status == 1) {
                                  // Here data is read directly as a JSON array of SellerExpressFee
                                  // objects, not as an object wrapping object_list as in the paged
                                  // list calls. A missing or non-array value leaves data unset.
                                  JSONArray eids = JsonUtils.getJsonArray(body, "data");
                                  if (eids != null) {
                                      List<SellerExpressFee> data=JsonUtils.parseArray(eids,SellerExpressFee.class);
                                      if(data!=null) {
                                          result.putSerializable("data", (Serializable) data);
                                      }
                                  }


                              }
                              // msg and status are recorded whether or not the array was present.
                              result.putString("msg" ,JsonUtils.getJsonString(body,"msg"));
                              result.putInt("status", status);
                          } catch (Exception e) {
                              reportError("getExpressFee API", e);
                          }
                      } else {

                          // On HTTP failure only the response code is stored.
                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                      }
                      return result;
                  }
              }

        );

    }

    /**
     * Submits a new order for the chosen cart items and returns the created order's suid as the
     * String under data. Some fields are renamed on the wire: address_id becomes delivery_to and
     * seller_express_fee_id becomes express_method. Every value is put without a null check, so
     * cart_suid, cartitem_ids, comment and token must all be non-null for Retrofit to build the
     * form.
     */
    public Observable<Bundle> createOrder(final Context context,String token, int address_id, String cart_suid, String cartitem_ids,
                                                double price, String comment,int express_payment_method,int seller_express_fee_id){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        // delivery_to and the two payment and express values are primitive ints, so they are
        // always present, including 0.
        data.put("delivery_to", address_id);
        data.put("cart_suid", cart_suid);
        data.put("cartitem_ids", cartitem_ids);
        // price is a double and is passed to Retrofit's string conversion as given, with no
        // rounding or formatting applied here.
        data.put("price", price);
        data.put("comment", comment);
        data.put("express_payment_method", express_payment_method);
        data.put("express_method", seller_express_fee_id);

        return service.createOrder(data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                    @Override
                                                    public Bundle call(Response<ResponseBody> response) {

                                                        Bundle result = new Bundle();
                                                        if (RetrofitHelper.isResponseSuccessful(response)) {
                                                            try {
                                                                String body = RetrofitHelper.getResponseBodyString(response);
                                                                int status = JsonUtils.getJsonInt(body, "status");
                                                                if (status == 1) {
                                                                    // On success, data is a JSON object rather than a
                                                                    // list.
                                                                    String dataJsonStr = JsonUtils.getJsonString(body, "data");

                                                                    // Only the suid field of the data object is kept.
                                                                    // Any other fields of the created order are
                                                                    // discarded, and a blank data string leaves the data
                                                                    // key absent.
                                                                    if (!StringUtils.isBlank(dataJsonStr)) {
                                                                        String suid = JsonUtils.getJsonString(dataJsonStr, "suid");
                                                                        result.putString("data", suid);
                                                                    }

                                                                }
                                                                // msg and status are recorded for any JSON status,
                                                                // so a rejected order still reports the server's
                                                                // message.
                                                                result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                                                result.putInt("status", status);
                                                            } catch (Exception e) {
                                                                reportError("createOrder API", e);
                                                            }
                                                        } else {

                                                            // On HTTP failure only the response code is stored,
                                                            // and no suid is available.
                                                            result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                        }
                                                        return result;
                                                    }
                                                }

        );

    }

    /**
     * Changes an order's state by posting the status argument as the form field action to the
     * order's own path. Inside the callback, the name status refers to the int declared there from
     * the JSON body, not to this String parameter.
     */
    public Observable<Bundle> modifyOrder(final Context context,String token,  String suid, String status){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        // suid is not part of the form; it goes into the {order_suid} path segment of modifyOrder.
        data.put("token", token);
        data.put("action", status);

        return service.modifyOrder(suid,data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                    @Override
                                                    public Bundle call(Response<ResponseBody> response) {

                                                        Bundle result = new Bundle();
                                                        if (RetrofitHelper.isResponseSuccessful(response)) {
                                                            try {
                                                                String body = RetrofitHelper.getResponseBodyString(response);
                                                                int status = JsonUtils.getJsonInt(body, "status");
                                                                if (status == 1) {
                                                                    JsonUtils.getJsonString(body, "data");
                                                                }
                                                                // The result exposes only msg and status, so callers
                                                                // must refetch the order to see its new state.
                                                                result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                                                result.putInt("status", status);
                                                            } catch (Exception e) {
                                                                reportError("modifyOrder API", e);
                                                            }
                                                        } else {

                                                            // On HTTP failure only the response code is stored.
                                                            result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                        }
                                                        return result;
                                                    }
                                                }

        );

    }

    /**
     * Posts a refund request for an order through the same modifyOrder endpoint. The action is
     * chosen by the caller, and the refund details are sent as extra form fields. Every field is
     * put without a null check, so each String argument must be non-null.
     */
    public Observable<Bundle> refundOrder(final Context context,String token,  String suid, String action,
                                          String goods_status, String need_goods, double total_fee, String reason, String memo){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        data.put("action", action);
        data.put("goods_status", goods_status);
        data.put("need_goods", need_goods);
        // total_fee is a double and goes through Retrofit's string conversion unchanged.
        data.put("total_fee", total_fee);
        data.put("reason", reason);
        data.put("memo", memo);

        // Reuses the modifyOrder endpoint; only the form fields distinguish this request from a
        // plain state change.
        return service.modifyOrder(suid,data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                   @Override
                                                   public Bundle call(Response<ResponseBody> response) {

                                                       Bundle result = new Bundle();
                                                       if (RetrofitHelper.isResponseSuccessful(response)) {
                                                           try {
                                                               String body = RetrofitHelper.getResponseBodyString(response);
                                                               int status = JsonUtils.getJsonInt(body, "status");
                                                               // No data is parsed; the Bundle carries msg and
                                                               // status for any JSON status.
                                                               result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                                               result.putInt("status", status);
                                                           } catch (Exception e) {
                                                               reportError("refundOrder API", e);
                                                           }
                                                       } else {

                                                           // On HTTP failure only the response code is stored.
                                                           result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                       }
                                                       return result;
                                                   }
                                               }

        );

    }

    /**
     * Sends the fixed action cancel_withdraw through cancelRefund, which posts to the same order
     * path as modifyOrder. Apart from the action value, the form is the same as the one
     * modifyOrder sends.
     */
    public Observable<Bundle> cancelToRefunding(final Context context,String token,  String suid){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        // The action value is hard-coded, so callers supply only the token and the order suid.
        data.put("action", "cancel_withdraw");

        return service.cancelRefund(suid,data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                     @Override
                                                     public Bundle call(Response<ResponseBody> response) {

                                                         Bundle result = new Bundle();
                                                         if (RetrofitHelper.isResponseSuccessful(response)) {
                                                             try {
                                                                 String body = RetrofitHelper.getResponseBodyString(response);
                                                                 int status = JsonUtils.getJsonInt(body, "status");
                                                                 // Only msg and status are returned; there is no data
                                                                 // key.
                                                                 result.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                                                 result.putInt("status", status);
                                                             } catch (Exception e) {
                                                                 reportError("cancelToRefunding API", e);
                                                             }
                                                         } else {

                                                             // On HTTP failure only the response code is stored.
                                                             result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                         }
                                                         return result;
                                                     }
                                                 }

        );

    }

    /**
     * Posts an order's express company and tracking identifier under the fixed action withdrawed.
     * express_company, other_express_company and express_suid are all put without null checks, so
     * the caller must pass a non-null value for each.
     */
    public Observable<Bundle> commitExpressInfo(final Context context,String token,  String suid,
                                          String expressCompany, String otherExpressCompany, String expressSuid){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        data.put("token", token);
        // The fixed action is the only value here that differs from a caller-driven modifyOrder
        // form, apart from the three express fields.
        data.put("action", "withdrawed");
        data.put("express_company", expressCompany);
        data.put("other_express_company", otherExpressCompany);
        data.put("express_suid", expressSuid);

        return service.modifyOrder(suid,data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                    @Override
                                                    public Bundle call(Response<ResponseBody> response) {

                                                        Bundle result = new Bundle();
                                                        if (RetrofitHelper.isResponseSuccessful(response)) {
                                                            try {
                                                                String body = RetrofitHelper.getResponseBodyString(response);
                                                                int status = JsonUtils.getJsonInt(body, "status");
                                                                if (status == 1) {
                                                                    JsonUtils.getJsonString(body, "data");
                                                                }
                                                                // msg and status are recorded regardless of the JSON
                                                                // status.
                                                                result.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                                                result.putInt("status", status);
                                                            } catch (Exception e) {
                                                                reportError("commitExpressInfo API", e);
                                                            }
                                                        } else {

                                                            // On HTTP failure only the response code is stored.
                                                            result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                        }
                                                        return result;
                                                    }
                                                }

        );

    }

    /**
     * Requests a seller's address list but keeps only the first entry. From object_list[0] it
     * reads the address field and decodes it with Gson into a single Address, so data never holds
     * a list. With page 1 and an empty object_list, data stays unset while msg and status are
     * still recorded.
     */
    public Observable<Bundle> getSellerAddress(final Context context,String token, String sellerid, int page, int count){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        return service.listExpresses("aPhone",
                packageName,appVersionCode,appVersionName,language,channel,token,sellerid,page,count
                        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      Bundle result = new Bundle();
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              int status = JsonUtils.getJsonInt(body,"status");
                                              if(status == 1) {
                                                  String dataStr = JsonUtils.getJsonString(body,"data");
                                                  if(StringUtils.isNotBlank(dataStr)){
                                                      JSONArray dataArray=JsonUtils.getJsonArray(dataStr,"object_list");
                                                      // The length check makes get(0) below safe from an
                                                      // out-of-range index. Entries after the first are
                                                      // ignored.
                                                      if(dataArray!=null && dataArray.length() > 0){

                                                          // The cast assumes the first element is a JSON
                                                          // object. Any other element type throws
                                                          // ClassCastException into the catch, which skips msg
                                                          // and status.
                                                          JSONObject objectJsonObject = (JSONObject) dataArray.get(0);
                                                          if (objectJsonObject != null) {
                                                              // JSONObject.getString throws JSONException when the
                                                              // key is missing. If address is a nested object,
                                                              // getString returns its JSON text, which is what the
                                                              // Gson decode below expects.
                                                              String addressStr=objectJsonObject.getString("address");
                                                              Address addressObject = GsonUtils.fromJson(addressStr,Address.class);
                                                              // A null Address from the decode leaves data absent.
                                                              if(addressObject!=null){
                                                                  result.putSerializable("data", addressObject);
                                                              }
                                                          }
                                                      }
                                                  }

                                              }
                                              result.putString("msg",JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              reportError("getSellerAddress API", e);
                                          }
                                      } else {

                                          // On HTTP failure only the response code is stored.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Queries tracking events for a carrier and tracking code. On success, data is an ExpressList
     * decoded with Gson, and express_suid repeats logistic_code, so the result carries the code it
     * was fetched for.
     */
    public Observable<Bundle> queryLogistics(final Context context,String token, String express_company, String logistic_code){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        return service.queryLogistics("aPhone",
                packageName,appVersionCode,appVersionName,language,channel,token,express_company,logistic_code
        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                  @Override
                  public Bundle call(Response<ResponseBody> response) {

                      Bundle result = new Bundle();
                      if (RetrofitHelper.isResponseSuccessful(response)) {
                          try {
                              String body = RetrofitHelper.getResponseBodyString(response);
                              int status = JsonUtils.getJsonInt(body,"status");
                              if(status == 1) {
                                  String dataStr = JsonUtils.getJsonString(body,"data");
                                  if(StringUtils.isNotBlank(dataStr)){
                                          // Unlike the list methods, this decodes the whole data
                                          // object with Gson rather than extracting object_list.
                                          ExpressList data=GsonUtils.fromJson(dataStr,ExpressList.class);
                                        if(data!=null) {
                                            result.putSerializable("data", data);
                                        }
                                      // express_suid is set whenever data is non-blank, even when
                                      // the decode returned null and the data key is therefore
                                      // absent.
                                      result.putString("express_suid", logistic_code);
                                  }
                              }
                              result.putString("msg",JsonUtils.getJsonString(body,"msg"));
                              result.putInt("status", status);
                          } catch (Exception e) {
                              reportError("getShopOrderDetail API", e);
                          }
                      } else {

                          // On HTTP failure only the response code is stored, and express_suid is
                          // not echoed.
                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                      }
                      return result;
                  }
              }

        );

    }

    /**
     * Lists one page of reviews filtered by rating, which is passed as a String query value
     * unchanged. data is a List<OrderAppraise> from data.object_list, and has_next is not copied.
     */
    public Observable<Bundle> getOrderAppraises(final Context context,String token, String rating, int page, int count){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        return service.listAppraises("aPhone",
                packageName,appVersionCode,appVersionName,language,channel,token,rating,page,count
                        ).map(new Func1<Response<ResponseBody>, Bundle>() {
                                  @Override
                                  public Bundle call(Response<ResponseBody> response) {

                                      Bundle result = new Bundle();
                                      if (RetrofitHelper.isResponseSuccessful(response)) {
                                          try {
                                              String body = RetrofitHelper.getResponseBodyString(response);
                                              int status = JsonUtils.getJsonInt(body,"status");
                                              if(status == 1) {
                                                  String dataStr = JsonUtils.getJsonString(body,"data");
                                                  // A blank data string skips the parse, and msg and
                                                  // status are still recorded.
                                                  if(!StringUtils.isBlank(dataStr)){
                                                      JSONArray objectListJsonArray = JsonUtils.getJsonArray(dataStr, "object_list");
                                                      // A null result from JsonUtils.parseArray leaves
                                                      // data absent rather than storing an empty list.
                                                      List<OrderAppraise> data=JsonUtils.parseArray(objectListJsonArray, OrderAppraise.class);
                                                      if(data!=null) {
                                                          result.putSerializable("data", (Serializable) data);
                                                      }
                                                  }
                                              }
                                              result.putString("msg",JsonUtils.getJsonString(body,"msg"));
                                              result.putInt("status", status);
                                          } catch (Exception e) {
                                              reportError("getOrderAppraises API", e);
                                          }
                                      } else {

                                          // On HTTP failure only the response code is stored.
                                          result.putInt("status", RetrofitHelper.getResponseCode(response));

                                      }
                                      return result;
                                  }
                              }

        );

    }

    /**
     * Posts a review with text content and an integer rating for the order whose suid fills the
     * path of createAppraise. Only msg and status come back.
     */
    public Observable<Bundle> submitAppraise(final Context context,String token, String suid,
                                             String content,int rating){

        String packageName = "com.alletra.kiinii";
        String language = "zh_CN";
        String channel = "ofw";
        int appVersionCode = ScreenUtils.getVersionCode(context);
        String appVersionName = ScreenUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        data.put("pf", "aPhone");
        data.put("pn", packageName);
        data.put("appvc", appVersionCode);
        data.put("appvn", appVersionName);
        data.put("lc", language);
        data.put("chn", channel);
        // token and content go through StringUtils.nullToEmpty before entering the map, unlike the
        // other methods here, which put token as given. The suid path value is not passed through
        // it.
        data.put("token", StringUtils.nullToEmpty(token));
        data.put("content", StringUtils.nullToEmpty(content));
        // rating is a primitive int and is always sent.
        data.put("rating", rating);

        return service.createAppraise(suid,data).map(new Func1<Response<ResponseBody>, Bundle>() {
                                                        @Override
                                                        public Bundle call(Response<ResponseBody> response) {

                                                            Bundle result = new Bundle();
                                                            if (RetrofitHelper.isResponseSuccessful(response)) {
                                                                try {
                                                                    String body = RetrofitHelper.getResponseBodyString(response);
                                                                    int status = JsonUtils.getJsonInt(body, "status");
                                                                    // No data is parsed; msg and status are recorded for
                                                                    // any JSON status.
                                                                    result.putString("msg", JsonUtils.getJsonString(body,"msg"));
                                                                    result.putInt("status", status);
                                                                } catch (Exception e) {
                                                                    reportError("createAppraise API", e);
                                                                }
                                                            } else {

                                                                // On HTTP failure only the response code is stored.
                                                                result.putInt("status", RetrofitHelper.getResponseCode(response));

                                                            }
                                                            return result;
                                                        }
                                                    }

        );

    }


}
