/*
 * Client for the comment, favourite, notice and conversation endpoints. Each public method sends
 * the same client fields (pf, pn, appvc, appvn, lc, chn and token): as query parameters for GETs
 * and as a form map for POSTs. It then maps the Response into a Bundle. A failed HTTP reply puts
 * its code under "status". A parsed reply puts the server's "status" and "msg", and, only when
 * that status is 1, the parsed result under "data". If parsing throws, the exception goes to
 * reportError from BaseApi and the Bundle is returned as far as it got, without "status", which
 * Bundle.getInt then reads as 0.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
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

public class InteractionApi extends BaseApi {
    /**
     * Retrofit generates the implementation. Every method returns Response, so non-2xx replies are
     * emitted as values for the mapping functions rather than as errors. Each path begins with a
     * slash, so it resolves from the root of the base URL's host.
     */
    public interface InteractionService {
        /**
         * The notice type is a path segment; page selects which page of the listing is returned.
         */
        @GET("/api/workshop/r/notices/{type}")
        Observable<Response<ResponseBody>> getNotices(
                @Path("type") String type,
                @Query("pf") String clientName,
                @Query("pn") String packageName,
                @Query("appvc") int appVersionCode,
                @Query("appvn") String appVersionName,
                @Query("lc") String languageCode,
                @Query("chn") String channelCode,
                @Query("token") String token,
                @Query("page") int page);

        /**
         * Shared by getChatDialogs and getChatMessages, which differ in the "to" value they pass.
         * qtype, time, count and page are forwarded from the callers unchanged.
         */
        @GET("/api/workshop/r/conversations/")
        Observable<Response<ResponseBody>> getConversations(
                @Query("pf") String clientName,
                @Query("pn") String packageName,
                @Query("appvc") int appVersionCode,
                @Query("appvn") String appVersionName,
                @Query("lc") String languageCode,
                @Query("chn") String channelCode,
                @Query("token") String token,
                @Query("to") String to,
                @Query("qtype") String qType,
                @Query("time") String time,
                @Query("count") int count,
                @Query("page") int page);

        @FormUrlEncoded
        @POST("/api/chaffers/comment/add/")
        Observable<Response<ResponseBody>> addComment(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("/api/workshop/status/mark/{type}/")
        Observable<Response<ResponseBody>> markStatus(
                @Path("type") String type,
                @FieldMap Map<String, Object> map);

        /**
         * Reached from deleteComment, which picks the comment only through commentPk in the path.
         */
        @FormUrlEncoded
        @POST("/api/chaffers/comment/{comment_pk}/")
        Observable<Response<ResponseBody>> updateComment(
                @Path("comment_pk") String commentPk,
                @FieldMap Map<String, Object> map);

        /**
         * Used both to send a message and, with action=markasread, to mark a conversation as read.
         */
        @FormUrlEncoded
        @POST("/api/workshop/r/conversations/")
        Observable<Response<ResponseBody>> createConversation(@FieldMap Map<String, Object> map);

        /**
         * The item is named by model and primary key in the path, giving
         * /api/workshop/favoured_by/<itemModel>/<itemPk>/.
         */
        @GET("/api/workshop/favoured_by/{item_model}/{item_pk}/")
        Observable<Response<ResponseBody>> getFavouredBy(
                @Path("item_model") String itemModel,
                @Path("item_pk") String itemPk,
                @Query("pf") String clientName,
                @Query("pn") String packageName,
                @Query("appvc") int appVersionCode,
                @Query("appvn") String appVersionName,
                @Query("lc") String languageCode,
                @Query("chn") String channelCode,
                @Query("token") String token,
                @Query("page") int page);

        /**
         * item_pk is typed Object, so Retrofit turns whatever is passed into the path segment
         * through its string form.
         */
        @GET("/api/chaffers/{item_model}/{item_pk}/")
        Observable<Response<ResponseBody>> getChaffers(
                @Path("item_model") String itemModel,
                @Path("item_pk") Object itemPk,
                @Query("pf") String clientName,
                @Query("pn") String packageName,
                @Query("appvc") int appVersionCode,
                @Query("appvn") String appVersionName,
                @Query("lc") String languageCode,
                @Query("chn") String channelCode,
                @Query("token") String token,
                @Query("page") int page);
    }

    /**
     * Made once per instance in the constructor from RetrofitHelper's shared Retrofit; every call
     * below goes through it.
     */
    private InteractionService service;

    public InteractionApi() {
        service = RetrofitHelper.getRetrofit().create(InteractionService.class);
    }

    //获取评论列表
    public Observable<Bundle> getCommentList(Context context, String token, String itemModel, String itemPk, int page) {
        // GETs /api/chaffers/<itemModel>/<itemPk>/ for the given page. The comments sit two levels
        // down, at data.comments, and are stored as a List of Comment.
        return service.getChaffers(itemModel, itemPk,
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, page).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            String commentsJson = JsonUtils.getJsonString(dataJson, "comments");
                            List<Comment> commentList = JsonUtils.parseList(commentsJson, Comment.class);
                            // A null result from parseList leaves "data" out, so callers must
                            // check for the key even when status is 1.
                            if (commentList != null) {
                                bundle.putSerializable("data", (Serializable) commentList);
                            }

                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        // An exception from any JsonUtils call ends the try before status is
                        // stored.
                        reportError("getCommentList API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //删除评论
    public Observable<Bundle> deleteComment(Context context, String token, String commentPk) {
        // Only the client fields are sent. The target comment comes from commentPk in the path,
        // and only status and msg are read back.
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.example.app");
        // appvc is put as an int and reaches the form as text through its string form, like every
        // other map value.
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        return service.updateComment(commentPk, map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("deleteComment API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //获取喜欢我的人
    public Observable<Bundle> getFavouriteUsers(Context context, String token, String itemModel, String itemPk, int page) {
        // Unlike getCommentList, the user array is "data" itself rather than a field inside it, so
        // it goes straight to parseList as CommentUser entries.
        return service.getFavouredBy(itemModel, itemPk,
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, page).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            List<CommentUser> userList = JsonUtils.parseList(dataJson, CommentUser.class);
                            if (userList != null) {
                                bundle.putSerializable("data", (Serializable) userList);
                            }

                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("getFavouriteUsers API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //发表评论
    public Observable<Bundle> sendCommentMsg(Context context, String token, String contentType, String objectPk, String replyTo, String commentStr, String commentPhotos) {
        // content_type, object_pk and reply_to are always put. comment and photos are optional, so
        // a text-only or photo-only comment is sent by passing null for the other.
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.example.app");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        map.put("content_type", contentType);
        map.put("object_pk", objectPk);
        map.put("reply_to", replyTo);
        if (commentStr != null) map.put("comment", commentStr);
        if (commentPhotos != null) map.put("photos", commentPhotos);
        return service.addComment(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            // data is read as a JSON object and re-serialised, and Gson then
                            // builds a single Comment.RespComment from it rather than a list.
                            String dataJson = JsonUtils.getJsonObject(jsonString, "data").toString();
                            Comment.RespComment comment = GsonUtils.fromJson(dataJson, Comment.RespComment.class);
                            if (comment != null) {
                                bundle.putSerializable("data", comment);
                            }

                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("sendCommentMsg API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //获取通知列表
    public Observable<Bundle> getNoticeMessages(Context context, String token, String type, int page) {
        // GETs /api/workshop/r/notices/<type> for one page and flattens the server's date groups
        // into a single NoticeMsg list.
        return service.getNotices(type,
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, page).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            // A blank data value or a missing or empty dates array leaves "data"
                            // out entirely; a group whose notice array is empty adds nothing.
                            if (StringUtils.isNotBlank(dataJson)) {
                                JSONArray datesArray = JsonUtils.getJsonArray(dataJson, "dates");
                                if (JsonUtils.isNotEmptyArray(datesArray)) {
                                    List<NoticeMsg> list = new ArrayList<>();
                                    // 每项为 [时间, 通知数组]
                                    for (int i = 0; i < datesArray.length(); i++) {
                                        // Each notice is stamped with its group's time through
                                        // setBefore_time, with null turned into an empty string.
                                        // For dates [["t1",[a,b]],["t2",[c]]], the list is a and b
                                        // stamped t1, then c stamped t2.
                                        String time = datesArray.optJSONArray(i).optString(0);
                                        JSONArray noticesArray = datesArray.getJSONArray(i).optJSONArray(1);
                                        if (JsonUtils.isNotEmptyArray(noticesArray)) {
                                            for (int j = 0; j < noticesArray.length(); j++) {
                                                String noticeJson = noticesArray.getString(j);
                                                NoticeMsg noticeMsg = GsonUtils.fromJson(noticeJson, NoticeMsg.class);
                                                // A notice that Gson returns as null is dropped, so
                                                // the stored list can be shorter than the notices
                                                // received, or even empty.
                                                if (noticeMsg != null) {
                                                    noticeMsg.setBefore_time(StringUtils.nullToEmpty(time));
                                                    list.add(noticeMsg);
                                                }
                                            }
                                        }
                                    }
                                    // The list is stored whenever dates was non-empty, including
                                    // when every group added nothing.
                                    bundle.putSerializable("data", (Serializable) list);
                                }
                            }
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("getNoticeMsg API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //标记已读
    public Observable<Bundle> setCheckedStatus(Context context, String token, String type) {
        // Posts only the client fields to /api/workshop/status/mark/<type>/ and returns just
        // status and msg, with no data.
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.example.app");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        return service.markStatus(type, map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("setCheckedStatus API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //获取聊天对话框
    public Observable<Bundle> getChatDialogs(Context context, String token, String qtype, String time, int count, int page) {
        // Calls the same conversations endpoint as getChatMessages, but with "to" set to an empty
        // string. The reply is read from data.conversations instead of data.messages.
        return service.getConversations(
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, "", qtype, time, count, page).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            if (StringUtils.isNotBlank(dataJson)) {
                                JSONArray conversationsArray = JsonUtils.getJsonArray(dataJson, "conversations");
                                if (JsonUtils.isNotEmptyArray(conversationsArray)) {
                                    // Here the list is built directly from the JSONArray with
                                    // parseArray, whereas getChatMessages hands a JSON string to
                                    // parseList.
                                    List<ChatDialogMsg> list = JsonUtils.parseArray(conversationsArray, ChatDialogMsg.class);
                                    if (list != null) {
                                        bundle.putSerializable("data", (Serializable) list);
                                    }
                                }
                            }
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("getChatDialogs API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //获取聊天消息
    public Observable<Bundle> getChatMessages(Context context, String token, String to, String qtype, String time, int count, int page) {
        // Passes the conversation partner as "to" and reads data.messages as ChatMsg entries.
        // qtype, time, count and page page through the history exactly as the caller sets them.
        return service.getConversations(
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, to, qtype, time, count, page).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            // Blank data skips parsing, leaving status 1 with no "data" key.
                            if (StringUtils.isNotBlank(dataJson)) {
                                String messagesStr = JsonUtils.getJsonString(dataJson, "messages");
                                List<ChatMsg> list = JsonUtils.parseList(messagesStr, ChatMsg.class);
                                if (list != null) {
                                    bundle.putSerializable("data", (Serializable) list);
                                }
                            }
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("getChatWiths API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //发送消息
    public Observable<Bundle> sendMessage(Context context, String token, String to, String toName, String text, String photos, ChatMsg.Info info) {
        // to and toname are always sent, text and photos only when non-null, and the five from_*
        // fields only when info is given, each copied from its getter.
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.example.app");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        map.put("to", to);
        map.put("toname", toName);
        if (text != null) {
            map.put("text", text);
        }
        if (photos != null) {
            map.put("photos", photos);
        }
        if (info != null) {
            map.put("from", info.getFrom());
            map.put("from_url", info.getFrom_url());
            map.put("from_title", info.getFrom_title());
            map.put("from_price", info.getFrom_price());
            map.put("from_photo", info.getFrom_photo());
        }
        return service.createConversation(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        // On status 1, data.messages is parsed into ChatMsg entries the same way
                        // getChatMessages does.
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            String messagesStr = JsonUtils.getJsonString(dataJson, "messages");
                            List<ChatMsg> list = JsonUtils.parseList(messagesStr, ChatMsg.class);
                            if (list != null) {
                                bundle.putSerializable("data", (Serializable) list);
                            }
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("sendMessage API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }

    //标记会话已读
    public Observable<Bundle> markConversationsRead(Context context, String token, String to, String toName) {
        // Reuses the createConversation POST with action=markasread and no text or photos.
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.example.app");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        map.put("to", to);
        map.put("toname", toName);
        map.put("action", "markasread");
        return service.createConversation(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        // Only status and msg are read back; any data in the reply is ignored.
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("markConversations API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }
}
