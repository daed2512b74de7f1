/*
 * Wraps the workshop HTTP endpoints for creating, editing, fetching, following and deleting posts,
 * and for loading category lists, and turns each raw Retrofit response into an Android Bundle.
 * Each public method gathers the same six fixed client fields (pf, pn, appvc, appvn, lc, chn),
 * plus the token in most methods. It sends them through the WorkshopService proxy built once in
 * the constructor and reduces the Response in an Rx map step. The Bundle carries an int "status",
 * a String "msg" and, for reads, a Serializable "data"; on a non-successful response only "status"
 * is set, from the response code. Exceptions thrown while reading the body are caught and handed
 * to reportError, so they reach the subscriber as an emitted Bundle rather than through onError.
 */
package com.alletra.kiinii.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.FieldMap;
import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.model.Comments;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import retrofit2.Response;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 创意工坊Api
 */

public class WorkshopApi extends BaseApi {

    /**
     * Retrofit proxy shared by every method of this instance; the methods only build arguments for
     * it and map what it emits, so they keep no other state between calls.
     */
    private WorkshopService service;

    public WorkshopApi() {
        // Retrofit reads each service method's annotations, by default when that method is first
        // called, so a malformed path or parameter annotation in WorkshopService fails at that
        // first call rather than here or at compile time.
        service = RetrofitHelper.getRetrofit().create(WorkshopService.class);
    }

