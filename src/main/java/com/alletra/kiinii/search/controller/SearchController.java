/*
 * Runs a keyword search through the content API client and feeds the filtered results into a list
 * adapter, page by page. search records the requested page, reports a busy status, then on
 * callback parses the JSON reply and passes it on through useCase. The caller is expected to hand
 * the returned results to loadResults or loadResultsFiltered. Those methods drop null items, and
 * optionally typeless ones. They then replace the adapter contents for page 1 or append otherwise,
 * and advance the shared page counter.
 */
package com.alletra.kiinii.search.controller;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.controller.ContextController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.callback.DataListener;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.model.SearchResultResponse;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SubscriptionUtils;

import java.util.List;

public class SearchController extends Controller {
    public SearchController(Context context, DataListener dataListener) {
        super(context, dataListener);
        searchApi = new com.alletra.kiinii.common.api.content.SearchController(context, dataListener);
    }

    private com.alletra.kiinii.common.api.content.SearchController searchApi;

    /**
     * Set by search and read by loadResultsFiltered to choose between replace and append;
     * incremented after each load.
     */
    private int page;

    public void register() {
        subscriptions = SubscriptionUtils.ensureSubscribed(subscriptions);
    }

    public void unregister() {
        SubscriptionUtils.unsubscribeQuietly(subscriptions);
    }

    public void search(String provider, String keyword, String type, int page, int limit) {
        this.page = page;
        useCase.notifyStatus(2);
        searchApi.searchKeyWords(provider, keyword, type, page, limit, new ContextController.Callback<String>() {
            @Override
            public void onResult(int code, String result) {
                // Only codes 14 and 15 are handled; any other code notifies nothing after the busy
                // status.
                if (code == 14) {
                    SearchResultResponse searchResultResponse = JsonUtils.fromJson(result, SearchResultResponse.class);
                    useCase.notifyStatus(1);
                    useCase.notifyResult(14, searchResultResponse);
                } else if (code == 15) {
                    useCase.notifyStatus(100073);
                    // The failure path reports under the same result key 14, but with a null
                    // response.
                    useCase.notifyResult(14, null);
                }
            }
        });
    }

    public void loadResults(List<SearchResult> data, SgkBaseAdapter<SearchResult> adapter) {
        loadResultsFiltered(data, adapter, false);
    }

    /**
     * 去掉空项后加载数据；isPlaform 为 true 时同时去掉没有类型的项
     */
    public void loadResultsFiltered(List<SearchResult> data, SgkBaseAdapter<SearchResult> adapter, boolean isPlaform) {
        List<SearchResult> list = data;
        // With no adapter the list is left untouched and page is not advanced.
        if (adapter == null) {
            return;
        }
        // The index only moves when nothing was removed, so adjacent nulls are caught: [a, null,
        // null, b] becomes [a, b].
        for (int i = 0; i < list.size(); ) {
            SearchResult searchResult = list.get(i);
            if (searchResult == null) {
                list.remove(i);
                continue;
            }
            i++;
        }

        if (isPlaform) {
            list = removeBlockedTypes(list);
        }
        // Page 1 replaces the adapter contents, even with an empty list; later pages append only
        // when something is left.
        if (1 == page) {
            adapter.refreshNotify(list);
        } else if (!ListUtils.isEmpty(list)) {
            adapter.addAllNotify(list);
        }
        // A second load without a new search therefore appends rather than replaces.
        page++;
    }

    private List<SearchResult> removeBlockedTypes(List<SearchResult> list) {
        if (list == null) {
            return null;
        }
        // Filters the caller's list in place, dropping items whose type is empty, and returns that
        // same list.
        for (int i = 0; i < list.size(); ) {
            SearchResult gcSearch = list.get(i);
            if (StringUtils.isEmpty(gcSearch.getType())) {
                list.remove(i);
                continue;
            }
            i++;
        }
        return list;
    }


    public int getPage() {
        return page;
    }
}
