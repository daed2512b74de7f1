/*
 * Loads and reports data for a market screen through three APIs (market list, shopping cart, post
 * detail), each built with the same DataListener, and delivers results to that listener as numeric
 * result and status codes. start and stop pass lifecycle calls on to each API. loadMarketList may
 * serve the stored market list once before fetching from the network, and only a non-empty first
 * page is written back to the cache. The page field is shared: loadMarketList sets it, saveCache
 * checks it, and fillAdapter uses it to choose between replacing and appending, then advances it.
 */
package com.alletra.kiinii.market.controller;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.ContextController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.api.content.ContentController;
import com.alletra.kiinii.common.api.content.MarketApi;
import com.alletra.kiinii.common.api.content.TradeController;
import com.alletra.kiinii.common.cache.CacheManager;
import com.alletra.kiinii.common.callback.DataListener;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.UserManager;

import java.util.List;

/**
 * @Doc 商店
 */

public class MarketController extends Controller {

    private static final String TAG = MarketController.class.getSimpleName();

    private DataListener view;
    private ContentController postApi;
    private MarketApi marketApi;
    private TradeController cartApi;

    /**
     * Current list page, set by loadMarketList and incremented by fillAdapter; saveCache and
     * fillAdapter read it when they run, not when the request was made.
     */
    private int page;

    /**
     * Once true, loadMarketList skips the cache and goes straight to the network.
     */
    private boolean cacheLoaded;

    public MarketController(Context context, DataListener view) {
        super(context);
        this.view = view;
        marketApi = new MarketApi(context, view);
        cartApi = new TradeController(context, view);
        postApi = new ContentController(context, view);
    }


    /**
     * Each sub-API is started first, then cacheLoaded is set when the market cache is empty, so
     * loadMarketList takes the network-only branch.
     */
    public void start() {
        marketApi.onStart();
        cartApi.onStart();
        postApi.onStart();

        if (!cacheLoaded) {
            cacheLoaded = CacheManager.getInstance().isCacheEmpty("data", "market_cache");
        }
    }

    public void stop() {
        marketApi.onStop();
        cartApi.onStop();
        postApi.onStop();
    }

    public int getPage() {
        return page;
    }

    /**
     * 游客没有购物车权限
     */
    public void loadCartCount() {
        // Guests send no request, so the listener gets no count at all.
        if (UserManager.isLoggedIn()) {
            cartApi.getShoppingList(UserManager.getToken(getContext()), 1, 100, new ContextController.Callback<List<ShoppingCart>>() {
                @Override
                public void onResult(int status, List<ShoppingCart> data) {
                    if (!ListUtils.isEmpty(data)) {
                        // Sums the item lists of every cart entry, so entries with 3 and 2 items
                        // report 5; entries with null items add nothing, and empty or null data
                        // reports 0.
                        int totalCount = 0;
                        for (int i = 0; i < data.size(); i++) {
                            ShoppingCart item = data.get(i);
                            if (item.getItems() != null) totalCount += item.getItems().size();
                        }
                        view.onResult(23, totalCount);
                    } else {
                        view.onResult(23, 0);
                    }
                }
            });
        }
    }

    public void loadMarketList(final String market_type_id, final String status, final int page, final int limit) {
        this.page = page;

        if (!cacheLoaded) {
            // The network fetch is nested in this callback, so it starts only after the cache read
            // returns, whether or not that read succeeded.
            CacheManager.getInstance().get("data", "market_cache", Publish.class, new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int code, List<Publish> data) {
                    if (code == 999) {
                        view.onResult(29, data);
                    } else {
                        view.onStatus(2);
                    }
                    // Inside this callback, status is the int result and shadows the String
                    // parameter of the same name.
                    marketApi.getMarkets(UserManager.getToken(getContext()), "", status, market_type_id, "", "", page, limit, new ContextController.Callback<List<Publish>>() {
                        @Override
                        public void onResult(int status, List<Publish> data) {
                            if (999 == status) {
                                saveCache(data);
                                view.onResult(14, data);
                                view.onStatus(1);
                            }
                        }
                    });
                }
            });
            // Set right after issuing the cache read, not inside its callback, so a second call
            // made before the read returns already takes the network-only branch.
            cacheLoaded = true;
        } else {
            view.onStatus(2);
            marketApi.getMarkets(UserManager.getToken(getContext()), "", status, market_type_id, "", "", page, limit, new ContextController.Callback<List<Publish>>() {
                @Override
                public void onResult(int status, List<Publish> data) {
                    if (999 == status) {
                        saveCache(data);
                        view.onResult(14, data);
                        view.onStatus(1);
                    }
                }
            });
        }
    }

    private void saveCache(List<Publish> data) {
        // Page 1 is cached only when it has entries, so an empty response leaves the earlier cache
        // in place.
        if (1 == page && ListUtils.isNotEmpty(data)) {
            CacheManager.getInstance().put("data", JsonUtils.toJson(data), "market_cache");
        }
    }

    public void loadPostDetail(final String postID) {
        view.onStatus(2);
        postApi.getCommodityDetail(postID, new ContextController.Callback<PostDetail>() {
            @Override
            public void onResult(int status, PostDetail data) {
                // On any other status the listener keeps status 2 from above and gets no result.
                if (status == 999) {
                    view.onStatus(1);
                    view.onResult(58, data);
                }
            }
        });
    }

    public void submitData(String id, String skuid, int num, String notes, String type) {

        // Unlike loadCartCount, this call does not check whether a user is logged in before
        // sending.
        cartApi.handleShoppingCart(UserManager.getToken(getContext()), id, skuid, num, notes, type, new ContextController.Callback<String>() {
            @Override
            public void onResult(int status, String data) {
                if (999 == status) {
                    view.onStatus(34);
                    view.onResult(24, null);
                }
            }
        });
    }

    public void fillAdapter(List<Publish> data, SgkRecycleAdapter adapter, boolean isAppendPage) {
        if (adapter != null) {
            // Page 1 replaces the adapter contents even when data is empty; later pages append
            // only non-empty data.
            if (1 == page) {
                adapter.refreshNotify(data);
            } else {
                if (!ListUtils.isEmpty(data)) {
                    adapter.addAllNotify(data);
                }
            }

            // With a null adapter the page is not advanced. After filling page 1 with isAppendPage
            // true, page becomes 2, so the next fill appends.
            if (isAppendPage) {
                page++;
            }
        }
    }

}
