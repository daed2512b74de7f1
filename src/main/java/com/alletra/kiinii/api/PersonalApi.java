/*
 * Wraps the personal-account endpoints of one Retrofit service as RxJava Observables that each
 * emit a single Bundle. The endpoints cover addresses, the store application, wish lists,
 * favourites, reposts, private messages, feeds, home-page data and account deletion. Each public
 * method gathers the same client fields (platform, package, app version code and name, locale,
 * channel) plus a token and its own values, then hands them to one PersonalService method as form
 * fields or query arguments. A near-identical anonymous Func1 then turns the raw Response into the
 * Bundle: "status" and "msg" come from the JSON body, "data" is added only when status is 1 and
 * parsing yields something, and an unsuccessful response carries only its code under "status".
 * Within this class the only shared state is the service field; the methods do not depend on one
 * another being called first.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ApplyInfo;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.UserMainData;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PinyinUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;

/**
 * Methods here hand parsing failures to reportError, inherited from BaseApi. The returned
 * Observables are built but not subscribed, so scheduling and subscription are left to the caller.
 */
public class PersonalApi extends BaseApi {
    /**
     * Created once per PersonalApi instance from the Retrofit that RetrofitHelper.getRetrofit()
     * returns, so every request below uses that instance's base URL, client and converters.
     */
    private PersonalService service =
            RetrofitHelper.getRetrofit().create(PersonalService.class);

    
    /**
     * Adds one item to a wish list. The item's model name is translated into the numeric item_type
     * the endpoint takes, then the item and list keys are posted together. The emitted Bundle
     * carries only "status" and "msg"; there is no "data" entry.
     */
    public Observable<Bundle> addItemToWishList(final Context context, String token, String itemModel,
                                                String itemPk, String wishListPk) {
        // Stays 0 when itemModel matches none of the cases below, and the request is still sent
        // with item_type 0. A null itemModel makes the String switch throw NullPointerException
        // here, before any Observable exists.
        int itemType = 0;
        //获取该条动态的itemType
        switch (itemModel) {
            // Fixed mapping from model name to number: creation 1, buzz 2, blog 3, topic 4,
            // tutorial 5, link 6. For example, itemModel "blog" ends up as item_type=3 in the
            // posted form.
            case "creation":
                itemType = 1;
                break;
            case "buzz":
                itemType = 2;
                break;
            case "blog":
                itemType = 3;
                break;
            case "topic":
                itemType = 4;
                break;
            case "tutorial":
                itemType = 5;
                break;
            case "link":
                itemType = 6;
                break;
            default:
                // An unmatched model is only logged; execution falls through to build the request
                // with itemType 0.
                Log.e("PersonalApi", "addItemToWishList()# can't match this type:" + itemModel);
                break;
        }

        // The map becomes the form body through @FieldMap. Retrofit writes each value with its
        // string form, so ints such as item_type travel as decimal text. Retrofit rejects a null
        // value in a field map, which applies to token, itemPk and wishListPk here.
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        // Version code and name are read from the running app through the Context. This is why
        // every method in the class needs a Context even when it sends nothing else
        // device-specific.
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        para.put("item_type", itemType);
        para.put("item_pk", itemPk);
        para.put("wishlist_id", wishListPk);

        // map runs once for the single Response that the Retrofit call emits. A network failure
        // never reaches this function; it arrives as onError on the returned Observable.
        return service.addWishListItem(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                // Only a response that RetrofitHelper.isResponseSuccessful accepts is parsed as
                // JSON. Any other response skips the body and stores only the code, so "msg" is
                // absent in that case.
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        // status is read before msg and both are stored only after both reads
                        // succeed. If either read throws, the Bundle comes back without "status",
                        // and Bundle.getInt("status") then yields 0.
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("addItemToWishList API", e);
                    }
                } else {
                    // The code from getResponseCode goes under the same "status" key that normally
                    // holds the body's status. Callers therefore read one int that is either the
                    // server's JSON status or this response code.
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        })
                ;
    }

    /**
     * Submits the store application form. When the server answers status 1, the emitted Bundle
     * also carries the stored application as an ApplyInfo under "data". The final parameters
     * differ from the others only in being declared final; the mapper captures none of them.
     */
    public Observable<Bundle> submitApply(final Context context, final String token, String name, final String brand,
                                          final String product_source, final String occupation, final String product_category,
                                          final String province, final String city, final String email, final String qq,
                                          String phone, String introduction) {
        // The common client fields come first; keys put later in the map do not clash with them
        // because every key is distinct.
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        para.put("name", name);
        para.put("brand", brand);
        para.put("product_source", product_source);
        para.put("occupation", occupation);
        para.put("product_category", product_category);
        para.put("province", province);
        para.put("city", city);
        para.put("email", email);
        para.put("qq", qq);
        para.put("phone", phone);
        // Of the applicant fields, only introduction passes through StringUtils.nullToEmpty before
        // entering the map. The others go in exactly as given, and Retrofit rejects any null value
        // in a @FieldMap.
        para.put("introduction", StringUtils.nullToEmpty(introduction));

        // Posts to the apply endpoint. The same path is also read with a GET in getApplyInfo
        // below.
        return service.submitApply(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        // status 1 is the only value that leads to parsing "data". Any other
                        // status still stores "msg" and "status" below, so the server's message
                        // reaches the caller either way.
                        if (status == 1) {
                            // The "data" member is taken out as a string and parsed again by Gson
                            // into ApplyInfo. A null result leaves "data" unset instead of storing
                            // null.
                            ApplyInfo info = GsonUtils.fromJson(JsonUtils.getJsonString(res, "data"), ApplyInfo.class);
                            if (info != null) {
                                result.putSerializable("data", info);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        // A failure to parse "data" after status 1 also skips the msg and status
                        // puts below, so the caller sees an empty Bundle.
                        reportError("apply API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * id不为负数的话，是用来更新地址
     */
    public Observable<Bundle> createOrUpdateAddress(final Context context, String token, final int id, String receiver, String province,
                                                    String city, String address, String postcode, String phone, boolean isDefault) {
        // Builds the same form for creating and for updating an address. The id field decides
        // which of the two the server receives.
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // The threshold is zero inclusive. For example, id -1 omits the field (create), while id 0
        // or 12 sends id=0 or id=12 (update). Callers that mean "new" must pass a negative number,
        // not 0.
        if (id >= 0) {
            para.put("id", id);
        }
        para.put("receiver", receiver);
        para.put("province", province);
        para.put("city", city);
        para.put("address", address);
        para.put("postal_code", postcode);
        para.put("phone", phone);
        // Sent as is_selected; Retrofit writes the boolean as "true" or "false" text in the form.
        para.put("is_selected", isDefault);

        // On status 1 the saved address comes back under "data" as an Address. The local variable
        // named address inside the mapper shadows the method's String parameter of the same name.
        return service.createOrUpdateAddress(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // The "data" member is extracted as text and deserialised by Gson. A
                            // null result means "data" stays unset even though status is 1.
                            Address address = GsonUtils.fromJson(JsonUtils.getJsonString(res, "data"), Address.class);
                            if (address != null) {
                                result.putSerializable("data", address);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createOrUpdateAddress API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }


    /**
     * Creates a wish list from a title, cover, description and tags. On status 1 the Bundle's
     * "data" holds the new list's numeric id as an int rather than a model object.
     */
    public Observable<Bundle> createWishList(final Context context, final String token, final String title, final String cover, String desc, String tags) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        para.put("title", title);
        para.put("cover", cover);
        para.put("description", desc);
        // tags is a single string sent as tag_names; any splitting or joining of several tags
        // happens outside this method.
        para.put("tag_names", tags);

        return service.createWishList(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // Two-step read: "data" is taken out of the body as a JSON string,
                            // then its "id" member is read as an int. The result is stored with
                            // putInt, so getInt("data") gives the new list's id.
                            int dataId = JsonUtils.getJsonInt(JsonUtils.getJsonString(res, "data"), "id");
                            result.putInt("data", dataId);
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createWishList API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Deletes an address by its numeric id. The Bundle carries only "status" and "msg".
     */
    public Observable<Bundle> deleteAddress(final Context context, String token, int addressId) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // addressId goes into the form as decimal text; nothing here checks for negative or zero
        // values.
        para.put("id", addressId);

        return service.deleteAddress(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        // No "data" is read for this endpoint; msg is stored first and status
                        // second.
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("deleteAddress API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Performs a favourite-style action on one item. The action, the item's model and the item's
     * key are all path segments of the URL, so only the client fields and token go in the form
     * body.
     */
    public Observable<Bundle> favourite(final Context context, String token, String favType, String itemModel, String itemPk) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // favType, itemModel and itemPk fill the {favour_type}, {item_model} and {item_pk}
        // segments in that order. Retrofit URL-encodes each path value, and a null path value
        // makes it throw.
        return service.favouriteItem(favType, itemModel, itemPk, para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("favourite API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Lists every saved address of the user. This is a GET, so the client fields go in as query
     * arguments in the order PersonalService.getAddresses declares them.
     */
    public Observable<Bundle> getAllAddresses(final Context context, String token) {
        // The argument order must match the interface: pf, pn, appvc, appvn, lc, chn, token.
        // Swapping two Strings would compile but send wrong values.
        return service.getAddresses("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            ArrayList<Address> dataList = new ArrayList<>();
                            // Here "data" is expected to be a JSON array directly in the body.
                            // This differs from getMyFriends and getMyList, where the array sits
                            // inside a "data" object.
                            JSONArray array = JsonUtils.getJsonArray(res, "data");
                            // For an empty or missing array, "data" is never put, so an empty
                            // address list and a parse miss look the same to the caller: status 1
                            // and no "data".
                            if (JsonUtils.isNotEmptyArray(array)) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is re-serialised to text and parsed by
                                    // Gson on its own. Unlike the friend and publish loops, the
                                    // result is added without a null check.
                                    Address address = GsonUtils.fromJson(array.getJSONObject(i).toString(), Address.class);
                                    dataList.add(address);
                                }
                                // Stored as a Serializable ArrayList, so callers read it back with
                                // getSerializable("data") and cast it to ArrayList<Address>.
                                result.putSerializable("data", dataList);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getAlllAddress API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * 获取商店的申请信息
     */
    public Observable<Bundle> getApplyInfo(final Context context, String token) {
        // Reads the current application through a GET on the same path that submitApply posts to.
        // A status-1 answer with a parseable body yields an ApplyInfo under "data".
        return service.getApplyInfo("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // Same parse as in submitApply: "data" is taken out as text, converted
                            // by Gson, and stored only when non-null.
                            ApplyInfo info = GsonUtils.fromJson(JsonUtils.getJsonString(res, "data"), ApplyInfo.class);
                            if (info != null) {
                                result.putSerializable("data", info);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getApplyForInfo API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Fetches one page of friends from the listing endpoint whose path segment is type, and adds
     * pinyin sort keys to each friend. Unlike the other methods, type comes before the Context in
     * the parameters.
     */
    public Observable<Bundle> getMyFriends(String type, final Context context, String token, int pageIndex, int pageSize) {
        // type fills the {type} path segment; pageIndex and pageSize go out as the page and count
        // query parameters.
        return service.listWorkshop(type, "aPhone", "com.alletra.kiinii",
                ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN",
                "ofw", token, pageIndex, pageSize).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // Two-level read: the "data" object is taken out as a string, and its
                            // "friends" member is read from that as an array.
                            JSONArray array =
                                    JsonUtils.getJsonArray(JsonUtils.getJsonString(res, "data"), "friends");
                            ArrayList<Friend> arrayList = new ArrayList<>();
                            // An empty or missing friends array leaves "data" unset, the same way
                            // an empty page does elsewhere in this class.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Elements that Gson turns into null are skipped, so the
                                    // stored list can be shorter than the JSON array.
                                    Friend friend = GsonUtils.fromJson(array.get(i).toString(),
                                            Friend.class);
                                    if (friend != null) {
                                        // Both keys come from the username: a pinyin form via
                                        // PinyinUtils.getPinyin and a first letter via
                                        // getFirstLetter. They are computed on the client for
                                        // every friend before the friend is added.
                                        friend.setPy(PinyinUtils.getPinyin(friend.getUsername()));
                                        friend.setFletter(PinyinUtils.getFirstLetter(friend.getUsername()));
                                        arrayList.add(friend);
                                    }
                                }

                                // Stored as a Serializable ArrayList<Friend>; the pinyin fields
                                // are set on the same objects that the caller receives.
                                result.putSerializable("data", arrayList);
                            }

                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getMyFriend API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * 获取"我的列表"
     */
    public Observable<Bundle> getMyList(final Context context, String token, int pageIndex, int pageSize, String order) {
        // Uses the shared workshop listing endpoint with type fixed to "wishlist" and an empty id.
        // The only values the caller picks are the page, its size and the order.
        return service.getWorkshopList("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token,
                pageIndex, pageSize, "wishlist", "", order).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // Like getMyFriends, the array is read from inside the "data" object,
                            // here under "items".
                            JSONArray array =
                                    JsonUtils.getJsonArray(JsonUtils.getJsonString(res, "data"), "items");
                            ArrayList<Publish> arrayList = new ArrayList<>();
                            // An empty or missing items array leaves "data" unset. Null Gson
                            // results are skipped inside the loop.
                            if (JsonUtils.isNotEmptyArray(array)) {
                                for (int i = 0; i < array.length(); i++) {
                                    Publish publish = GsonUtils.fromJson(array.get(i).toString(),
                                            Publish.class);
                                    if (publish != null) {
                                        arrayList.add(publish);
                                    }
                                }
                                // Callers read this as ArrayList<Publish> from
                                // getSerializable("data").
                                result.putSerializable("data", arrayList);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getMyList API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Hits the same workshop listing endpoint as getMyList with category as the type and an empty
     * id. Here the whole "data" object is parsed into one UserMainData instead of a list.
     */
    public Observable<Bundle> getMyPublish(final Context context, String token, int pageIndex, int pageSize, String order, String category) {
        // Query arguments follow getWorkshopList's order: client fields, token, page, count, type
        // (category), id (empty), order.
        return service.getWorkshopList("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token,
                pageIndex, pageSize, category, "", order).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // The whole "data" object becomes one UserMainData. A null result
                            // leaves "data" unset.
                            UserMainData userMainData = GsonUtils.fromJson(JsonUtils.getJsonString(res, "data"), UserMainData.class);
                            if (userMainData != null) {
                                result.putSerializable("data", userMainData);
                            }
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getMyPublish API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Fetches statistics for one item, identified by itemPK, which is sent as the id query
     * parameter.
     */
    public Observable<Bundle> getStatisticsStatus(final Context context, String token, String itemPK) {
        return service.getStatistics("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, itemPK).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // The "data" member is kept as a raw JSON string, not parsed into a
                            // model; callers get it with getString("data") and parse it
                            // themselves.
                            result.putString("data", JsonUtils.getJsonString(res, "data"));
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("getStatisticsStatus API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * 获取用户动态
     */
    public Observable<Bundle> getUserFeed(final Context context, String token, int pageIndex,
                                          int pageSize) {
        // Fetches one page of the user's activity feed. page and count come from pageIndex and
        // pageSize.
        return service.getActivities("aPhone", "com.alletra.kiinii",
                ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN",
                "ofw", token, pageIndex, pageSize).map(new
                                                                                        Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> future) {
                        Bundle result = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(future)) {
                            try {
                                String res = RetrofitHelper.getResponseBodyString(future);
                                int status = JsonUtils.getJsonInt(res, "status");
                                if (status == 1) {
                                    // JsonUtils.parseList turns the "data" member into a
                                    // List<Publish>. A null result leaves "data" unset.
                                    List<Publish> publishes =
                                            JsonUtils.parseList(JsonUtils.getJsonString(res, "data"),
                                                    Publish.class);
                                    if (publishes != null) {
                                        // The List is cast to Serializable so
                                        // Bundle.putSerializable accepts it. If the concrete list
                                        // is not Serializable, the cast throws ClassCastException,
                                        // which the catch below handles like any parse failure.
                                        result.putSerializable("data", (Serializable) publishes);
                                    }
                                }
                                result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                                result.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getUserFeed API", e);
                            }
                        } else {
                            int code = RetrofitHelper.getResponseCode(future);
                            result.putInt("status", code);
                        }

                        return result;
                    }
                })
                ;
    }

    /**
     * 统一的API
     */
    public Observable<Bundle> getUserHomeInfo(final Context context, String token, String userPK,
                                              int pageIndex, final int pageSize, String order, String tab) {
        // General entry to the workshop listing endpoint: the caller chooses tab as the type,
        // userPK as the id and the order. getMyList and getMyPublish are this call with fixed type
        // or id values.
        return service.getWorkshopList("aPhone", "com.alletra.kiinii",
                ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN",
                "ofw", token, pageIndex, pageSize, tab, userPK, order).map
                (new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> future) {
                        Bundle result = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(future)) {
                            try {
                                String res = RetrofitHelper.getResponseBodyString(future);
                                int status = JsonUtils.getJsonInt(res, "status");
                                if (status == 1) {
                                    // Parsed the same way as in getMyPublish: the whole "data"
                                    // object becomes one UserMainData, stored only when non-null.
                                    UserMainData user =
                                            GsonUtils.fromJson(JsonUtils.getJsonString(res, "data"),
                                                    UserMainData.class);
                                    if (user != null) {
                                        result.putSerializable("data", user);
                                    }
                                }
                                result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                                result.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getUserHomeInfo API", e);
                            }
                        } else {
                            int code = RetrofitHelper.getResponseCode(future);
                            result.putInt("status", code);
                        }
                        return result;
                    }
                })
                ;
    }

    /**
     * Updates an existing wish list. On status 1, "data" holds the returned list id as an int,
     * read the same way as in createWishList.
     */
    public Observable<Bundle> updateWishList(final Context context, final String token, final String wishListPk, final String title, final String cover, String desc, String tags) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        para.put("title", title);
        para.put("cover", cover);
        // wishListPk is sent twice: once as the {wishlist_pk} path segment at the service call,
        // and once here as a form field.
        para.put("wishlist_pk", wishListPk);
        para.put("description", desc);
        para.put("tag_names", tags);

        // The path segment is filled from the same wishListPk, so the URL and the form field
        // always name the same list.
        return service.updateWishList(wishListPk, para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        if (status == 1) {
                            // "data" is read as a nested JSON string, then its "id" member is
                            // read; the int is stored with putInt.
                            int dataId = JsonUtils.getJsonInt(JsonUtils.getJsonString(res, "data"), "id");
                            result.putInt("data", dataId);
                        }
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createWishList API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Deletes an item of the given model. itemModel and itemPk are path segments, so the form
     * carries only the client fields and token.
     */
    public Observable<Bundle> removeSomething(final Context context, String token, String itemModel, String itemPk) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // itemModel fills {item_model} and itemPk fills {item_pk}. The Bundle carries only
        // "status" and "msg".
        return service.deleteAction(itemModel, itemPk, para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("removeSomething API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Removes an item from a wish list. It builds the same item_type, item_pk and wishlist_id form
     * as addItemToWishList but posts it to the delete endpoint.
     */
    public Observable<Bundle> removeWishListItem(final Context context, String token, String itemModel,
                                                 String itemPk, String wishListPk) {
        // Same fallback as in addItemToWishList: stays 0 for an unmatched model, and a null
        // itemModel throws NullPointerException at the switch.
        int itemType = 0;
        //获取该条动态的itemType
        switch (itemModel) {
            case "creation":
                itemType = 1;
                break;
            case "buzz":
                itemType = 2;
                break;
            case "blog":
                itemType = 3;
                break;
            case "topic":
                itemType = 4;
                break;
            case "tutorial":
                itemType = 5;
                break;
            case "link":
                itemType = 6;
                break;
            default:
                // As in the add path, an unknown model is logged and the request still goes out
                // with item_type 0.
                Log.e("PersonalApi", "addItemToWishList()# can't match this type:" + itemModel);
                break;
        }

        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // The numeric codes must match those in addItemToWishList; changing one table without the
        // other would send a different item_type when removing than when adding.
        para.put("item_type", itemType);
        para.put("item_pk", itemPk);
        para.put("wishlist_id", wishListPk);
        // Both wish-list item calls post the same set of keys; only the endpoint path differs.
        return service.deleteWishListItem(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("removeWishListItem API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        })
                ;
    }

    /**
     * Performs a share-style action such as a repost. shareType, itemModel and itemPk fill the
     * three path segments of PersonalService.performAction.
     */
    public Observable<Bundle> reprint(final Context context, String token, String shareType, String itemModel,
                                      String itemPk) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        // performAction and favouriteItem use the same URL shape with a different first segment
        // name. Either could build the request for a given action string.
        return service.performAction(shareType, itemModel, itemPk, para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("reprint API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Sends a private message with its text and the sender's display title. The recipient is
     * addressed by name or by numeric id, never both.
     */
    public Observable<Bundle> sendMessages(final Context context, String token, String content,
                                           String toName, int toId, String fromName) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        para.put("token", token);
        para.put("text", content);
        para.put("from_title", fromName);
        // A recipient name that StringUtils.isNotBlank accepts wins. For example, toName "alice"
        // with toId 7 sends only toname=alice; a blank toName with toId 7 sends to=7.
        if (StringUtils.isNotBlank(toName)) {
            para.put("toname", toName);
        } else {
            // toId is sent whatever its value, including 0, when no usable name was given.
            para.put("to", toId);
        }

        return service.sendConversation(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("sendMessages API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    /**
     * Deletes the current account. The token is read from SessionManager instead of being passed
     * in, so the deleted account is whichever session is stored for this Context.
     */
    public Observable<Bundle> unregister(final Context context) {
        Map<String, Object> para = new HashMap<>();
        para.put("pf", "aPhone");
        para.put("pn", "com.alletra.kiinii");
        para.put("appvc", ScreenUtils.getVersionCode(context));
        para.put("appvn", ScreenUtils.getVersionName(context));
        para.put("lc", "zh_CN");
        para.put("chn", "ofw");
        // SessionManager.getUserToken is read once, when the Observable is built, not when the
        // request runs.
        para.put("token", SessionManager.getUserToken(context));

        // The Bundle holds only "status" and "msg". Nothing in this method clears the stored
        // session after the deletion.
        return service.deleteAccount(para).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> future) {
                Bundle result = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(future)) {
                    try {
                        String res = RetrofitHelper.getResponseBodyString(future);
                        int status = JsonUtils.getJsonInt(res, "status");
                        result.putString("msg", JsonUtils.getJsonString(res, "msg"));
                        result.putInt("status", status);
                    } catch (Exception e) {
                        reportError("unregister API", e);
                    }
                } else {
                    int code = RetrofitHelper.getResponseCode(future);
                    result.putInt("status", code);
                }
                return result;
            }
        });
    }

    public interface PersonalService {
        // 删除用户
        @FormUrlEncoded
        @POST("/api/accounts/delete/")
        Observable<Response<ResponseBody>> deleteAccount(
                @FieldMap Map<String, Object> para);

        // 删除一个地址
        @FormUrlEncoded
        @POST("/api/shopping/address/delete/")
        Observable<Response<ResponseBody>> deleteAddress(
                @FieldMap Map<String, Object> para);

        // 删除后台管理的一些数据
        @FormUrlEncoded
        @POST("/api/workshop/actions/delete/{item_model}/{item_pk}/")
        Observable<Response<ResponseBody>> deleteAction(
                @Path("item_model") String action,
                @Path("item_pk") String pk,
                @FieldMap Map<String, Object> para);

        // 提交商店申请信息
        @FormUrlEncoded
        @POST("/api/shopping/apply/")
        Observable<Response<ResponseBody>> submitApply(
                @FieldMap Map<String, Object> para);

        // 新建或者更新地址
        @FormUrlEncoded
        @POST("/api/shopping/address/create_or_update/")
        Observable<Response<ResponseBody>> createOrUpdateAddress(
                @FieldMap Map<String, Object> para);

        // 创建列表
        @FormUrlEncoded
        @POST("/api/workshop/wishlist/create/")
        Observable<Response<ResponseBody>> createWishList(
                @FieldMap Map<String, Object> para);

        // 获取申请信息
        @GET("/api/shopping/apply/")
        Observable<Response<ResponseBody>> getApplyInfo(
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token);

        // 获取所有地址
        @GET("/api/shopping/address/")
        Observable<Response<ResponseBody>> getAddresses(
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token);

        // 获取用户动态
        @GET("/api/streams/activities/")
        Observable<Response<ResponseBody>> getActivities(
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token,
                @Query("page") int pageIndex,
                @Query("count") int pageSize);

        //获取作品后台详情的统计信息
        @GET("/api/workshop/r/statistics/")
        Observable<Response<ResponseBody>> getStatistics(
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token,
                @Query("id") String id
        );

        // 按类型获取用户主页的各类数据
        @GET("/api/workshop/r/")
        Observable<Response<ResponseBody>> getWorkshopList(
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token,
                @Query("page") int pageIndex,
                @Query("count") int pageSize,
                @Query("type") String type,
                @Query("id") String id, // userPK
                @Query("order") String order);

        // 按类型获取好友等列表
        @GET("/api/workshop/r/{type}/")
        Observable<Response<ResponseBody>> listWorkshop(
                @Path("type") String type,
                @Query("pf") String pf,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token,
                @Query("page") int pageIndex,
                @Query("count") int pageSize);

        // 喜欢、收藏等
        @FormUrlEncoded
        @POST("/api/workshop/actions/{favour_type}/{item_model}/{item_pk}/")
        Observable<Response<ResponseBody>>
        favouriteItem(
                @Path("favour_type") String favType,
                @Path("item_model") String itemModel,
                @Path("item_pk") String itemPk,
                @FieldMap Map<String, Object> para);

        // 转载等分享操作
        @FormUrlEncoded
        @POST("/api/workshop/actions/{share_type}/{item_model}/{item_pk}/")
        Observable<Response<ResponseBody>> performAction(
                @Path("share_type") String shareType,
                @Path("item_model") String itemModel,
                @Path("item_pk") String itemPk,
                @FieldMap Map<String, Object> para);

        //将某个item添加到某个列表中
        @FormUrlEncoded
        @POST("/api/workshop/wishlist/add_item/")
        Observable<Response<ResponseBody>>
        addWishListItem(
                @FieldMap Map<String, Object> para);

        // 从列表中删除一个item
        @FormUrlEncoded
        @POST("/api/workshop/wishlist/delete_item/")
        Observable<Response<ResponseBody>>
        deleteWishListItem(
                @FieldMap Map<String, Object> para);

        // 更新列表
        @FormUrlEncoded
        @POST("/api/workshop/wishlist/{wishlist_pk}/")
        Observable<Response<ResponseBody>> updateWishList(
                @Path("wishlist_pk") String wishListPK,
                @FieldMap Map<String, Object> para);

        // 私信
        @FormUrlEncoded
        @POST("/api/workshop/r/conversations/")
        Observable<Response<ResponseBody>> sendConversation(
                @FieldMap Map<String, Object> para);
    }

}
