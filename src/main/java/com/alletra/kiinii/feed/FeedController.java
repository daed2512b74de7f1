/*
 * Loads two paged lists of Publish items, the user's feed and the choiceness list, through two
 * repositories, and reports to a ViewDataHandler with onPrompt codes and onHandleData. The first
 * load of each list reads the "feed_cache" group and hands the cached items to the view as what 29
 * before making the network request. Later loads go straight to the network. A shared page field
 * is set by each load call and read by the cache writers and by updateList, which replaces the
 * list on page 1 and appends on later pages. restoreCache renews subscriptions after release has
 * dropped them.
 */
package com.alletra.kiinii.feed;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.presenter.DiscoverPresenter;
import com.alletra.kiinii.presenter.UserRequestController;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

public class FeedController extends Controller {
    private final UserRequestController publishRepository;
    private final DiscoverPresenter   choicenessRepository;

    private boolean dataCacheLoaded;

    private boolean choicenessCacheLoaded;

    private ViewDataHandler view;

    private int page;

    public FeedController(Context context, ViewDataHandler view) {
        super(context);
        this.view = view;
        publishRepository = new UserRequestController(context, view);
        choicenessRepository = new DiscoverPresenter(context, view);
    }

    private void cachePublishes(List<Publish> result) {
        // Only a non-empty page 1 is cached, so an empty first page leaves the earlier cache in
        // place.
        if (1 == page && CollectionUtils.isNotEmptyList(result)) {
            CacheManager.getInstance().writeCacheAsync("data", GsonUtils.toJson(result), "feed_cache");
        }
    }

    public void loadChoiceness(final int page) {
        this.page = page;
        view.onPrompt(2);
        if (!choicenessCacheLoaded) {
            CacheManager.getInstance().loadAsync("choiceness", "feed_cache",
                    Publish.class, new BasicController.ResultCallback<List<Publish>>() {
                @Override public void onResult(int status, List<Publish> cache) {
                    // The network request below runs whatever the cache result, so the view can
                    // get cached items as 29 and then fresh ones as 37.
                    if (status == 999) {
                        view.onHandleData(29, cache);
                    }
                    choicenessRepository.getChoiceness(page, 15,
                            new BasicController.ResultCallback<List<Publish>>() {
                        @Override public void onResult(int status, List<Publish> data) {
                            if (status == 999) {
                                // Like the feed, only a non-empty first page overwrites the
                                // choiceness cache, so it holds page 1.
                                if (1 == page && CollectionUtils.isNotEmptyList(data))
                                    CacheManager.getInstance().writeCacheAsync(
                                            "choiceness", GsonUtils.toJson(data), "feed_cache");
                                // An empty result sends prompt 100073 and no data. A non-empty one
                                // sends the data first, then prompt 1.
                                if (CollectionUtils.isEmptyList(data))
                                    view.onPrompt(100073);
                                else {
                                    view.onHandleData(37, data);
                                    view.onPrompt(1);
                                }
                            }
                        }
                    });
                }
            });
            // Set right after the async read starts rather than in its callback, so a second call
            // made before the cache returns goes straight to the network.
            choicenessCacheLoaded = true;
        } else {
            view.onPrompt(2);
            choicenessRepository.getChoiceness(page, 15, new BasicController.ResultCallback<List<Publish>>() {
                @Override public void onResult(int status, List<Publish> data) {
                    if (status == 999) {
                        if (1 == page && CollectionUtils.isNotEmptyList(data))
                            CacheManager.getInstance().writeCacheAsync("choiceness", GsonUtils.toJson(data), "feed_cache");
                        if (CollectionUtils.isEmptyList(data))
                            view.onPrompt(100073);
                        else {
                            view.onHandleData(37, data);
                            view.onPrompt(1);
                        }
                    }
                }
            });
        }
    }

    public int getPage() {
        return page;
    }

    public void loadFeed(final int page) {
        this.page = page;
        view.onPrompt(2);

        if (!dataCacheLoaded) {
            CacheManager.getInstance().loadAsync("data", "feed_cache", Publish.class, new BasicController.ResultCallback<List<Publish>>() {
                @Override public void onResult(int status, List<Publish> cache) {
                    // When no cached list comes back, the loading prompt is sent again before the
                    // network request.
                    if (status == 999) {
                        view.onHandleData(29, cache);
                    } else
                        view.onPrompt(2);
                    publishRepository.loadUserFeed(SessionManager.getUserToken(getContext()), page,
                            15, new BasicController.ResultCallback<List<Publish>>() {
                        @Override public void onResult(int status, List<Publish> data) {
                            // Unlike choiceness, an empty feed result is still passed on as what
                            // 17, after prompt 1.
                            if (status == 999) {
                                cachePublishes(data);
                                view.onPrompt(1);
                                view.onHandleData(17, data);
                            }
                        }
                    });
                }
            });
            // Set right away, as for choiceness, so the cache is read at most once per flag reset.
            dataCacheLoaded = true;
        } else {
            view.onPrompt(2);
            publishRepository.loadUserFeed(SessionManager.getUserToken(getContext()), page,
                    15, new BasicController.ResultCallback<List<Publish>>() {
                @Override public void onResult(int status, List<Publish> data) {
                    if (status == 999) {
                        cachePublishes(data);
                        view.onPrompt(1);
                        view.onHandleData(17, data);
                    }
                }
            });
        }
    }

    public void restoreCache() {
        publishRepository.renewSubscriptions();
        choicenessRepository.renewSubscriptions();
        subscriptions = RxUtils.ensureSubscription(subscriptions);
        if (!dataCacheLoaded) {
            // Only a false flag is changed. When nothing is cached the flag becomes true and the
            // next load skips the cache read. When a cache exists the flag stays false and the
            // next load reads it.
            dataCacheLoaded = !CacheManager.getInstance().hasCache("data", "feed_cache");
        }
        if (!choicenessCacheLoaded) {
            choicenessCacheLoaded = !CacheManager.getInstance().hasCache("choiceness",
                    "feed_cache");
        }
    }

    public void release() {
        publishRepository.release();
        choicenessRepository.release();
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    public void updateCommentCount(String publishId, SgkBaseAdapter<Publish> adapter) {
        // A blank id or null adapter does nothing.
        if (!StringUtils.isBlank(publishId) && adapter != null) {
            List<Publish> entries = adapter.getDataList();
            if (CollectionUtils.isNotEmptyList(entries)) {
                // Only the first item whose raw_id matches gains one comment, and the adapter is
                // notified once for it.
                for (int i = 0; i < entries.size(); i++) {
                    Publish pub = entries.get(i);
                    if (pub.getRaw_id().equals(publishId)) {
                        pub.setComments_number(pub.getComments_number() + 1);
                        adapter.notifyDataChanged();
                        break;
                    }
                }
            }
        }
    }

    public void refreshList(List<Publish> data, SgkBaseAdapter<Publish> adapter) {
        // Passes true, so the page advances after the update.
        updateList(data, adapter, true);
    }

    public void updateList(List<Publish> data, SgkBaseAdapter<Publish> adapter,
                           boolean loadMore) {
        if (adapter == null) {
            return;
        }
        // Page 1 replaces the whole list, even with empty data. Later pages append only non-empty
        // data. E.g. page 3 with 15 items appends all 15, and with loadMore set the page becomes
        // 4.
        if (page == 1) {
            adapter.refreshDataListNotify(data);
        } else if (!CollectionUtils.isEmptyList(data)) {
            adapter.addAllItemsNotify(data);
        }
        if (loadMore) {
            page++;
        }
    }
}
