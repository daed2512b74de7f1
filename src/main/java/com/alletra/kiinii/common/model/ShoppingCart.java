/*
 * Holds one cart's data as a serializable bean: the express_ settings, a stored count and price
 * total, an optional message, a seller, and a list of nested Item lines. Each Item carries its own
 * amount, price, and checked and deleted flags. Every member is a plain getter or setter with no
 * validation or derived logic. Callers fill and read each value directly, and nothing recalculates
 * the cart totals when the items change.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCart implements Serializable {
    /**
     * express_method and express_payment_method are bare ints with no range check, and no codes
     * for them are defined in this class.
     */
    private int express_method;
    private int express_payment_method;
    /**
     * express_price, total_price and product_price are doubles, so sums of them carry binary
     * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double express_price;
    /**
     * Starts as an empty ArrayList, so getItems returns a non-null list on a fresh cart. setItems
     * can still store null. getItems hands back this same reference, so adding to the returned
     * list changes this cart.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Defaults to the empty string rather than null, but a null passed to setMessage is stored as
     * is.
     */
    private String message = "";
    private Seller seller;
    private String suid;
    /**
     * total_count and total_price are stored values, not computed from items. With two items of
     * amount 3 and 1, total_count stays whatever was last set until a caller sets it to 4.
     */
    private int total_count;
    private double total_price;

    public int getExpress_method() {
        return this.express_method;
    }

    public int getExpress_payment_method() {
        return this.express_payment_method;
    }

    public double getExpress_price() {
        return this.express_price;
    }

    public List<Item> getItems() {
        return this.items;
    }

    public String getMessage() {
        return this.message;
    }

    public Seller getSeller() {
        return this.seller;
    }

    public String getSuid() {
        return this.suid;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public double getTotal_price() {
        return this.total_price;
    }

    public void setExpress_method(int express_method) {
        this.express_method = express_method;
    }

    public void setExpress_payment_method(int express_payment_method) {
        this.express_payment_method = express_payment_method;
    }

    public void setExpress_price(double express_price) {
        this.express_price = express_price;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSeller(Seller seller) {
        this.seller = seller;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    /**
     * Static nested, so an Item can be built and serialized without any ShoppingCart instance.
     */
    public static class Item implements Serializable {
        private int amount;
        private String cartitem_id;
        /**
         * checked and deleted are independent flags that default to false. Nothing here filters
         * deleted items out of the cart's list or its totals.
         */
        private boolean checked;
        private boolean deleted;
        private String product_creation_cover_photo_suid;
        private String product_creation_id;
        private String product_creation_title;
        /**
         * Kept apart from amount, and no line total is computed; a caller multiplies them itself,
         * so amount 2 at 9.5 gives 19.0.
         */
        private double product_price;
        private String product_suid;
        private String specification;

        public int getAmount() {
            return this.amount;
        }

        public String getCartitem_id() {
            return this.cartitem_id;
        }

        public String getProduct_creation_cover_photo_suid() {
            return this.product_creation_cover_photo_suid;
        }

        public String getProduct_creation_id() {
            return this.product_creation_id;
        }

        public String getProduct_creation_title() {
            return this.product_creation_title;
        }

        public double getProduct_price() {
            return this.product_price;
        }

        public String getProduct_suid() {
            return this.product_suid;
        }

        public String getSpecification() {
            return this.specification;
        }

        public boolean isChecked() {
            return this.checked;
        }

        public boolean isDeleted() {
            return this.deleted;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCartitem_id(String cartitem_id) {
            this.cartitem_id = cartitem_id;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public void setProduct_creation_cover_photo_suid(String product_creation_cover_photo_suid) {
            this.product_creation_cover_photo_suid = product_creation_cover_photo_suid;
        }

        public void setProduct_creation_id(String product_creation_id) {
            this.product_creation_id = product_creation_id;
        }

        public void setProduct_creation_title(String product_creation_title) {
            this.product_creation_title = product_creation_title;
        }

        public void setProduct_price(double product_price) {
            this.product_price = product_price;
        }

        public void setProduct_suid(String product_suid) {
            this.product_suid = product_suid;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }
    }
}
