/*
 * Issues content-list and category requests through ContentPresenter and passes each successful
 * result (mark 999) to the PageCallback under a numeric code that tells which load produced it;
 * results with other marks are dropped. Each list load first stores its type argument in the type
 * field, sends prompt code 2, and sends prompt code 1 along with the data on success. Callers then
 * feed the received items to updateList, which reads type to choose between replacing and
 * appending, then increments it. loadTutorials can also deliver a disk-cached list once before its
 * network request, and it writes first-page results back to that cache. renewSubscriptions
 * prepares the presenters and subscriptions and resets the cache flags from what the cache holds;
 * closeCache releases both presenters and unsubscribes.
 */
package com.alletra.kiinii.publish.controller;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.CategoryInfo;
import com.alletra.kiinii.common.model.Material;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.QuestionAnswer;
import com.alletra.kiinii.common.model.WrapModel;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.presenter.ContentPresenter;
import com.alletra.kiinii.presenter.DiscoverPresenter;
import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.nav.callback.PageCallback;

import java.util.List;

public class PublishController extends Controller {
    /**
     * Presenter that serves every load request in this controller.
     */
    private ContentPresenter api;
    /**
     * Here this presenter is only renewed and released together with api.
     */
    private DiscoverPresenter draftApi;
    /**
     * Stays false until loadTutorials starts its one cache read, unless renewSubscriptions finds
     * no tutorial cache and sets it true first.
     */
    private boolean tutorialCacheLoaded;
    /**
     * Set true by renewSubscriptions when no "community" entry exists in the tutorial cache.
     */
    private boolean communityCacheLoaded;
    /**
     * Set by every load call and incremented by updateList. When it equals 1, the next updateList
     * replaces the list.
     */
    private int     type;

    public PublishController(Context context, PageCallback useCase) {
        super(context);
        // The callback goes into the inherited useCase field before the presenters are built, and
        // both presenters receive the same callback.
        this.useCase = useCase;
        api = new ContentPresenter(context, useCase);
        draftApi = new DiscoverPresenter(context, useCase);
    }

    private void cacheTutorialList(List<Publish> publishList, int type) {
        // Only a type-1 result that is not empty is written, so later pages and empty responses
        // never replace the stored list.
        if (1 == type) {
            if (CollectionUtils.isNotEmptyList(publishList)) {
                CacheManager.getInstance().writeCache("data", GsonUtils.toJson(publishList), "tutorial_cache");
            }
        }
    }


