/*
 * Models a shipping template made of an id, a name, an Address, a selection flag and a list of
 * Extra entries. Each Extra has a name, a checked flag, a list of Place entries and a default_
 * Place. Each Place carries firstN and followN counts, with their prices stored as strings. Lists
 * start empty and prices start at "0", so a freshly built template reads as empty rather than
 * null.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopExpressTemplate implements Serializable {
    private String id, name;
    private Address address;
    /**
     * Read and written through isSelect and setSelect; the flag lives only on this template
     * instance.
     */
    private boolean isSelect;
    /**
     * Starts as an empty ArrayList, so getMethod_extras is non-null unless setMethod_extras(null)
     * is called; the getter hands out the list itself.
     */
    private List<Extra> method_extras = new ArrayList<>();

    public Address getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public List<Extra> getMethod_extras() {
        return method_extras;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethod_extras(List<Extra> method_extras) {
        this.method_extras = method_extras;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public static class Place implements Serializable {
        private int followN, firstN;
        /**
         * Prices are Strings defaulting to "0", so they read "0" rather than null, while name
         * stays null until set. No parsing or check is done, so any text set here is kept.
         */
        private String followN_price = "0", name, firstN_price = "0";

        public Place() {
        }

        public int getFirstN() {
            return firstN;
        }

        public String getFirstN_price() {
            return firstN_price;
        }

        public int getFollowN() {
            return followN;
        }

        public String getFollowN_price() {
            return followN_price;
        }

        public String getName() {
            return name;
        }

        public void setFirstN(int firstN) {
            this.firstN = firstN;
        }

        public void setFirstN_price(String firstN_price) {
            this.firstN_price = firstN_price;
        }

        public void setFollowN(int followN) {
            this.followN = followN;
        }

        public void setFollowN_price(String followN_price) {
            this.followN_price = followN_price;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Extra implements Serializable {
        private String name;
        /**
         * Read and written through isChecked and setChecked despite the leading underscore.
         */
        private boolean _isChecked;
        /**
         * places starts empty. default_ stays null until setDefault_ is called, and nothing here
         * requires it to be one of places.
         */
        private List<Place> places = new ArrayList<>();
        private Place default_;

        public Place getDefault_() {
            return default_;
        }

        public String getName() {
            return name;
        }

        public List<Place> getPlaces() {
            return places;
        }

        public boolean isChecked() {
            return _isChecked;
        }

        public void setChecked(boolean checked) {
            _isChecked = checked;
        }

        public void setDefault_(Place default_) {
            this.default_ = default_;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlaces(List<Place> places) {
            this.places = places;
        }
    }
}
