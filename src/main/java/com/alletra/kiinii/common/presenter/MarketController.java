/*
 * Loads the market list, product details, cart changes and the cart item count, and hands each
 * result to one ViewDataHandler. The work is delegated to three repository objects built from the
 * same context and view. Before the first network request for the list, the disk cache is read
 * once. Network results for page 1 are written back to that cache. The page field is shared state:
 * loadPublishes sets it, cachePublishes and fillAdapter read it, fillAdapter advances it and
 * getPage exposes it. refreshAll and pauseAll renew or release the subscriptions of all three
 * repositories together.
 */
package com.alletra.kiinii.common.presenter;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController.ResultCallback;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.presenter.MarketPresenter;
import com.alletra.kiinii.presenter.PostManager;
import com.alletra.kiinii.presenter.SellerOrderController;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

public class MarketController extends Controller {

  private ViewDataHandler view;

  private MarketPresenter publishRepository;

  private SellerOrderController itemRepository;

  private PostManager postRepository;

  public MarketController(Context context, ViewDataHandler view) {
    super(context);
    this.view = view;
    this.publishRepository = new MarketPresenter(context, view);
    this.itemRepository = new SellerOrderController(context, view);
    this.postRepository = new PostManager(context, view);
  }

  /**
   * Set once the cache read has started, or by refreshAll when no cache exists, so later list
   * loads go straight to the network.
   */
  private boolean cacheLoaded;

  /**
   * The page requested by the last loadPublishes call; fillAdapter advances it when hasNext is
   * true, so getPage then returns the page to ask for next.
   */
  private int page;

  /**
   * 缓存商城列表
   */
  private void cachePublishes(List<Publish> publishes) {
    // Only a non-empty first page is written, so a later page or an empty result never overwrites
    // the cached first screen.
    if (1 == page && CollectionUtils.isNotEmptyList(publishes)) {
      CacheManager mgr = CacheManager.getInstance();
      String json = GsonUtils.toJson(publishes);
      mgr.writeCache("data", json, "market_cache");
    }
  }

  /**
   * 加入购物车
   */
  public void handleShoppingCart(String action,  String cartItemId, int amount, String productSuid, String specification) {
    itemRepository.handleShoppingCart(
        SessionManager.getUserToken(getContext()), action,cartItemId, amount, productSuid,specification,
        new ResultCallback<String>() {
          @Override public void onResult(int code, String data) {
            // The view hears about the result only when code is 999; any other code produces no
            // view call.
            if (999 == code) {
              view.onPrompt(34);
              view.onHandleData(24, null);
            }
          }
        });
  }

  /**
   * 加载商品详情
   */
  public void loadPostDetail(String id) {
    view.onPrompt(2);
    postRepository.getCommodityDetail(id, new ResultCallback<PostDetail>() {
      @Override public void onResult(int code, PostDetail data) {
        if (999 == code) {
          view.onPrompt(1);
          view.onHandleData(58, data);
        }
      }
    });
  }

  /**
   * 加载商城列表
   */
  public void loadPublishes(String searchContent, String topic, final int page, int count) {
    this.page = page;
    if (!cacheLoaded) {
      CacheManager cacheMgr = CacheManager.getInstance();
      ResultCallback<List<Publish>> callback = new ResultCallback<List<Publish>>() {
        @Override public void onResult(int code, List<Publish> data) {
          // Cached data goes to the view as type 29 when the read returns 999; otherwise
          // onPrompt(2) is sent. In both cases the network request starts inside this callback, so
          // it always waits for the cache read to finish.
          if (999 == code) {
            view.onHandleData(29, data);
          } else {
            view.onPrompt(2);
          }
          // 先展示缓存，再从网络加载
          publishRepository.loadMarkets(SessionManager.getUserToken(getContext()),"",topic,searchContent,"","", page, count, new ResultCallback<List<Publish>>() {
            @Override
            public void onResult(int code, List<Publish> data) {
              if (999 == code) {
                cachePublishes(data);
                view.onHandleData(14, data);
                view.onPrompt(1);
              }
            }
          });
        }
      };
      cacheMgr.loadAsync("data", "market_cache", Publish.class, callback);
      // Set right after the async read starts, so a second call made before the cache callback
      // fires already takes the network-only branch.
      cacheLoaded = true;
    } else {
      view.onPrompt(2);
        publishRepository.loadMarkets(SessionManager.getUserToken(getContext()), "", topic, searchContent, "", "", page, count, new ResultCallback<List<Publish>>() {
          @Override public void onResult(int code, List<Publish> data) {
            if (999 == code) {
              cachePublishes(data);
              view.onHandleData(14, data);
              view.onPrompt(1);
            }
          }
        });
      }
  }

  public int getPage() {
    return page;
  }

  public void loadCartCount() {
    if (!SessionManager.isLoggedIn()) {
      return;
    }

    itemRepository.getShoppingList(
        SessionManager.getUserToken(getContext()),
        1,
        100,
        new ResultCallback<List<ShoppingCart>>() {
          @Override public void onResult(int code, List<ShoppingCart> data) {
            // Sums the items over all carts; for example, carts holding 3 and 2 items give 5, and
            // a cart with null items adds 0. The code is not checked, so a null or empty list
            // reports 0.
            int count = 0;
            if (!CollectionUtils.isEmptyList(data)) {
              for (int j = 0; j < data.size(); j++) {
                ShoppingCart shoppingCart = data.get(j);
                if (shoppingCart.getItems() != null) {
                  count += shoppingCart.getItems().size();
                }
              }
              view.onHandleData(23, count);
            } else {
              view.onHandleData(23, 0);
            }
          }
        });
  }

  public void refreshAll() {
    publishRepository.renewSubscriptions();
    itemRepository.renewSubscriptions();
    postRepository.renewSubscriptions();
    if (!cacheLoaded) {
      // 本地没有缓存时，不再读取缓存
      CacheManager cacheMgr = CacheManager.getInstance();
      // If a cache exists, cacheLoaded stays false so the next list load reads it; with no cache
      // it becomes true and the read is skipped.
      cacheLoaded = !cacheMgr.hasCache("data", "market_cache");
    }
  }

  public void pauseAll() {
    publishRepository.release();
    itemRepository.release();
    postRepository.release();
  }

  public void fillAdapter(List<Publish> publishes, SgkRecycleAdapter adapter, boolean hasNext) {
    if (null == adapter) {
      return;
    }
    // Page 1 replaces the adapter contents, while later pages append and skip empty results.
    // Example: loading page 2 with hasNext true appends the items and leaves page at 3 for the
    // next getPage.
    if (1 == page) {
      adapter.refreshNotify(publishes);
    } else {
      if (!CollectionUtils.isEmptyList(publishes)) {
        adapter.addAllNotify(publishes);
      }
    }
    if (hasNext) {
      page++;
    }
  }
}
