/*
 * Holds a named express fee whose default rule is a nested Fee of two counts and two prices; both
 * classes only store and return values, and no fee is computed in this code.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class ExpressFee implements Serializable {

    private String name;

    /**
     * Named default_ because default is a Java keyword and cannot be a field name; it stays null
     * until setDefault_ runs.
     */
    private Fee default_;

    public Fee getDefault_() {
        return default_;
    }

    public String getName() {
        return name;
    }

    public void setDefault_(Fee default_) {
        this.default_ = default_;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class Fee implements Serializable {

        /**
         * Counts are ints and prices floats; nothing here checks their sign or range.
         */
        private int firstN;
        private float firstN_price;
        private int followN;
        private float followN_price;

        public int getFirstN() {
            return firstN;
        }

        public float getFirstN_price() {
            return firstN_price;
        }

        public int getFollowN() {
            return followN;
        }

        public float getFollowN_price() {
            return followN_price;
        }

        public void setFirstN(int firstN) {
            this.firstN = firstN;
        }

        public void setFirstN_price(float firstN_price) {
            this.firstN_price = firstN_price;
        }

        public void setFollowN(int followN) {
            this.followN = followN;
        }

        public void setFollowN_price(float followN_price) {
            this.followN_price = followN_price;
        }
    }
}