    public void loadCategories() {
        api.getMaterialCategory(SessionManager.getUserToken(getContext()), new BasicController.ResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(int mark, List<CategoryInfo> data) {
                // On failure nothing reaches the callback and no prompt is sent; the other
                // category loads below behave the same way.
                if (999 == mark) {
                    useCase.onHandleData(76, data);
                }
            }
        });
    }

    public void loadPublishes(String categoryId, int pending, int limit, String keywords, int type, int page) {
        // The type is stored before the request goes out, so a later load call overwrites it even
        // if this request's data is still pending.
        this.type = type;
        // On a non-999 mark no prompt code 1 follows this one.
        useCase.onPrompt(2);
        api.getMaterialList(SessionManager.getUserToken(getContext()),
                categoryId,
                pending,
                limit,
                keywords,
                type,
                page,
                new BasicController.ResultCallback<List<Publish>>() {
                    @Override
                    public void onResult(int mark, List<Publish> publishList) {
                        if (999 == mark) {
                            useCase.onPrompt(1);
                            // Results from getMaterialList go out under code 77.
                            useCase.onHandleData(77, publishList);
                        }
                    }
                });
    }

    /**
     * Holds the type from the most recent load call, plus one for each updateList call made since.
     */
    public int getType() {
        return type;
    }


    public void loadSubCategories() {
        api.getPlainTutorialCategory(SessionManager.getUserToken(getContext()), new BasicController.ResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(int mark, List<CategoryInfo> data) {
                if (999 == mark) {
                    useCase.onHandleData(73, data);
                }
            }
        });
    }

    public void loadFilteredPublishes(String categoryId, int pending, int limit, String keywords, int type, int page) {
        this.type = type;
        useCase.onPrompt(2);
        api.getPlainTutorials(SessionManager.getUserToken(getContext()),
                categoryId,
                pending,
                limit,
                keywords,
                type,
                page,
                new BasicController.ResultCallback<List<Publish>>() {
                    @Override
                    public void onResult(int mark, List<Publish> publishList) {
                        if (999 == mark) {
                            useCase.onPrompt(1);
                            // Results from getPlainTutorials go out under code 70.
                            useCase.onHandleData(70, publishList);
                        }
                    }
                });
    }


    public void loadRecommendPublishes(String categoryId, int pending, int limit, String keywords, int type, int page) {
        this.type = type;
        useCase.onPrompt(2);
        api.getQuestionAnswer(SessionManager.getUserToken(getContext()),
                categoryId,
                pending,
                limit,
                keywords,
                type,
                page,
                new BasicController.ResultCallback<List<Publish>>() {
                    @Override
                    public void onResult(int mark, List<Publish> publishList) {
                        if (999 == mark) {
                            useCase.onPrompt(1);
                            // Results from getQuestionAnswer go out under code 72.
                            useCase.onHandleData(72, publishList);
                        }
                    }
                });
    }

    public void loadTopCategories() {
        api.getQuestionCategory(SessionManager.getUserToken(getContext()), new BasicController.ResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(int mark, List<CategoryInfo> data) {
                if (999 == mark) {
                    useCase.onHandleData(75, data);
                }
            }
        });
    }


    public void loadQuestionAnswers() {
        // Requests a fixed count of 5 recommended answers and delivers them under code 69.
        api.getRecommendAnswer(SessionManager.getUserToken(getContext()), 5, new BasicController.ResultCallback<List<QuestionAnswer>>() {
            @Override
            public void onResult(int mark, List<QuestionAnswer> data) {
                if (999 == mark) {
                    useCase.onHandleData(69, data);
                }
            }
        });
    }

    public void loadMaterials() {
        // Requests a fixed count of 5 recommended materials and delivers them under code 68.
        api.getRecommendMaterial(SessionManager.getUserToken(getContext()), 5, new BasicController.ResultCallback<List<Material>>() {
            @Override
            public void onResult(int mark, List<Material> data) {
                if (999 == mark) {
                    useCase.onHandleData(68, data);
                }
            }
        });
    }

    public void loadTutorials(String categoryId, int pending, int limit, String keywords, int type, int page) {
        this.type = type;
        // The first call reads the cache before hitting the network, so a cached list under code
        // 29 reaches the view before fresh data under code 34.
        if (!tutorialCacheLoaded) {
            // Deliver the cached tutorials once, then request fresh ones
            CacheManager.getInstance().loadAsync("data", "tutorial_cache", Publish.class, new BasicController.ResultCallback<List<Publish>>() {
                @Override
                public void onResult(int mark, List<Publish> publishList) {
                    if (999 == mark) {
                        useCase.onHandleData(29, publishList);
                    } else {
                        // Prompt code 2 is sent only when the cache read fails; after a cache hit
                        // the network request starts without it.
                        useCase.onPrompt(2);
                    }

                    // The network request starts only inside the cache callback, which keeps
                    // cached data ahead of fresh data.
                    api.getTutorials(
                            SessionManager.getUserToken(getContext()),
                            categoryId,
                            pending,
                            limit,
                            keywords,
                            type,
                            page,
                            new BasicController.ResultCallback<List<Publish>>() {
                                @Override
                                public void onResult(int mark, List<Publish> publishList) {
                                    if (999 == mark) {
                                        // Inside these callbacks type is the method parameter
                                        // captured at call time, not the field, so caching follows
                                        // this call's argument even if a later load has already
                                        // changed the field.
                                        cacheTutorialList(publishList, type);
                                        useCase.onPrompt(1);
                                        useCase.onHandleData(34, publishList);
                                    }
                                }
                            });
                }
            });
            // The flag is set right after the async read starts, not in its callback, so a second
            // call made before the read finishes goes straight to the network branch.
            tutorialCacheLoaded = true;
        } else {
            // This branch is the same network request without the cache step.
            useCase.onPrompt(2);
            api.getTutorials(
                    SessionManager.getUserToken(getContext()),
                    categoryId,
                    pending,
                    limit,
                    keywords,
                    type,
                    page,
                    new BasicController.ResultCallback<List<Publish>>() {
                        @Override
                        public void onResult(int mark, List<Publish> publishList) {
                            if (999 == mark) {
                                cacheTutorialList(publishList, type);
                                useCase.onPrompt(1);
                                useCase.onHandleData(34, publishList);
                            }
                        }
                    });
        }
    }


    public void loadSortedPublishes(String categoryId, int pending, int limit, String keywords, int type, int page) {
        this.type = type;
        useCase.onPrompt(2);
        api.getVideoTutorials(SessionManager.getUserToken(getContext()),
                categoryId,
                pending,
                limit,
                keywords,
                type,
                page,
                new BasicController.ResultCallback<List<Publish>>() {
                    @Override
                    public void onResult(int mark, List<Publish> publishList) {
                        if (999 == mark) {
                            useCase.onPrompt(1);
                            // Results from getVideoTutorials go out under code 71.
                            useCase.onHandleData(71, publishList);
                        }
                    }
                });
    }

    public void loadHotCategories() {
        api.getVideoTutorialCategory(SessionManager.getUserToken(getContext()), new BasicController.ResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(int mark, List<CategoryInfo> data) {
                if (999 == mark) {
                    useCase.onHandleData(74, data);
                }
            }
        });
    }

    public void renewSubscriptions() {
        api.renewSubscriptions();
        draftApi.renewSubscriptions();
        // The inherited subscriptions holder is recreated if needed, so loads can run again after
        // closeCache.
        subscriptions = RxUtils.ensureSubscription(subscriptions);
        if (!tutorialCacheLoaded) {
            // The flag only moves from false to true: with no cache entry present, it is marked
            // loaded so loadTutorials skips a pointless read, and once true it stays true.
            tutorialCacheLoaded = !CacheManager.getInstance().hasCache("data", "tutorial_cache");
        }
        if (!communityCacheLoaded) {
            communityCacheLoaded = !CacheManager.getInstance().hasCache("community", "tutorial_cache");
        }
    }

    /**
     * Releases both presenters and unsubscribes, but leaves the cache flags, type and disk cache
     * untouched.
     */
    public void closeCache() {
        api.release();
        draftApi.release();
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    public void updateList(List<WrapModel> publishList, SgkBaseAdapter<WrapModel> adapter) {
        if (null == adapter) {
            // A null adapter returns before the increment, so type does not advance.
            return;
        }
        if (1 == type) {
            // A type of 1 replaces the adapter's contents even when the list is empty, while other
            // types append only non-empty lists.
            adapter.refreshDataListNotify(publishList);
        } else if (!CollectionUtils.isEmptyList(publishList)) {
            adapter.addAllItemsNotify(publishList);
        }
        // For example, a load with type 1 makes the first updateList replace the contents, type
        // then becomes 2, and the next call appends.
        ++type;
    }
}
