/*
 * Runs keyword searches through SearchManager and feeds pages of results into an adapter. search()
 * seeds the page counter and reports the response to useCase. The result list is then passed to
 * onResults or dispatchResults, which clean it, replace the adapter's list on page 1 or append on
 * later pages, and step the counter. getPage() exposes that counter, which has already moved past
 * the page just shown.
 */
package com.alletra.kiinii.search.presenter;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.model.SearchResultResponse;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.presenter.SearchManager;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

public class SearchController extends Controller {

    private SearchManager searchApi;
    /**
     * Page number the next dispatch treats as current; set by search and increased by each
     * dispatchResults call.
     */
    private int page;

    public SearchController(Context context, ViewDataHandler useCase) {
        super(context, useCase);
        searchApi = new SearchManager(context, useCase);
    }

    public void register() {
        subscriptions = RxUtils.ensureSubscription(subscriptions);
    }

    public void unregister() {
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    public void onResults(List<SearchResult> results, SgkBaseAdapter<SearchResult> adapter) {
        dispatchResults(results, adapter, false);
    }

    /**
     * 过滤无效SearchResult
     */
    public void dispatchResults(List<SearchResult> results, SgkBaseAdapter<SearchResult> adapter, boolean optimize) {
        if (adapter == null) {
            return;
        }
        // Nulls are removed from the caller's list in place; the index stays put after a removal
        // because the next entry shifts into that slot.
        int i = 0;
        while (i < results.size()) {
            SearchResult data = results.get(i);
            if (data == null) {
                results.remove(i);
                continue;
            }
            i++;
        }
        if(optimize) {
            results = removeInvalidTypes(results);
        }
        // Page 1 replaces the adapter's list even when the results are empty, clearing old hits;
        // later pages append only non-empty results. E.g. a search with page 1 followed by two
        // dispatches leaves page at 3.
        if (1 == page) {
            adapter.refreshDataListNotify(results);
        } else if (!CollectionUtils.isEmptyList(results)) {
            adapter.addAllItemsNotify(results);
        }
        ++page;
    }

    public void search(String token, final String keyword, String category, int page, int limit) {
        // The page argument seeds the page counter, so a search started with 1 makes its first
        // dispatch replace the list.
        this.page = page;
        useCase.onPrompt(2);
        searchApi.searchKeyWord(token, keyword, category, page, limit, new BasicController.ResultCallback<String>() {
            @Override
            public void onResult(int result, String data) {
                SearchResultResponse resp;
                // Result 14 parses the JSON and passes it on with code 14; result 15 prompts
                // 100073 and passes null under the same code 14, so the handler must accept null;
                // any other result is ignored.
                if (14 == result) {
                    resp = GsonUtils.fromJson(data, SearchResultResponse.class);
                    useCase.onPrompt(1);
                    useCase.onHandleData(14, resp);
                } else if (15 == result) {
                    useCase.onPrompt(100073);
                    useCase.onHandleData(14, null);
                }
            }
        });
    }

    private List<SearchResult> removeInvalidTypes(List<SearchResult> results) {
        if(results == null) {
            return null;
        }
        int i = 0;
        while(i < results.size()) {
            SearchResult data = results.get(i);
            // Drops entries whose type is blank, again in place in the same list.
            if(StringUtils.isBlank(data.getType())){
                results.remove(i);
            } else {
                ++i;
            }
        }
        return results;
    }

    public int getPage() {
        return page;
    }

}
