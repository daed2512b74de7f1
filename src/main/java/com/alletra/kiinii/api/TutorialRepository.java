/*
 * Calls the tutorial, supplies, Q&A and recommendation endpoints, and creates or modifies
 * tutorials. Each public method sends one request through the nested Retrofit interface
 * TutorialService with the same fixed client fields. It then maps the Response in an RxJava map
 * into a Bundle with "status", "msg" and, for reads where status is 1 and the payload is not
 * blank, a "data" list of model objects. Category lists come straight from "data", item lists from
 * an array nested inside "data", and recommendations from top-level "items". Create and modify
 * return only status and msg.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.CategoryInfo;
import com.alletra.kiinii.common.model.Material;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.QuestionAnswer;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ScreenUtils;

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

public class TutorialRepository extends BaseApi {

    /**
     * Every public method issues its request through this one proxy, so all endpoints share the
     * base URL and client settings of RetrofitHelper.getRetrofit().
     */
    private TutorialService tutorialApi;

    public TutorialRepository() {
        // Created in the constructor, so the proxy exists before any request method can run; each
        // TutorialRepository instance gets its own.
        this.tutorialApi = RetrofitHelper.getRetrofit().create(TutorialService.class);
    }


    /**
     * 获取教程所有分类
     */
    public Observable<Bundle> getPlainTutorialCategory(Context mContext, String token) {
        // The fixed fields come first, in the interface's order: the "pf" and "pn" strings, the
        // version code and name read from the Context on each call, the "lc" and "chn" values,
        // then the token. The map runs once per emitted Response; a transport failure never
        // reaches it and goes to the subscriber's onError instead.
        return tutorialApi.getPlainTutorialCategory("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(mContext)
                , ScreenUtils.getVersionName(mContext), "zh_CN", "ofw", token).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                // A new Bundle is made for each Response, so separate emissions never share keys.
                Bundle mBundle = new Bundle();
                // Only a response accepted by RetrofitHelper.isResponseSuccessful has its body
                // parsed.
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonStr = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonStr, "status");
                        // A status of 1 is the only case that can yield "data". For example, a
                        // body with status 0 and a message gives a Bundle with just "msg" and
                        // "status" 0.
                        if (status == 1) {
                            String data = JsonUtils.getJsonString(jsonStr, "data");
                            // A blank "data" leaves the key absent rather than storing an empty
                            // list, so callers must treat a missing "data" as no results.
                            if (StringUtils.isNotBlank(data)) {
                                // Category responses hold the array directly under "data". The
                                // Serializable cast is checked at runtime, and a
                                // ClassCastException would be caught below like any parse error.
                                mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(data, CategoryInfo.class));
                            }
                        }

                        // "msg" and "status" are written after "data". If parsing throws first,
                        // the Bundle reaches the subscriber with neither key.
                        mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                        mBundle.putInt("status", status);
                    } catch (Exception e) {
                        // The exception goes to the inherited reportError with a label naming the
                        // API and is not rethrown, so the subscriber still gets the Bundle through
                        // onNext.
                        TutorialRepository.this.reportError("getPlainTutorialCategory API", e);
                    }
                } else {
                    // Here the Bundle holds only "status", taken from
                    // RetrofitHelper.getResponseCode. That value shares the key with the body's
                    // own status, so callers can only tell them apart by value.
                    mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return mBundle;
            }
        });
    }

    /**
     * 获取教程列表
     */
    public Observable<Bundle> getPlainTutorials(Context mContext, String token, String tutorialType, int classId, int subClassId, String name, int page, int count) {
        // The arguments tutorialType, classId, subClassId, name, page and count follow the
        // parameter order of TutorialService.getPlainTutorials. That binds them to the "q",
        // "classification", "sub_classification", "type", "page" and "count" query keys in that
        // order.
        return tutorialApi.getPlainTutorials("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(mContext)
                , ScreenUtils.getVersionName(mContext), "zh_CN", "ofw", token, tutorialType, classId, subClassId, name, page, count).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle mBundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonStr = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonStr, "status");
                        if (status == 1) {
                            String data = JsonUtils.getJsonString(jsonStr, "data");
                            if (StringUtils.isNotBlank(data)) {
                                // List endpoints nest the array one level deeper: a body like
                                // {"status":1,"data":{"items":[...]}} yields a List of Publish
                                // under "data".
                                mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(JsonUtils.getJsonString(data, "items"), Publish.class));
                            }
                        }

                        // For example, {"status":2,"msg":"x"} gives "status" 2 and "msg" "x" but
                        // no "data", since only status 1 is unpacked.
                        mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                        mBundle.putInt("status", status);
                    } catch (Exception e) {
                        TutorialRepository.this.reportError("getPlainTutorials API", e);
                    }
                } else {
                    mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return mBundle;
            }
        });
    }

    /**
     * 获取视频教程分类
     */
    public Observable<Bundle> getVideoTutorialCategory(Context mContext,String token) {
        // Video categories use the same mapping as plain categories: status 1 with a non-blank
        // "data" becomes a List of CategoryInfo.
        return tutorialApi.getVideoTutorialCategory("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(data, CategoryInfo.class));
                                    }
                                }
                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getVideoTutorialCategory API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }
    /**
     * 获取视频教程列表
     */
    public Observable<Bundle> getVideoTutorials(Context mContext,String token,String name,int classId,int subClassId,String sortType,int page,int count) {
        // Here name goes to "q" and sortType to "type", following the parameter order of
        // TutorialService.getVideoTutorials. classId and subClassId are ints, so they are always
        // present in the query.
        return tutorialApi.getVideoTutorials("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token,name,classId,subClassId,sortType,page,count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        // The video list is read from "items" inside "data" and
                                        // parsed as Publish, the same model the plain tutorial
                                        // list uses.
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(JsonUtils.getJsonString(data, "items"), Publish.class));
                                    }
                                }

                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getVideoTutorials API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }
    /**
     * 获得材料(教程类型)分类
     */
    public Observable<Bundle> getMaterialCategory(Context mContext,String token) {
        // Supply categories come from the supplies classification endpoint and yield CategoryInfo
        // items, like the tutorial categories.
        return tutorialApi.getMaterialCategory("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(data, CategoryInfo.class));
                                    }
                                }

                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getMaterialCategory API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }

    /**
     * 获得材料(教程类型)列表
     */
    public Observable<Bundle> getMaterialList(Context mContext, String token, String tutorialType, int classId, int subClassId, String name, int page, int count) {
        // Takes the same argument order as getPlainTutorials. The interface method lists q,
        // classification, sub_classification and sorttype in that position, so tutorialType lands
        // in "q" and name in "type".
        return tutorialApi.getMaterialList("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(mContext)
                , ScreenUtils.getVersionName(mContext), "zh_CN", "ofw", token, tutorialType, classId, subClassId, name, page, count).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle mBundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonStr = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonStr, "status");
                        if (status == 1) {
                            String data = JsonUtils.getJsonString(jsonStr, "data");
                            if (StringUtils.isNotBlank(data)) {
                                // Supplies are parsed as Publish from "data" then "items", not as
                                // the Material model that getRecommendMaterial uses.
                                mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(JsonUtils.getJsonString(data, "items"), Publish.class));
                            }
                        }

                        mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                        mBundle.putInt("status", status);
                    } catch (Exception e) {
                        TutorialRepository.this.reportError("getMaterialList API", e);
                    }
                } else {
                    mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return mBundle;
            }
        });
    }

    /**
     * 获得提问(问答)分类
     */
    public Observable<Bundle> getQuestionCategory(Context mContext,String token) {
        // Q&A categories reuse the category mapping; only the endpoint separates them from the
        // other CategoryInfo lists.
        return tutorialApi.getQuestionCategory("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(data, CategoryInfo.class));
                                    }
                                }
                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getQuestionCategory API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }

    /**
     * 获得教程列表
     */
    public Observable<Bundle> getTutorials(Context mContext,String token,String name,int classId,int subClassId,String sortType,int page,int count) {
        // Uses the /api/course/tutorials/ endpoint, which is separate from the plain-tutorial and
        // video endpoints above.
        return tutorialApi.getTutorials("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token,name,classId,subClassId,sortType,page,count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        // Unlike the other list calls, this response keeps its
                                        // array under "data" then "tutorials". For example,
                                        // {"status":1,"data":{"tutorials":[{...},{...}]}} produces
                                        // a two-element Publish list.
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(JsonUtils.getJsonString(data, "tutorials"), Publish.class));
                                    }
                                }

                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getTutorials API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }
    /**
     * 获得问答列表
     */
    public Observable<Bundle> getQuestionAnswer(Context mContext,String token,String name,int classId,int subClassId,String sortType,int page,int count) {
        return tutorialApi.getQuestionAnswer("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token,name,classId,subClassId,sortType,page,count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "data");
                                    if (StringUtils.isNotBlank(data)) {
                                        // Q&A list entries are parsed as Publish from "data" then
                                        // "items"; the QuestionAnswer model is only used for
                                        // recommended answers.
                                        mBundle.putSerializable("data", (Serializable) JsonUtils.parseList(JsonUtils.getJsonString(data, "items"), Publish.class));
                                    }
                                }

                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getQuestionAnswer API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }

    /**
     * 获得推荐回答列表
     */
    public Observable<Bundle> getRecommendAnswer(Context mContext,String token,int count) {
        // Shares the recommend endpoint with getRecommendMaterial. The hard-coded "topic" value
        // fills the "type" query key, and count is passed through as "count".
        return tutorialApi.getRecommended("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token,"topic",count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    // The recommend response keeps its list at the top level under
                                    // "items", not inside "data", so this reads straight from
                                    // jsonStr.
                                    String data = JsonUtils.getJsonString(jsonStr, "items");
                                    if(StringUtils.isNotBlank(data)){
                                        List questionAnswerList = JsonUtils.parseList(data, QuestionAnswer.class);
                                        // If parseList returns null, "data" is left absent, the
                                        // same result as a blank "items".
                                        if (questionAnswerList != null) {
                                            mBundle.putSerializable("data", (Serializable) questionAnswerList);
                                        }
                                    }
                                }
                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getRecommendAnswer API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }

    /**
     * 获得推荐材料列表
     */
    public Observable<Bundle> getRecommendMaterial(Context mContext,String token,int count) {
        // Same request as getRecommendAnswer except the type value is "material", and items are
        // parsed as Material instead of QuestionAnswer.
        return tutorialApi.getRecommended("aPhone","com.alletra.kiinii",ScreenUtils.getVersionCode(mContext),ScreenUtils.getVersionName(mContext),"zh_CN","ofw",token,"material",count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle mBundle = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                int status = JsonUtils.getJsonInt(jsonStr, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(jsonStr, "items");
                                    if(StringUtils.isNotBlank(data)){
                                        List materialList = JsonUtils.parseList(data, Material.class);
                                        if (materialList != null) {
                                            mBundle.putSerializable("data", (Serializable) materialList);
                                        }
                                    }
                                }
                                mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                mBundle.putInt("status", status);
                            } catch (Exception e) {
                                TutorialRepository.this.reportError("getRecommendMaterial API", e);
                            }
                        } else {
                            mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return mBundle;
                    }
                });
    }

    /**
     * 创建教程，video 大于 0 时才提交
     */
    public Observable<Bundle> createTutorial(Context mContext, String token, String title, int course_type, String description, String cover
            , String classification, String sub_classification, String tag_names, String attachments_suid, String materials
            , String tools, String steps, String tip, int produce_difficulty, int produce_spent, int produce_fee
            , int produce_type, int produce_license, String produce_origin_url, String idea_from_url,long video) {

        // The form body is built as a Map so that "video" can be left out. The fixed client fields
        // that reads send as query parameters go into the form here.
        Map<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(mContext));
        params.put("appvn", ScreenUtils.getVersionName(mContext));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("title", title);
        params.put("type", course_type);
        params.put("description", description);
        params.put("cover", cover);
        params.put("classification", classification);
        params.put("sub_classification", sub_classification);
        params.put("tag_names", tag_names);
        // The attachment, materials, tools, steps, tip and URL fields go through
        // StringUtils.nullToEmpty. Title, description, cover, classification, sub_classification
        // and tag_names are put exactly as the caller passes them.
        params.put("attachments_suid", StringUtils.nullToEmpty(attachments_suid));
        params.put("materials", StringUtils.nullToEmpty(materials));
        params.put("tools", StringUtils.nullToEmpty(tools));
        params.put("steps", StringUtils.nullToEmpty(steps));
        params.put("tip", StringUtils.nullToEmpty(tip));
        // The produce_* values are plain ints and are always sent, so a caller must pass some
        // number for each.
        params.put("produce_difficulty", produce_difficulty);
        params.put("produce_spent", produce_spent);
        params.put("produce_fee", produce_fee);
        params.put("produce_type", produce_type);
        params.put("produce_license", produce_license);
        params.put("produce_origin_url", StringUtils.nullToEmpty(produce_origin_url));
        params.put("idea_from_url", StringUtils.nullToEmpty(idea_from_url));

        // Only a positive value is sent. For example, video=0 leaves the form without "video",
        // while video=42 sends video=42.
        if(video>0){
            params.put("video", video);
        }

        // Create returns no "data": the Bundle carries "msg" and the body's status, or only the
        // response code when the request is unsuccessful.
        return tutorialApi.createTutorial(params).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle mBundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonStr = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonStr, "status");
                        mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                        mBundle.putInt("status", status);
                    } catch (Exception e) {
                        TutorialRepository.this.reportError("createTutorial API", e);
                    }
                } else {
                    mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return mBundle;
            }
        });
    }
    /**
     * 修改教程
     */
    public Observable<Bundle> modifyTutorial(Context mContext, String token, String pk,String title, int course_type, String description, String cover
            , String classification, String sub_classification, String tag_names, String attachments_suid, String materials
            , String tools, String steps, String tip, int produce_difficulty, int produce_spent, int produce_fee
            , int produce_type, int produce_license, String produce_origin_url, String idea_from_url,long video) {

        // Builds the same form as createTutorial. The key pk is not put in the form; it fills the
        // {tutorial_pk} path segment instead.
        Map<String, Object> params = new HashMap<>();
        params.put("pf", "aPhone");
        params.put("pn", "com.alletra.kiinii");
        params.put("appvc", ScreenUtils.getVersionCode(mContext));
        params.put("appvn", ScreenUtils.getVersionName(mContext));
        params.put("lc", "zh_CN");
        params.put("chn", "ofw");
        params.put("token", token);
        params.put("title", title);
        params.put("type", course_type);
        params.put("description", description);
        params.put("cover", cover);
        params.put("classification", classification);
        params.put("sub_classification", sub_classification);
        params.put("tag_names", tag_names);
        params.put("attachments_suid", StringUtils.nullToEmpty(attachments_suid));
        params.put("materials", StringUtils.nullToEmpty(materials));
        params.put("tools", StringUtils.nullToEmpty(tools));
        params.put("steps", StringUtils.nullToEmpty(steps));
        params.put("tip", StringUtils.nullToEmpty(tip));
        params.put("produce_difficulty", produce_difficulty);
        params.put("produce_spent", produce_spent);
        params.put("produce_fee", produce_fee);
        params.put("produce_type", produce_type);
        params.put("produce_license", produce_license);
        params.put("produce_origin_url", StringUtils.nullToEmpty(produce_origin_url));
        params.put("idea_from_url", StringUtils.nullToEmpty(idea_from_url));
        // Unlike createTutorial, video is always sent here, including 0 or negative values.
        params.put("video", video);

        // Response handling matches createTutorial: status and msg only, with exceptions reported
        // under the "modifyTutorial API" label.
        return tutorialApi.modifyTutorial(pk,params).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle mBundle = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonStr = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonStr, "status");
                        mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                        mBundle.putInt("status", status);
                    } catch (Exception e) {
                        TutorialRepository.this.reportError("modifyTutorial API", e);
                    }
                } else {
                    mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return mBundle;
            }
        });
    }

    public interface TutorialService {

        /**
         * Category endpoints take only the seven fixed client parameters.
         */
        @GET("/api/course/plaintutorials/classification/")
        Observable<Response<ResponseBody>> getPlainTutorialCategory(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token);


        /**
         * A list query adds search text, two int classification ids, a "type" string, and "page"
         * and "count" for paging.
         */
        @GET("/api/course/plaintutorials/")
        Observable<Response<ResponseBody>> getPlainTutorials(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("q") String tutorialType, @Query("classification") int classId, @Query("sub_classification") int subClassId, @Query("type") String name, @Query("page") int page, @Query("count") int count);


        @GET("/api/course/videoclasses/classification/")
        Observable<Response<ResponseBody>> getVideoTutorialCategory(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token);


        /**
         * The video, supplies, tutorial and Q&A list endpoints share this exact query shape and
         * differ only in path.
         */
        @GET("/api/course/videoclasses/")
        Observable<Response<ResponseBody>> getVideoTutorials(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("q") String q, @Query("classification") int classification, @Query("sub_classification") int sub_classification, @Query("type") String sorttype, @Query("page") int page, @Query("count") int count);


        @GET("/api/course/supplies/classification/")
        Observable<Response<ResponseBody>> getMaterialCategory(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token);


        @GET("/api/course/supplies/")
        Observable<Response<ResponseBody>> getMaterialList(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("q") String q, @Query("classification") int classification, @Query("sub_classification") int sub_classification, @Query("type") String sorttype, @Query("page") int page, @Query("count") int count);


        @GET("/api/course/qas/classification/")
        Observable<Response<ResponseBody>> getQuestionCategory(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token);


        @GET("/api/course/tutorials/")
        Observable<Response<ResponseBody>> getTutorials(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("q") String q, @Query("classification") int classification, @Query("sub_classification") int sub_classification, @Query("type") String sorttype, @Query("page") int page, @Query("count") int count);


        @GET("/api/course/qas/")
        Observable<Response<ResponseBody>> getQuestionAnswer(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("q") String q, @Query("classification") int classification, @Query("sub_classification") int sub_classification, @Query("type") String sorttype, @Query("page") int page, @Query("count") int count);


        /**
         * One endpoint serves both recommendation kinds, chosen by the "type" query value.
         */
        @GET("/api/course/recommend/new/")
        Observable<Response<ResponseBody>> getRecommended(@Query("pf") String p, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("token") String token, @Query("type") String type, @Query("count") int count);


        @POST("/api/workshop/tutorial/create/")
        @FormUrlEncoded
        Observable<Response<ResponseBody>> createTutorial(@FieldMap Map<String, Object> params);


        @POST("/api/workshop/tutorial/{tutorial_pk}/")
        @FormUrlEncoded
        Observable<Response<ResponseBody>> modifyTutorial(@Path("tutorial_pk") String tutorial_pk,@FieldMap Map<String, Object> params);
    }

}
