/*
 * Drives a feed screen's two lists, a curated list from FeedApi and a followed-users feed from
 * UserController, and reports results and status codes to one DataListener. Each load can first
 * read a stored copy from CacheManager and hand it to the view, then fetch a 15-item page from the
 * network; a non-empty page 1 replaces the stored copy. One page field is shared by both loads,
 * cacheList and fillList: loads set it to the requested index, and fillList puts data into an
 * adapter and advances it. start prepares subscriptions and the cache flags before loading, and
 * stop ends them.
 */
package com.alletra.kiinii.feed.controller;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.ContextController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.api.content.FeedApi;
import com.alletra.kiinii.common.api.content.UserController;
import com.alletra.kiinii.common.cache.CacheManager;
import com.alletra.kiinii.common.callback.DataListener;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SubscriptionUtils;
import com.alletra.kiinii.common.util.UserManager;

import java.util.List;

/**
 * 时间轴
 */
public class FeedController extends Controller {

    private static final String TAG = FeedController.class.getSimpleName();

    /**
     * Receives every result and status code from both loads, and is also handed to both APIs in
     * the constructor.
     */
    private DataListener view;

    private final UserController dataApi;
    private final FeedApi choicenessApi;

    /**
     * Shared by both lists, so the last load or fillList call decides its value.
     */
    private int page;

    /**
     * When true, loadData skips reading the stored copy. It is set by start when no stored copy
     * exists and by loadData after its first read, and is never reset to false.
     */
    private boolean dataCached;
    /**
     * Same rule as dataCached, for loadChoiceness.
     */
    private boolean choicenessCached;

    /**
     * @param context  the context.
     * @param dataListener the callback.
     */
    public FeedController(Context context, DataListener dataListener) {
        super(context);
        this.view = dataListener;
        this.dataApi = new UserController(context, view);
        this.choicenessApi = new FeedApi(context, view);
    }

    public void start() {
        dataApi.onStart();
        choicenessApi.onStart();
        subscriptions = SubscriptionUtils.ensureSubscribed(subscriptions);
        // A flag is only recomputed while still false. With no stored copy it becomes true, so the
        // load goes straight to the network.
        if (!dataCached) dataCached = !CacheManager.getInstance().hasCache("data", "feed_cache");
        if (!choicenessCached)
            choicenessCached = !CacheManager.getInstance().hasCache("choiceness", "feed_cache");
    }

    public void stop() {
        dataApi.onStop();
        choicenessApi.onStop();
        SubscriptionUtils.unsubscribeQuietly(subscriptions);
    }

