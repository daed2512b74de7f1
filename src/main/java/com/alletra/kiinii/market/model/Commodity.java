/*
 * Holds one page of market listings as a list of Publish entries plus page and total numbers; get
 * and getCount read only that list and treat a null list as empty.
 */
package com.alletra.kiinii.market.model;

import com.alletra.kiinii.common.model.Publish;

import java.util.List;

public class Commodity {
    private int count;
    private List<Publish> markets;
    private int page;
    private int total;

    /**
     * Returns null for any position outside 0 to size minus one; for example, position 3 on a
     * three-item list gives null.
     */
    public Publish get(int position) {
        if (position >= 0 && position < getCount()) {
            return markets.get(position);
        }
        return null;
    }

    public int getCount() {
        return markets != null ? markets.size() : 0;
    }

    public List<Publish> getMarkets() {
        return markets;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }
}
