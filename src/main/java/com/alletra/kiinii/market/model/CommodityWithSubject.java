/*
 * Pairs a Commodity page with its Subject list so both pass as one value; the constructor stores
 * both references unchanged.
 */
package com.alletra.kiinii.market.model;

import java.util.ArrayList;

public class CommodityWithSubject {
    public Commodity mCommodity;
    public ArrayList<Subject> mSubjects;

    public CommodityWithSubject(Commodity commodity, ArrayList<Subject> subjects) {
        this.mCommodity = commodity;
        this.mSubjects = subjects;
    }
}