    /**
     * 加载精选列表
     *
     * @param page the page index to get.
     */
    public void loadChoiceness(final int page) {
        this.page = page;
        if (!choicenessCached) {
            final ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int status, final List<Publish> cache) {
                    // 999 is the success status in every callback here. A stored list goes out as
                    // result 29, otherwise status 2, and the network request below is made in both
                    // cases.
                    if (status == 999) {
                        FeedController.this.view.onResult(29, cache);
                    } else {
                        FeedController.this.view.onStatus(2);
                    }
                    ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                        @Override
                        public void onResult(int status, List<Publish> data) {
                            // Any other network status ends without notifying the view.
                            if (status == 999) {
                                // Only a non-empty page 1 overwrites the choiceness cache.
                                if (1 == page && ListUtils.isNotEmpty(data))
                                    CacheManager.getInstance().saveCache("choiceness", JsonUtils.toJson(data),
                                            "feed_cache");
                                // A null or empty page reports status 100073 and no result;
                                // otherwise result 37 is followed by status 1.
                                if (ListUtils.isEmpty(data)) {
                                    FeedController.this.view.onStatus(100073);
                                } else {
                                    FeedController.this.view.onResult(37, data);
                                    FeedController.this.view.onStatus(1);
                                }
                            }
                        }
                    };
                    // The inner callbacks read the final page parameter, not the field, so the
                    // save check uses the requested index.
                    FeedController.this.choicenessApi.getChoiceness(page, 15, callback);
                }
            };
            CacheManager.getInstance().loadCache("choiceness", "feed_cache",
                    Publish.class, callback);
            // Set as soon as the asynchronous read starts, so a second call before it answers
            // takes the network-only branch.
            choicenessCached = true;
        } else {
            view.onStatus(2);
            ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int status, List<Publish> data) {
                    if (status == 999) {
                        if (1 == page && ListUtils.isNotEmpty(data))
                            CacheManager.getInstance().saveCache("choiceness", JsonUtils.toJson(data),
                                    "feed_cache");
                        if (ListUtils.isEmpty(data)) {
                            FeedController.this.view.onStatus(100073);
                        } else {
                            FeedController.this.view.onResult(37, data);
                            FeedController.this.view.onStatus(1);
                        }
                    }
                }
            };
            choicenessApi.getChoiceness(page, 15, callback);
        }
    }

    /**
     * 加载关注的用户feed列表
     *
     * @param page the page index to get.
     */
    public void loadData(final int page) {
        this.page = page;
        // Status 2 is reported here before either branch runs.
        view.onStatus(2);
        if (!dataCached) {
            ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int status, List<Publish> cache) {
                    if (status == 999) {
                        FeedController.this.view.onResult(29, cache);
                    } else {
                        FeedController.this.view.onStatus(2);
                    }
                    ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                        @Override
                        public void onResult(int status, List<Publish> data) {
                            // Unlike the curated list, an empty page is still delivered as result
                            // 17, and status 1 comes before the result.
                            if (status == 999) {
                                // cacheList reads the page field when the response arrives, so if
                                // fillList or another load changed it meanwhile, the save follows
                                // the new value.
                                cacheList(data);
                                FeedController.this.view.onStatus(1);
                                FeedController.this.view.onResult(17, data);
                            }
                        }
                    };
                    FeedController.this.dataApi.getUserFeed(UserManager.getToken(FeedController.this.getContext()), page,
                            15, callback);
                }
            };
            CacheManager.getInstance().loadCache("data", "feed_cache", Publish.class,
                    callback);
            dataCached = true;
        } else {
            view.onStatus(2);
            ContextController.Callback<List<Publish>> callback = new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int status, List<Publish> data) {
                    if (status == 999) {
                        cacheList(data);
                        FeedController.this.view.onStatus(1);
                        FeedController.this.view.onResult(17, data);
                    }
                }
            };
            dataApi.getUserFeed(UserManager.getToken(getContext()), page, 15, callback);
        }
    }

    /**
     * Only a non-empty list while the page field is 1 is saved, so a page-2 response never
     * overwrites the stored first page.
     */
    private void cacheList(List<Publish> data) {
        if (1 == page && ListUtils.isNotEmpty(data))
            CacheManager.getInstance().saveCache("data", JsonUtils.toJson(data), "feed_cache");
    }

    /**
     * On page 1 the adapter content is replaced, even by empty data; later pages append only
     * non-empty data. With loadMore the page advances: after loadData(1) and this call, getPage()
     * returns 2. A null adapter leaves everything unchanged, the page included.
     */
    public void fillList(List<Publish> data, SgkBaseAdapter<Publish> adapter, boolean loadMore) {
        if (null != adapter) {
            if (1 == page) {
                adapter.refreshNotify(data);
            } else if (!ListUtils.isEmpty(data)) {
                adapter.addAllNotify(data);
            }
            if (loadMore) page++;
        }
    }

    /**
     * Always passes loadMore as true, so each call advances the page.
     */
    public void fillList(List<Publish> data, SgkBaseAdapter<Publish> adapter) {
        fillList(data, adapter, true);
    }

    public int getPage() {
        return page;
    }

    /**
     * Adds one to the comment count of the first item whose raw id equals rawId, refreshes the
     * adapter and stops. An empty rawId, null adapter, empty list or no match changes nothing.
     */
    public void updateCommentCount(String rawId, final SgkBaseAdapter<Publish> adapter) {
        if (!StringUtils.isEmpty(rawId) && null != adapter) {
            List<Publish> dataList = adapter.getDataList();
            if (ListUtils.isNotEmpty(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    Publish publish = dataList.get(i);
                    if (publish.getRaw_id().equals(rawId)) {
                        publish.setComments_number(publish.getComments_number() + 1);
                        adapter.notifyChanged();
                        break;
                    }
                }
            }
        }
    }

}
