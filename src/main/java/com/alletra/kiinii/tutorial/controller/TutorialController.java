/*
 * Loads tutorial lists, recommendations and category lists through a ContentController2 and
 * reports results to the listener held in useCase. Each result carries a numeric data code, with
 * notifyState(2) sent before list fetches and notifyState(1) after they succeed. A callback state
 * of 999 counts as success; any other state is dropped without a report. First pages are written
 * to a shared cache entry, which loadPublishes can show before its network result arrives.
 * startLoading sets up subscriptions and stopLoading tears them down. The page field links the
 * load calls to fillAdapter, which decides between replacing and appending rows.
 */
package com.alletra.kiinii.tutorial.controller;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.base.controller.ContextController;
import com.alletra.kiinii.common.api.content.ContentController2;
import com.alletra.kiinii.common.api.content.FeedController;
import com.alletra.kiinii.common.cache.CacheManager;
import com.alletra.kiinii.common.model.CategoryInfo;
import com.alletra.kiinii.common.model.Material;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.QuestionAnswer;
import com.alletra.kiinii.common.model.WrapModel;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.SubscriptionUtils;
import com.alletra.kiinii.common.util.UserManager;
import com.alletra.kiinii.tutorial.listener.TutorialEventListener;

import java.util.List;

/**
 * Controls data for tutorial stuff
 */

public class TutorialController extends Controller {

    /**
     * Set to the start argument by each paged load, then incremented by fillAdapter. For example,
     * a load with start 1 followed by fillAdapter leaves it at 2.
     */
    private int page;

    /**
     * When true, loadPublishes skips the cache read and goes straight to the network.
     */
    private boolean tutorialCached;
    private boolean communityCached;

    private ContentController2 tutorialApi;

    private FeedController categoryApi;

    public TutorialController(Context context, TutorialEventListener tutorialEventListener) {
        super(context);
        this.useCase = tutorialEventListener;
        tutorialApi = new ContentController2(context, tutorialEventListener);
        categoryApi = new FeedController(context, tutorialEventListener);
    }

    public void startLoading() {
        tutorialApi.initSubscriptions();
        categoryApi.initSubscriptions();
        // The returned container replaces the field; stopLoading unsubscribes that field along
        // with both API controllers.
        subscriptions = SubscriptionUtils.ensureSubscribed(subscriptions);
        if (!tutorialCached) {
            // The flag is the inverse of the entry existing. If the cache entry exists, it stays
            // false, so the next loadPublishes reads the cache first. If the entry is absent, it
            // becomes true and the read is skipped.
            tutorialCached = !CacheManager.getInstance().exists("data", "tutorial_cache");
        }
        if (!communityCached) {
            communityCached = !CacheManager.getInstance().exists("community", "tutorial_cache");
        }
    }

    public void stopLoading() {
        tutorialApi.unsubscribe();
        categoryApi.unsubscribe();
        SubscriptionUtils.unsubscribeQuietly(subscriptions);
    }