    public Observable<Bundle> createCreation(Context context, String token, String title, String description,
                                             String tagNames, String classification, String subClassification,
                                             String photosSuid) {
        // Object values let ints such as appvc go in beside Strings; when Retrofit encodes the
        // form it turns each value into its string form.
        Map<String, Object> parameters = new HashMap<>();
        // These six entries are repeated verbatim in every map-building method here and again as
        // separate @Query arguments in the GET methods, so changing one client field means editing
        // each copy.
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("description", description);
        parameters.put("tag_names", tagNames);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("photos_suid", photosSuid);
        // The Func1 runs on whichever thread emits the Response, and it always returns a Bundle,
        // never null, even when parsing fails.
        return service.createCreation(parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> responseBodyResponse) {
                Bundle bundle = new Bundle();
                // When this check fails, msg is left unset and status holds the value from
                // getResponseCode, so a server status and a response code share the same key and
                // callers read both the same way.
                if (RetrofitHelper.isResponseSuccessful(responseBodyResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(responseBodyResponse);
                        // Nothing is put into the Bundle until both lookups have returned. If
                        // either throws, the Bundle comes back with neither key, and
                        // Bundle.getInt("status") then yields its default of 0.
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        // After reporting, the exception is swallowed. The Observable still emits
                        // the possibly empty Bundle and completes normally.
                        reportError("createCreation API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(responseBodyResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Posts a new topic, with the same field rules and reply handling as createCreation. html
     * carries the body. videos_vid is put unconditionally, so videosVid must be non-null here,
     * unlike in createBlog, which skips a null one.
     */
    public Observable<Bundle> createTopic(Context context, String token, String title, String html, String cover,
                                          String classification, String subClassification, String tagNames,
                                          String photosSuid, String videosVid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("html", html);
        // videos_vid is listed before cover here, but a HashMap does not keep insertion order, so
        // the position of a put in this list has no effect on the encoded body.
        parameters.put("videos_vid", videosVid);
        parameters.put("cover", cover);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("tag_names", tagNames);
        parameters.put("photos_suid", photosSuid);
        return service.createTopic(parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> rawResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createTopic API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Posts a new blog. Unlike the other create methods it has optional fields: origin_url and
     * videos_vid are sent only when non-null, and for_user_id only when forUserId passes
     * isAllDigits. type goes in as an int, and photos_suid is always sent.
     */
    public Observable<Bundle> createBlog(Context context, String token, String title, String html, String cover,
                                         String categoryName, String classification, String subClassification,
                                         int type, String tagNames, String forUserId, String forUserUsername,
                                         String forUserOccupation, String forUserUrl, String originUrl,
                                         String photosSuid, String videosVid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("html", html);
        parameters.put("cover", cover);
        parameters.put("category_name", categoryName);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("type", type);
        parameters.put("tag_names", tagNames);
        // Callers may pass null for these two only because of these checks; putting a null value
        // into the @FieldMap would make Retrofit reject the request.
        if (originUrl != null) {
            parameters.put("origin_url", originUrl);
        }
        if (videosVid != null) {
            parameters.put("videos_vid", videosVid);
        }
        if (StringUtils.isAllDigits(forUserId)) {
            // The id is sent as an Integer, so if "0042" passes isAllDigits it goes out as 42. If
            // isAllDigits accepts a digit string beyond int range, such as "9999999999",
            // Integer.parseInt throws NumberFormatException here, synchronously, before any
            // Observable is returned.
            parameters.put("for_user_id", Integer.parseInt(forUserId));
        }
        // The remaining for_user_* keys are left out of the map entirely when blank. By contrast,
        // origin_url and videos_vid are left out only when null.
        if (StringUtils.isNotBlank(forUserUrl)) {
            parameters.put("for_user_url", forUserUrl);
        }
        if (StringUtils.isNotBlank(forUserUsername)) {
            parameters.put("for_user_username", forUserUsername);
        }
        if (StringUtils.isNotBlank(forUserOccupation)) {
            parameters.put("for_user_occupation", forUserOccupation);
        }
        // photos_suid is put unconditionally after the optional fields, so photosSuid must be
        // non-null.
        parameters.put("photos_suid", photosSuid);
        return service.createBlog(parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> rawResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");
                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createBlog API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Posts a new buzz. videosVid is a primitive long, so videos_vid is always present; a caller
     * with no video still sends a number, for example 0 goes out as "0". text, photos and every
     * link_* value are put unconditionally and must be non-null.
     */
    public Observable<Bundle> createBuzz(Context context, String token, String text, String photos,
                                         String linkUrl, String linkTitle, String linkPhoto, String linkDigest,
                                         long videosVid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("text", text);
        parameters.put("photos", photos);
        // Autoboxed to Long and written by Retrofit in its string form, so 123L becomes the field
        // value "123".
        parameters.put("videos_vid", videosVid);
        parameters.put("link_url", linkUrl);
        parameters.put("link_title", linkTitle);
        parameters.put("link_photo", linkPhoto);
        parameters.put("link_digest", linkDigest);
        return service.createBuzz(parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> responseBodyResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(responseBodyResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(responseBodyResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createBuzz API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(responseBodyResponse));
                }
                return bundle;
            }
        });
    }

    public Observable<Bundle> getBlogDetail(Context context, String token, final String blog_pk) {
        // Argument order must match getBlog's parameter list exactly. All of them except appvc are
        // Strings, so swapping two would still compile and send wrong values.
        return service.getBlog(blog_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                // Only status 1 is read as carrying data. Any other value still
                                // copies msg and status, so callers tell outcomes apart by status
                                // alone.
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    // A blank data string skips PostDetail entirely, so the Bundle
                                    // can hold status 1 with no "data" key; readers must check
                                    // that the key is present.
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post blog;
                                        // The one PostDetail.Post type is used for all seven
                                        // detail getters in this class (blog, buzz, link, topic,
                                        // tutorial, creation, wishlist); only the key read from
                                        // data changes.
                                        blog = GsonUtils.fromJson(JsonUtils.getJsonString(data, "blog"), PostDetail.Post.class);
                                        postDetail.setPost(blog);
                                        Sogoker author;
                                        // Each sub-object is parsed separately. If any parse
                                        // throws, control jumps to the catch, and since
                                        // putSerializable comes after all three setters, no
                                        // partial PostDetail is ever stored.
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                // msg and status are put after the data block, so a parsing
                                // exception leaves both out, and getInt("status") then returns 0.
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                // blog_pk is logged before the report so the failing id is
                                // recorded with it; it is declared final so the anonymous Func1
                                // can capture it.
                                BuglyLog.e("PostApi", "getBlogDetail()#blog_pk:" + blog_pk);
                                reportError("getCreationDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one buzz. Same flow and Bundle contract as getBlogDetail, with the post read from
     * "buzz".
     */
    public Observable<Bundle> getBuzzDetail(Context context, String token, final String buzz_pk) {
        return service.getBuzz(buzz_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post buzz;
                                        // Only this key differs from getBlogDetail: the post must
                                        // sit under "buzz" inside data.
                                        buzz = GsonUtils.fromJson(JsonUtils.getJsonString(data, "buzz"), PostDetail.Post.class);
                                        postDetail.setPost(buzz);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                BuglyLog.e("PostApi", "getBuzzDetail()#buzz_pk:" + buzz_pk);
                                reportError("getBuzzDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one link. Same flow and Bundle contract as getBlogDetail, with the post read from
     * "link".
     */
    public Observable<Bundle> getLinkDetail(Context context, String token, final String link_pk) {
        return service.getLink(link_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post link;
                                        // A link is parsed into the same PostDetail.Post shape as
                                        // a blog. Gson ignores JSON members that Post does not
                                        // declare, so link-only fields are dropped.
                                        link = GsonUtils.fromJson(JsonUtils.getJsonString(data, "link"), PostDetail.Post.class);
                                        postDetail.setPost(link);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                BuglyLog.e("PostApi", "getLinkDetail()#link_pk:" + link_pk);
                                reportError("getLinkDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one topic. Same flow and Bundle contract as getBlogDetail, with the post read from
     * "topic".
     */
    public Observable<Bundle> getTopicDetail(Context context, String token, final String topic_pk) {
        return service.getTopic(topic_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post topic;
                                        // Gson leaves Post fields missing from the topic JSON at
                                        // their Java defaults, so readers of the PostDetail see
                                        // null, 0 or false for them.
                                        topic = GsonUtils.fromJson(JsonUtils.getJsonString(data, "topic"), PostDetail.Post.class);
                                        postDetail.setPost(topic);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                BuglyLog.e("PostApi", "getTopicDetail()#topic_pk:" + topic_pk);
                                reportError("getTopicDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one tutorial. Same flow and Bundle contract as getBlogDetail, with the post read
     * from "tutorial".
     */
    public Observable<Bundle> getTutorialDetail(Context context, String token, final String tutorial_pk) {
        return service.getTutorial(tutorial_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post tutorial;
                                        tutorial = GsonUtils.fromJson(JsonUtils.getJsonString(data, "tutorial"), PostDetail.Post.class);
                                        postDetail.setPost(tutorial);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                // The log tag and message text are labels only; changing them
                                // affects what the logs show, not the Bundle.
                                BuglyLog.e("PostApi", "getTutorialDetail()#tutorial_pk:" + tutorial_pk);
                                reportError("getTutorialDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one creation. Unlike the other detail getters, creation_pk comes before token, so
     * callers must not swap these two String arguments. Parsing and the Bundle contract match
     * getBlogDetail, except that no id is logged when parsing fails.
     */
    public Observable<Bundle> getCreationDetail(Context context, String creation_pk, String token) {
        return service.getCreation(creation_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post creation;
                                        creation = GsonUtils.fromJson(JsonUtils.getJsonString(data, "creation"), PostDetail.Post.class);
                                        postDetail.setPost(creation);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }
                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getCreationDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Fetches one wishlist with one page of its items, ordered by sort. Same flow and Bundle
     * contract as getBlogDetail, with the post read from "wishlist".
     */
    public Observable<Bundle> getWishListDetail(Context context, String token, final String wishlist_pk,
                                                 int currentPage, int perPage, String sort) {
        // perPage maps to the count query and currentPage to page, in that order in getWishlist.
        // For example, currentPage 2 and perPage 20 add count=20&page=2 and then order=<sort>.
        // Being ints, count and page are always sent, while a null sort leaves order out.
        return service.getWishlist(wishlist_pk, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, perPage, currentPage, sort)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                int status = JsonUtils.getJsonInt(responseString, "status");

                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(responseString, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        PostDetail postDetail = new PostDetail();
                                        PostDetail.Post wishlist;
                                        wishlist = GsonUtils.fromJson(JsonUtils.getJsonString(data, "wishlist"), PostDetail.Post.class);
                                        postDetail.setPost(wishlist);
                                        Sogoker author;
                                        author = GsonUtils.fromJson(JsonUtils.getJsonString(data, "sogoker"), Sogoker.class);
                                        postDetail.setSogoker(author);
                                        Comments comments;
                                        comments = GsonUtils.fromJson(JsonUtils.getJsonString(data, "comments"), Comments.class);
                                        postDetail.setComments(comments);
                                        bundle.putSerializable("data", postDetail);
                                    }
                                }

                                String msg = JsonUtils.getJsonString(responseString, "msg");
                                bundle.putString("msg", msg);
                                bundle.putInt("status", status);
                            } catch (Exception e) {
                                BuglyLog.e("PostApi", "getWishListDetail()#wishlist_pk:" + wishlist_pk);
                                reportError("getWishListDetail API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    public Observable<Bundle> followWishList(Context context, String token,
                                              final String wishlist_pk, final String action_type) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("pf", "aPhone");
        urlParams.put("pn", "com.alletra.kiinii");
        urlParams.put("appvc", ScreenUtils.getVersionCode(context));
        urlParams.put("appvn", ScreenUtils.getVersionName(context));
        urlParams.put("lc", "zh_CN");
        urlParams.put("chn", "ofw");
        urlParams.put("token", token);
        return service.followWishlist(action_type, wishlist_pk, urlParams).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> rawResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        // Both path values are logged with the failure, which is why both
                        // parameters are declared final for capture by the Func1.
                        BuglyLog.e("PostApi", "followWishList()#wishlist_pk:" + wishlist_pk
                                + ",actionType:" + action_type);
                        reportError("followWishList API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Updates an existing creation by posting the same fields as createCreation to the creation's
     * own path, with creationPk filling {creation_pk}. Every field is put unconditionally, so none
     * may be null.
     */
    public Observable<Bundle> modifyCreation(Context context, String token, String creationPk, String title,
                                             String description, String tagNames, String classification,
                                             String subClassification, String photosSuid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("description", description);
        parameters.put("tag_names", tagNames);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("photos_suid", photosSuid);
        return service.updateCreation(creationPk, parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> account_t) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(account_t)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(account_t);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("modifyCreation API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(account_t));
                }
                return bundle;
            }
        });
    }

    /**
     * Updates a blog using createBlog's optional-field rules, except that it neither takes nor
     * sends photos_suid. forOccupation feeds the for_user_occupation field.
     */
    public Observable<Bundle> modifyBlog(Context context, String token, String blogPk, String title,
                                         String html, String cover, String categoryName,
                                         String classification, String subClassification,
                                         int type, String tagNames, String forUserId,
                                         String forUserUsername, String forOccupation,
                                         String forUserUrl, String originUrl, String videosVid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("html", html);
        parameters.put("cover", cover);
        parameters.put("category_name", categoryName);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("type", type);
        parameters.put("tag_names", tagNames);
        if (originUrl != null) {
            parameters.put("origin_url", originUrl);
        }
        if (videosVid != null) {
            parameters.put("videos_vid", videosVid);
        }
        // Same conversion as in createBlog: only a value that passes isAllDigits is sent, as an
        // Integer, and a digit string beyond int range makes parseInt throw before the Observable
        // exists.
        if (StringUtils.isAllDigits(forUserId)) {
            parameters.put("for_user_id", Integer.parseInt(forUserId));
        }
        if (StringUtils.isNotBlank(forUserUrl)) {
            parameters.put("for_user_url", forUserUrl);
        }
        if (StringUtils.isNotBlank(forUserUsername)) {
            parameters.put("for_user_username", forUserUsername);
        }
        if (StringUtils.isNotBlank(forOccupation)) {
            parameters.put("for_user_occupation", forOccupation);
        }
        // blogPk fills {blog_pk} in updateBlog, which is the same path getBlog reads with GET;
        // only the HTTP method and the form body differ.
        return service.updateBlog(blogPk, parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> rawResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");
                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("modifyBlog API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Updates a topic. Unlike createTopic it sends no photos_suid. videos_vid is put
     * unconditionally, so videosVid must be non-null.
     */
    public Observable<Bundle> modifyTopic(Context context, String token, String topicPk, String title,
                                          String html, String cover, String classification,
                                          String subClassification, String tagNames, String videosVid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        parameters.put("title", title);
        parameters.put("html", html);
        parameters.put("cover", cover);
        parameters.put("classification", classification);
        parameters.put("sub_classification", subClassification);
        parameters.put("tag_names", tagNames);
        parameters.put("videos_vid", videosVid);
        // The updateTopic path, like the createTopic one, has no leading slash, so Retrofit
        // resolves it against the base URL's path rather than starting from the host root.
        return service.updateTopic(topicPk, parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> rawResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("createTopic API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                }
                return bundle;
            }
        });
    }

    /**
     * Loads the sub-classifications under one parent. parent_model and parent_pk fill the {type}
     * and {val} path segments, and return_type goes as the returnType query. No token is sent. On
     * status 1, the values of the data object, not its keys, become an ArrayList of Category under
     * "data".
     */
    public Observable<Bundle> getCreationCategory(Context context, String parent_model, String parent_pk,
                                                  String return_type) {
        return service.getSubClassifications(parent_model, parent_pk, "aPhone", "com.alletra.kiinii",
                ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN", "ofw", return_type)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                // A blank body leaves the Bundle completely empty, with no status
                                // key, even though isResponseSuccessful passed; callers reading
                                // getInt("status") see 0.
                                if (StringUtils.isNotBlank(responseString)) {
                                    int status = JsonUtils.getJsonInt(responseString, "status");
                                    if (status == 1) {
                                        ArrayList<Category> categories = new ArrayList<>();
                                        // data must be a JSON object, not an array. For example
                                        // {"a":{...},"b":{...}} yields two Category entries, and
                                        // the keys a and b are discarded.
                                        JSONObject data = JsonUtils.parseJsonObject(JsonUtils.getJsonString(responseString, "data"));
                                        // The list order is the order in which data.keys()
                                        // iterates.
                                        Iterator<String> it = data.keys();
                                        while (it.hasNext()) {
                                            // getString hands each nested value's JSON text to
                                            // GsonUtils.fromJson. If anything in the loop throws,
                                            // no data, msg or status is stored, because all three
                                            // are put after the loop.
                                            Category category = GsonUtils.fromJson(data.getString(it.next()), Category.class);
                                            categories.add(category);
                                        }
                                        bundle.putSerializable("data", categories);
                                    }
                                    String msg = JsonUtils.getJsonString(responseString, "msg");
                                    bundle.putString("msg", msg);
                                    bundle.putInt("status", status);
                                }
                            } catch (Exception e) {
                                reportError("getCreationCategory API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Loads the category list for one model. model fills the {type} segment of the category
     * endpoint, and returnType is sent as the query of the same name. No token is sent. The body
     * is parsed exactly as in getCreationCategory.
     */
    public Observable<Bundle> getBlogCategory(Context context, String model, String returnType) {
        return service.getCategories(model, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", returnType)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> rawResponse) {
                        Bundle bundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(rawResponse)) {
                            try {
                                String responseString = RetrofitHelper.getResponseBodyString(rawResponse);
                                if (StringUtils.isNotBlank(responseString)) {
                                    int status = JsonUtils.getJsonInt(responseString, "status");
                                    if (status == 1) {
                                        ArrayList<Category> categories = new ArrayList<>();
                                        JSONObject data = JsonUtils.parseJsonObject(JsonUtils.getJsonString(responseString, "data"));
                                        Iterator<String> it = data.keys();
                                        while (it.hasNext()) {
                                            Category category = GsonUtils.fromJson(data.getString(it.next()), Category.class);
                                            categories.add(category);
                                        }
                                        bundle.putSerializable("data", categories);
                                    }
                                    String msg = JsonUtils.getJsonString(responseString, "msg");
                                    bundle.putString("msg", msg);
                                    bundle.putInt("status", status);
                                }
                            } catch (Exception e) {
                                reportError("getBlogCategory API", e);
                            }
                        } else {
                            bundle.putInt("status", RetrofitHelper.getResponseCode(rawResponse));
                        }
                        return bundle;
                    }
                });
    }

    /**
     * Deletes one item by posting the fixed client fields and token as a form. item_model and
     * item_pk fill the path segments, so one method serves any model. For example "blog" and "42"
     * target api/workshop/actions/delete/blog/42/. The reply is reduced to status and msg.
     */
    public Observable<Bundle> deleteItem(Context context, String token, String item_model, String item_pk) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pf", "aPhone");
        parameters.put("pn", "com.alletra.kiinii");
        parameters.put("appvc", ScreenUtils.getVersionCode(context));
        parameters.put("appvn", ScreenUtils.getVersionName(context));
        parameters.put("lc", "zh_CN");
        parameters.put("chn", "ofw");
        parameters.put("token", token);
        return service.deleteItem(item_model, item_pk, parameters).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> responseBodyResponse) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(responseBodyResponse)) {
                    try {
                        String responseString = RetrofitHelper.getResponseBodyString(responseBodyResponse);
                        int status = JsonUtils.getJsonInt(responseString, "status");
                        String msg = JsonUtils.getJsonString(responseString, "msg");

                        bundle.putString("msg", msg);
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        reportError("deleteItem API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(responseBodyResponse));
                }
                return bundle;
            }
        });
    }


    public interface WorkshopService {

        // ====== 发表相关 ======

        @POST("/api/workshop/creation/create/") @FormUrlEncoded
        Observable<Response<ResponseBody>> createCreation(@FieldMap Map<String, Object> parameters);

        /**
         * No leading slash here, unlike createCreation. Retrofit resolves this path relative to
         * the base URL's path, while a "/api/..." path starts at the host root; the two land on
         * the same URL only when the base URL has no path beyond the root.
         */
        @POST("api/workshop/topic/create/") @FormUrlEncoded
        Observable<Response<ResponseBody>> createTopic(@FieldMap Map<String, Object> parameters);

        @POST("/api/workshop/blog/create/") @FormUrlEncoded
        Observable<Response<ResponseBody>> createBlog(@FieldMap Map<String, Object> parameters);

        @POST("/api/workshop/buzz/create/") @FormUrlEncoded
        Observable<Response<ResponseBody>> createBuzz(@FieldMap Map<String, Object> parameters);


        // ====== 编辑相关 ======

        @POST("api/workshop/actions/delete/{item_model}/{item_pk}/") @FormUrlEncoded
        Observable<Response<ResponseBody>> deleteItem(@Path("item_model") String item_model,
                                     @Path("item_pk") String item_pk,
                                     @FieldMap Map<String, Object> urlParams);

        // ====== 详情相关 ======

        @GET("/api/workshop/creation/{creation_pk}/")
        Observable<Response<ResponseBody>> getCreation(@Path("creation_pk") String creation_pk,
                                      @Query("pf") String pf,
                                      @Query("pn") String pn,
                                      @Query("appvc") int appvc,
                                      @Query("appvn") String appvn,
                                      @Query("lc") String lc,
                                      @Query("chn") String chn,
                                      @Query("token") String token);

        /**
         * Retrofit URL-encodes path values by default, so reserved characters such as "/" in
         * blog_pk are escaped rather than adding path levels.
         */
        @GET("/api/workshop/blog/{blog_pk}/")
        Observable<Response<ResponseBody>> getBlog(@Path("blog_pk") String blog_pk,
                                  @Query("pf") String pf,
                                  @Query("pn") String pn,
                                  @Query("appvc") int appvc,
                                  @Query("appvn") String appvn,
                                  @Query("lc") String lc,
                                  @Query("chn") String chn,
                                  @Query("token") String token);

        @GET("/api/workshop/buzz/{buzz_pk}/")
        Observable<Response<ResponseBody>> getBuzz(@Path("buzz_pk") String buzz_pk,
                                  @Query("pf") String pf,
                                  @Query("pn") String pn,
                                  @Query("appvc") int appvc,
                                  @Query("appvn") String appvn,
                                  @Query("lc") String lc,
                                  @Query("chn") String chn,
                                  @Query("token") String token);

        @GET("/api/workshop/link/{link_pk}/")
        Observable<Response<ResponseBody>> getLink(@Path("link_pk") String link_pk,
                                  @Query("pf") String pf,
                                  @Query("pn") String pn,
                                  @Query("appvc") int appvc,
                                  @Query("appvn") String appvn,
                                  @Query("lc") String lc,
                                  @Query("chn") String chn,
                                  @Query("token") String token);

        @GET("/api/workshop/topic/{topic_pk}/")
        Observable<Response<ResponseBody>> getTopic(@Path("topic_pk") String topic_pk,
                                   @Query("pf") String pf,
                                   @Query("pn") String pn,
                                   @Query("appvc") int appvc,
                                   @Query("appvn") String appvn,
                                   @Query("lc") String lc,
                                   @Query("chn") String chn,
                                   @Query("token") String token);

        /**
         * appvc is a primitive int, so the version code is always in the URL; the other client
         * fields are Strings and disappear from the URL when null.
         */
        @GET("/api/workshop/tutorial/{tutorial_pk}/")
        Observable<Response<ResponseBody>> getTutorial(@Path("tutorial_pk") String tutorial_pk,
                                      @Query("pf") String pf,
                                      @Query("pn") String pn,
                                      @Query("appvc") int appvc,
                                      @Query("appvn") String appvn,
                                      @Query("lc") String lc,
                                      @Query("chn") String chn,
                                      @Query("token") String token);

        /**
         * count, page and order follow token. Retrofit appends queries in declaration order, so
         * the URL ends with something like ...&token=t&count=20&page=2&order=s.
         */
        @GET("/api/workshop/wishlist/{wishlist_pk}/")
        Observable<Response<ResponseBody>> getWishlist(@Path("wishlist_pk") String wishlist_pk,
                                      @Query("pf") String pf,
                                      @Query("pn") String pn,
                                      @Query("appvc") int appvc,
                                      @Query("appvn") String appvn,
                                      @Query("lc") String lc,
                                      @Query("chn") String chn,
                                      @Query("token") String token,
                                      @Query("count") int count,
                                      @Query("page") int page,
                                      @Query("order") String sort);

        /**
         * follow_type is a free path segment: whatever string the caller passes becomes part of
         * the URL. For example "x" with pk "7" gives /api/workshop/actions/x/wishlist/7/.
         */
        @POST("/api/workshop/actions/{follow_type}/wishlist/{wishlist_pk}/") @FormUrlEncoded
        Observable<Response<ResponseBody>> followWishlist(@Path("follow_type") String follow_type,
                                         @Path("wishlist_pk") String wishlist_pk,
                                         @FieldMap Map<String, Object> urlParams);


        // ====== 编辑相关 ======

        @POST("/api/workshop/creation/{creation_pk}/") @FormUrlEncoded
        Observable<Response<ResponseBody>> updateCreation(@Path("creation_pk") String creationPk, @FieldMap Map<String, Object> parameters);

        /**
         * Same path as getBlog; only the POST method and the form body set this update apart from
         * the fetch.
         */
        @POST("/api/workshop/blog/{blog_pk}/") @FormUrlEncoded
        Observable<Response<ResponseBody>> updateBlog(@Path("blog_pk") String blogPk, @FieldMap Map<String, Object> parameters);

        @POST("api/workshop/topic/{topic_pk}/") @FormUrlEncoded
        Observable<Response<ResponseBody>> updateTopic(@Path("topic_pk") String blogPk, @FieldMap Map<String, Object> parameters);


        // ====== 数据相关 ======

        @GET("/api/workshop/data/category/{type}/")
        Observable<Response<ResponseBody>> getCategories(@Path("type") String model,
                                        @Query("pf") String pf,
                                        @Query("pn") String pn,
                                        @Query("appvc") int appvc,
                                        @Query("appvn") String appvn,
                                        @Query("lc") String lc,
                                        @Query("chn") String chn,
                                        @Query("returnType") String returnType);

        /**
         * Takes two path values, the parent model in {type} and parent_pk in {val}, followed by
         * the client fields and returnType as queries. Like getCategories, it declares no token
         * parameter, so these lookups are sent without one.
         */
        @GET("/api/workshop/data/classification/{type}/parent_classification/{val}/")
        Observable<Response<ResponseBody>> getSubClassifications(@Path("type") String parent_model,
                                                @Path("val") String parent_pk,
                                                @Query("pf") String pf,
                                                @Query("pn") String pn,
                                                @Query("appvc") int appvc,
                                                @Query("appvn") String appvn,
                                                @Query("lc") String lc,
                                                @Query("chn") String chn,
                                                @Query("returnType") String returnType);

    }

}
