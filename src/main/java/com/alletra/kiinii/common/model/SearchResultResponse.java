/*
 * Bundles one search response: per-category counts plus the list of results, each a SearchResult.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultResponse implements Serializable {
    /**
     * No link is enforced between these counts and the size of result.
     */
    private SearchTypeCount count;
    private List<SearchResult> result;

    public SearchTypeCount getCount() {
        return count;
    }

    public List<SearchResult> getResult() {
        return result;
    }

    public void setCount(SearchTypeCount count) {
        this.count = count;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }
}