    public void loadPublishes(String match, int levelSub, int levelNext, String categoryId, int start,
                              int limit) {
        // Recorded before the asynchronous fetch, so fillAdapter sees this start even if results
        // arrive later.
        this.page = start;
        if (!tutorialCached) {
            CacheManager.getInstance()
                    .read("data", "tutorial_cache", Publish.class,
                            new ContextController.Callback<List<Publish>>() {
                                @Override
                                public void onResult(int state, List<Publish> publishList) {
                                    // A successful cache read is delivered under code 29 ahead of
                                    // the network data. Otherwise the loading state is shown
                                    // instead. The network fetch below runs in both cases.
                                    if (999 == state) {
                                        useCase.notifyData(29, publishList);
                                    } else {
                                        useCase.notifyState(2);
                                    }
                                    tutorialApi.fetchTutorials(UserManager.getToken(getContext()), match, levelSub,
                                            levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
                                                @Override
                                                public void onResult(int state, List<Publish> result) {
                                                    if (999 == state) {
                                                        // The start of this call decides caching, not the
                                                        // start of the most recent load call.
                                                        cachePublishes(result, start);
                                                        useCase.notifyState(1);
                                                        useCase.notifyData(34, result);
                                                    }
                                                }
                                            });
                                }
                            });
            // Set right after the read is issued, not when it completes, so every later call goes
            // directly to the network.
            tutorialCached = true;
        } else {
            // No cache to show, so the loading state is reported first. A failed fetch sends
            // neither state 1 nor data.
            useCase.notifyState(2);
            tutorialApi.fetchTutorials(UserManager.getToken(getContext()), match, levelSub,
                    levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
                        @Override
                        public void onResult(int state, List<Publish> result) {
                            if (999 == state) {
                                cachePublishes(result, start);
                                useCase.notifyState(1);
                                useCase.notifyData(34, result);
                            }
                        }
                    });
        }
    }

    public void loadMaterials() {
        // Asks for 5 recommended materials; no loading state is reported, and a failure sends
        // nothing.
        tutorialApi.fetchRecommendMaterials(UserManager.getToken(getContext()), 5, new ContextController.Callback<List<Material>>() {
            @Override
            public void onResult(int state, List<Material> result) {
                if (999 == state) {
                    useCase.notifyData(68, result);
                }
            }
        });
    }

    public void loadQuestions() {
        tutorialApi.fetchRecommendAnswers(UserManager.getToken(getContext()), 5, new ContextController.Callback<List<QuestionAnswer>>() {
            @Override
            public void onResult(int state, List<QuestionAnswer> result) {
                if (999 == state) {
                    useCase.notifyData(69, result);
                }
            }
        });
    }

    public void loadHotPublishes(String match, int levelSub, int levelNext, String categoryId, int start, int limit) {
        this.page = start;
        // Same flow as the network branch of loadPublishes, but with fetchPlainTutorials and code
        // 70. Its first page goes to the same cache entry that loadPublishes reads.
        useCase.notifyState(2);
        tutorialApi.fetchPlainTutorials(UserManager.getToken(getContext()), match, levelSub, levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
            @Override
            public void onResult(int state, List<Publish> result) {
                if (999 == state) {
                    cachePublishes(result, start);
                    useCase.notifyState(1);
                    useCase.notifyData(70, result);
                }
            }
        });
    }

    public void loadNewPublishes(String match, int levelSub, int levelNext, String categoryId, int start, int limit) {
        this.page = start;
        // Uses fetchVideoTutorials and reports under code 71; otherwise identical to
        // loadHotPublishes.
        useCase.notifyState(2);
        tutorialApi.fetchVideoTutorials(UserManager.getToken(getContext()), match, levelSub, levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
            @Override
            public void onResult(int state, List<Publish> result) {
                if (999 == state) {
                    cachePublishes(result, start);
                    useCase.notifyState(1);
                    useCase.notifyData(71, result);
                }
            }
        });
    }

    public void loadFeaturedPublishes(String match, int levelSub, int levelNext, String categoryId, int start, int limit) {
        this.page = start;
        // Uses fetchQuestionAnswers and reports under code 72; otherwise identical to
        // loadHotPublishes.
        useCase.notifyState(2);
        tutorialApi.fetchQuestionAnswers(UserManager.getToken(getContext()), match, levelSub, levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
            @Override
            public void onResult(int state, List<Publish> result) {
                if (999 == state) {
                    cachePublishes(result, start);
                    useCase.notifyState(1);
                    useCase.notifyData(72, result);
                }
            }
        });
    }

    public void loadRecentPublishes(String match, int levelSub, int levelNext, String categoryId, int start, int limit) {
        this.page = start;
        // Uses fetchMaterialList and reports under code 77; otherwise identical to
        // loadHotPublishes.
        useCase.notifyState(2);
        tutorialApi.fetchMaterialList(UserManager.getToken(getContext()), match, levelSub, levelNext, categoryId, start, limit, new ContextController.Callback<List<Publish>>() {
            @Override
            public void onResult(int state, List<Publish> result) {
                if (999 == state) {
                    cachePublishes(result, start);
                    useCase.notifyState(1);
                    useCase.notifyData(77, result);
                }
            }
        });
    }

    public void loadCategories() {
        // Category loads report no loading state. This one reports under code 73, and the next
        // three use 74, 75 and 76 for their respective fetches.
        tutorialApi.fetchPlainTutorialCategories(UserManager.getToken(getContext()), new ContextController.Callback<List<CategoryInfo>>() {
            @Override
            public void onResult(int state, List<CategoryInfo> result) {
                if (999 == state) {
                    useCase.notifyData(73, result);
                }
            }
        });
    }

    public void loadPlainCategories() {
        tutorialApi.fetchVideoTutorialCategories(UserManager.getToken(getContext()), new ContextController.Callback<List<CategoryInfo>>() {
            @Override
            public void onResult(int state, List<CategoryInfo> result) {
                if (999 == state) {
                    useCase.notifyData(74, result);
                }
            }
        });
    }

    public void loadQuestionCategories() {
        tutorialApi.fetchQuestionCategories(UserManager.getToken(getContext()), new ContextController.Callback<List<CategoryInfo>>() {
            @Override
            public void onResult(int state, List<CategoryInfo> result) {
                if (999 == state) {
                    useCase.notifyData(75, result);
                }
            }
        });
    }

    public void loadMaterialCategories() {
        tutorialApi.fetchMaterialCategories(UserManager.getToken(getContext()), new ContextController.Callback<List<CategoryInfo>>() {
            @Override
            public void onResult(int state, List<CategoryInfo> result) {
                if (999 == state) {
                    useCase.notifyData(76, result);
                }
            }
        });
    }

    // only the first page is kept in the cache
    private void cachePublishes(List<Publish> publishList, int start) {
        // An empty or null first page leaves the earlier cache in place. Every paged load writes
        // the same "data" entry, so the last successful first page wins.
        if (1 == start && ListUtils.isNotEmpty(publishList)) {
            CacheManager.getInstance()
                    .write("data", JsonUtils.toJson(publishList), "tutorial_cache");
        }
    }


    /**
     * After fillAdapter this is the next page to request, not the one just shown.
     */
    public int getPage() {
        return page;
    }

    /**
     * Page 1 replaces the adapter's rows; any other page appends, but only non-empty data. The
     * page advances even when nothing was appended, so with page 3 and empty data it becomes 4. A
     * null adapter leaves page unchanged.
     */
    public void fillAdapter(List<WrapModel> data, SgkBaseAdapter<WrapModel> adapter) {
        if (adapter != null) {
            if (1 == page) {
                adapter.refreshNotify(data);
            } else {
                if (!ListUtils.isEmpty(data)) {
                    adapter.addAllNotify(data);
                }
            }
            page++;
        }
    }
}
