/*
 * Wraps the server's community, topic, interview, artist, discover and explore endpoints as
 * methods that each return an RxJava Observable of Bundle. Each public method calls the Retrofit
 * interface DiscoverService with the same fixed client values plus the caller's token and
 * arguments, then maps the raw Response in a Func1 into a Bundle. The Bundle uses the keys status,
 * msg and data. In every method but followECommunity, data holds a Serializable List parsed from a
 * field of the JSON data element.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.model.Publish;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * Extends BaseApi for reportError. Every public method here repeats one mapping pattern, so a
 * change to the Bundle keys or to the meaning of status must be made in every method.
 */
public class DiscoverApi extends BaseApi {

  /**
   * Built once per DiscoverApi instance from the Retrofit that RetrofitHelper.getRetrofit returns,
   * so every request goes to the base URL configured there.
   */
  private DiscoverService service = RetrofitHelper.getRetrofit().create(DiscoverService.class);

  /**
   * Sends deep as the deep query parameter and, when status is 1, puts the ECommunity list read
   * from data.tags under data.
   */
  public Observable<Bundle> getECommunity(final Context context, final String token,
      final String deep) {
    // Arguments are positional and must follow getSocieties' declared order: pf, pn, appvc, appvn,
    // lc, chn, token, deep. The version code and name come from the Context on every call.
    return service
        .getSocieties("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, deep)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            // Only responses accepted by RetrofitHelper.isResponseSuccessful have their body read;
            // any other response takes the else branch.
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                // Only a JSON status of exactly 1 leads to list parsing. Any other value still
                // records msg and status below, so callers see the server's message.
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  // When data is blank the bundle gets status and msg but no data key, so a
                  // caller's getSerializable("data") returns null.
                  if (StringUtils.isNotBlank(element)) {
                    List<ECommunity> list = JsonUtils
                        .parseList(JsonUtils.getJsonString(element, "tags"), ECommunity.class);
                    if (list != null) {
                      // The cast is checked at runtime. If parseList returned a List that isn't
                      // Serializable, the ClassCastException would be caught by the catch below.
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                // Written after the optional data step and for every status value, so a rejected
                // request still carries its message.
                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                // Any exception from reading the body or parsing lands here. Keys written before
                // the throw stay in the bundle, so if getJsonInt throws, the returned bundle has
                // no status key at all.
                reportError("getECommunity API", e);
              }

            } else {
              // No msg is written here; status holds the transport code (for example 500) instead
              // of a JSON status, so a caller comparing against 1 treats it as a failure.
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * society_name fills the {society_name} path segment and subject is sent as the subjects query
   * parameter. The ECommunity list is read from data.items.
   */
  public Observable<Bundle> getECommunityDetail(final Context context, final String token,
      final String society_name, final String subject, final int page, final int count) {
    // The path argument comes first to match getSociety's declaration, followed by the shared
    // client values and then page, count and subject.
    return service
        .getSociety(society_name, "aPhone", "com.alletra.kiinii",
            ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN",
            "ofw", token, page, count, subject)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  // Reads the items array from the data element and parses it as ECommunity.
                  List<ECommunity> list = JsonUtils
                      .parseList(JsonUtils.getJsonString(element, "items"), ECommunity.class);
                  if (list != null) {
                    bundle.putSerializable("data", (Serializable) list);
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getECommunityDetail API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Passes query as q and category as category along with page and count. The result list comes
   * from data.topics and is parsed as ECommunity, the same type the society calls use.
   */
  public Observable<Bundle> getTopics(final Context context, final String token, final String query,
      final String category, final int page, final int count) {
    return service
        .searchTopics("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, query, category, page,
            count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  // Parses the topics array from the data element as ECommunity.
                  List<ECommunity> list = JsonUtils
                      .parseList(JsonUtils.getJsonString(element, "topics"), ECommunity.class);
                  if (list != null) {
                    bundle.putSerializable("data", (Serializable) list);
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getTopics API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Posts a form rather than a query string. follow_type and society fill the two path segments
   * and the shared client values travel as form fields. Only status and msg come back; no data key
   * is ever written.
   */
  public Observable<Bundle> followECommunity(final Context context, final String token,
      final String society, final String follow_type) {
    // Values are typed Object because appvc is an int while the rest are Strings. Retrofit turns
    // each FieldMap value into a form field, and the keys match the query names the GET endpoints
    // use.
    Map<String, Object> mapToken = new HashMap<>();
    mapToken.put("pf", "aPhone");
    mapToken.put("pn", "com.alletra.kiinii");
    mapToken.put("appvc", ScreenUtils.getVersionCode(context));
    mapToken.put("appvn", ScreenUtils.getVersionName(context));
    mapToken.put("lc", "zh_CN");
    mapToken.put("chn", "ofw");
    mapToken.put("token", token);
    // follow_type comes before society to match followSociety's parameter order.
    return service.followSociety(follow_type, society, mapToken)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                // No status check follows because this endpoint yields no list. The status is
                // passed through for the caller to interpret.
                int status = JsonUtils.getJsonInt(bodyStr, "status");

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("followECommunity API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Calls /api/search/discover with q, page and count. When status is 1 and data isn't blank, the
   * Publish list from data.result goes under data.
   */
  public Observable<Bundle> getHandPickedDiscover(final Context context, final String token,
      final String q, final int page, final int count) {
    return service
        .searchDiscover("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, q, page, count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    List<Publish> list = JsonUtils
                        .parseList(JsonUtils.getJsonString(element, "result"), Publish.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getHandPickedDiscover API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * deepOrLatest fills the {type} path segment of the interview endpoint. When status is 1 and
   * data isn't blank, the Publish list read from data.blogs goes under data.
   */
  public Observable<Bundle> getInterviews(final Context context, final String token,
      final String deepOrLatest, final int page, final int count) {
    return service
        .getInterviewBlogs(deepOrLatest, "aPhone", "com.alletra.kiinii",
            ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN",
            "ofw", token, page, count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    List<Publish> list = JsonUtils
                        .parseList(JsonUtils.getJsonString(element, "blogs"), Publish.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getInterviews API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Pages through /api/artist/ with page and count. When status is 1 and data isn't blank, the
   * Artist list read from data.artists goes under data.
   */
  public Observable<Bundle> getHotArtists(final Context context, final String token,
      final int page, final int count, final String q, final String show_type) {
    return service
        .getArtists("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, page, count, q, show_type)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    List<Artist> list = JsonUtils
                        .parseList(JsonUtils.getJsonString(element, "artists"), Artist.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getHotArtists API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Calls /api/search/discoveries. Here the data element is itself the array, so it is handed to
   * parseList directly with no inner key.
   */
  public Observable<Bundle> getDiscoveryOfExplore(final Context context, final String token,
      final String q, final int page, final int count) {
    return service
        .searchDiscoveries("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, q, page, count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    // Parses data as a list of Publish without first reading a named field from
                    // it.
                    List<Publish> list = JsonUtils.parseList(element, Publish.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getDiscoveryOfExplore API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Calls /api/search/explore and reads the response the same way as getDiscoveryOfExplore: data
   * is parsed directly as a Publish list.
   */
  public Observable<Bundle> getExplore(final Context context, final String token, final String q,
      final int page, final int count) {
    return service
        .searchExplore("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, q, page, count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    List<Publish> list = JsonUtils.parseList(element, Publish.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                reportError("getExplore API", e);
              }

            } else {
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  /**
   * Each call returns Observable<Response<ResponseBody>> rather than a parsed body. Retrofit then
   * emits HTTP error responses as values instead of errors, which is what lets the else branches
   * record the response code. Network failures still reach onError, because the map functions
   * don't handle them.
   */
  public interface DiscoverService {

    /**
     * 搜索找出相应的所有发布结果 "result": [] Publish
     */
    @GET("/api/search/discover")
    Observable<Response<ResponseBody>> searchDiscover(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("q") String query,
        @Query("page") int page, @Query("count") int pageSize);

    /**
     * 社团列表 "tags": [] ECommunity
     */
    @GET("/api/workshop/societies/")
    Observable<Response<ResponseBody>> getSocieties(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("deep") String deep);

    /**
     * 社团详情 "items": [] ECommunity
     */
    @GET("/api/workshop/society/{society_name}/")
    Observable<Response<ResponseBody>> getSociety(@Path("society_name") String society_name,
        @Query("pf") String pf, @Query("pn") String pn, @Query("appvc") int appvc,
        @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn,
        @Query("token") String token, @Query("page") int page, @Query("count") int pageSize,
        @Query("subjects") String subjects);

    /**
     * 话题列表 "topics": [] ECommunity
     */
    @GET("/api/community/topic/")
    Observable<Response<ResponseBody>> searchTopics(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("q") String query,
        @Query("category") String category, @Query("page") int page, @Query("count") int pageSize);

    /**
     * 关注社团操作
     */
    @FormUrlEncoded
    @POST("/api/workshop/actions/{follow_type}/society/{society}/")
    Observable<Response<ResponseBody>> followSociety(@Path("follow_type") String follow_type,
        @Path("society") String society, @FieldMap Map<String, Object> body);

    /**
     * 采访列表 "blogs": [] Publish
     */
    @GET("/api/blogs/interview/{type}/")
    Observable<Response<ResponseBody>> getInterviewBlogs(@Path("type") String deep_or_latest,
        @Query("pf") String pf, @Query("pn") String pn, @Query("appvc") int appvc,
        @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn,
        @Query("token") String token, @Query("page") int page, @Query("count") int pageSize);

    /**
     * "data": [] Publish
     */
    @GET("/api/search/explore")
    Observable<Response<ResponseBody>> searchExplore(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("q") String q,
        @Query("page") int page, @Query("count") int count);

    /**
     * Results come back under data.artists and are parsed as Artist by getHotArtists.
     */
    @GET("/api/artist/")
    Observable<Response<ResponseBody>> getArtists(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("page") int page,
        @Query("count") int pageSize, @Query("type") String type, @Query("q") String show_type);

    /**
     * Responds with data as a bare array, which getDiscoveryOfExplore parses without an inner key.
     */
    @GET("/api/search/discoveries")
    Observable<Response<ResponseBody>> searchDiscoveries(@Query("pf") String pf,
        @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("q") String q,
        @Query("page") int page, @Query("count") int count);
  }
}
