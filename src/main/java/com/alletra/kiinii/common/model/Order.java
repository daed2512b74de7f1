/*
 * Models a shop order as a mutable bean: private fields with plain getters and setters, plus
 * static nested classes for the delivery address, line items, shop, creation, review, withdrawal,
 * express data and timestamps. Callers fill an instance through the setters and read it back
 * through the getters. Nothing validates the fields or keeps them in step, so total_fee,
 * express_fee and items can disagree. The one derived value is getTotalPrice, which sums the price
 * strings of the items' products. Java serialization of an order also needs every non-null
 * referenced object, such as an Owner or Product, to be serializable.
 */
package com.alletra.kiinii.common.model;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a member changes it, and previously serialized orders then fail to deserialize with
 * InvalidClassException.
 */
public class Order implements Serializable {

    /**
     * Starts at -1 instead of the int default 0, so a freshly constructed order whose setAppraise
     * was never called reports -1; the other numeric fields start at 0, booleans at false and
     * references at null.
     */
    private int appraise = -1;
    private String comment;
    private String created_at;// 时间
    /**
     * Holds only a full address string; null until setDelivery_to is called.
     */
    private Delivery delivery_to;
    private ExpressList expressList;
    /**
     * Declared as ExpressExtra, so a WithDrawExpressExtra can be stored here as well, carrying its
     * extra company and suid strings.
     */
    private ExpressExtra express_extras;
    /**
     * Kept apart from total_fee and items; getTotalPrice does not add it.
     */
    private double express_fee;// 运费
    private String express_method;
    private int express_payment_method;
    /**
     * May be null or contain null entries; getTotalPrice treats a null or empty list as a zero
     * total and skips null items.
     */
    private List<Item> items;// 商品
    private Memo memo;
    private String message;
    private Owner owner; // 拥有者
    private String payment_at;// 付款时间
    private Review review;// 评论
    private String serial_number;// 订单标识
    private Shop shop;// 拥有店铺
    private int status;// 状态
    private String suid;
    private boolean support_withdraw;
    /**
     * Stored as set and never recomputed from items; getTotalPrice returns its own float sum and
     * does not read this field.
     */
    private double total_fee;// 总金额
    private List<String> upload_photos;
    /**
     * Null until set; support_withdraw is an independent flag and is not derived from whether this
     * object exists.
     */
    private WithDraw withdraw;

    public int getAppraise() {
        return appraise;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Delivery getDelivery_to() {
        return delivery_to;
    }

    public ExpressList getExpressList() {
        return expressList;
    }

    public ExpressExtra getExpress_extras() {
        return express_extras;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public String getExpress_method() {
        return express_method;
    }

    public int getExpress_payment_method() {
        return express_payment_method;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * order and what getTotalPrice computes.
     */
    public List<Item> getItems() {
        return items;
    }

    public Memo getMemo() {
        return memo;
    }

    public String getMessage() {
        return message;
    }

    public Owner getOwner() {
        return owner;
    }

    public String getPayment_at() {
        return payment_at;
    }

    public Review getReview() {
        return review;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public Shop getShop() {
        return shop;
    }

    public int getStatus() {
        return status;
    }

    public String getSuid() {
        return suid;
    }

    /**
     * Adds up, as a float, the parsed price string of each item's Product; Item.amount,
     * Item.price, express_fee and total_fee are not read. For example, items whose products carry
     * "12.5" and "3" give 15.5, and an item with amount 2 still contributes its price once. Float
     * arithmetic means decimal prices sum with binary rounding, so the result can differ slightly
     * from the exact decimal total.
     */
    public float getTotalPrice() {
        float result = 0;
        // When isNotEmptyList rejects items, nothing is summed and the result stays 0.
        if (CollectionUtils.isNotEmptyList(items)) {
            for (int i = 0; i < items.size(); i++) {
                Item item=items.get(i);
                // Null items are skipped rather than failing, so a list with gaps still sums the
                // remaining entries.
                if(item!=null) {
                    Product product=item.getProduct();
                    // TextUtils.isEmpty is true for null and for the empty string, so items
                    // without a product or without a price add nothing.
                    if(product!=null&&!TextUtils.isEmpty(product.getPrice())){
                        // Float.parseFloat trims surrounding whitespace but throws
                        // NumberFormatException for any other non-numeric text such as a currency
                        // sign, and that exception leaves the method with no partial total.
                        result += Float.parseFloat(product.getPrice());
                    }
                }
            }
        }
        // Returns 0 for an empty or fully skipped list, so a zero result does not tell apart no
        // items from items without prices.
        return result;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public List<String> getUpload_photos() {
        return upload_photos;
    }

    public WithDraw getWithdraw() {
        return withdraw;
    }

    public boolean isSupport_withdraw() {
        return support_withdraw;
    }

    public void setAppraise(int appraise) {
        this.appraise = appraise;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDelivery_to(Delivery delivery_to) {
        this.delivery_to = delivery_to;
    }

    public void setExpressList(ExpressList expressList) {
        this.expressList = expressList;
    }

    public void setExpress_extras(ExpressExtra express_extras) {
        this.express_extras = express_extras;
    }

    public void setExpress_fee(double express_fee) {
        this.express_fee = express_fee;
    }

    public void setExpress_method(String express_method) {
        this.express_method = express_method;
    }

    public void setExpress_payment_method(int express_payment_method) {
        this.express_payment_method = express_payment_method;
    }

    /**
     * Stores the caller's list reference, so later changes to that list by the caller are seen by
     * this order.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setMemo(Memo memo) {
        this.memo = memo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public void setPayment_at(String payment_at) {
        this.payment_at = payment_at;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setSupport_withdraw(boolean support_withdraw) {
        this.support_withdraw = support_withdraw;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public void setUpload_photos(List<String> upload_photos) {
        this.upload_photos = upload_photos;
    }

    public void setWithdraw(WithDraw withdraw) {
        this.withdraw = withdraw;
    }

    /**
     * Wraps a single address string; no parts of the address are split out.
     */
    public static class Delivery implements Serializable {
        private String full_address;

        public String getFull_address() {
            return full_address;
        }

        public void setFull_address(String full_address) {
            this.full_address = full_address;
        }
    }

    /**
     * One line of the order: a count, a Creation, a price stored as a double and a Product whose
     * price getTotalPrice reads as a string; the two prices are separate fields and nothing keeps
     * them equal.
     */
    public static class Item implements Serializable {
        private int amount;// 数量
        private Creation creation;
        private double price;
        private Product product;

        public int getAmount() {
            return amount;
        }

        public Creation getCreation() {
            return creation;
        }

        public double getPrice() {
            return price;
        }

        public Product getProduct() {
            return product;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCreation(Creation creation) {
            this.creation = creation;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

    }

    /**
     * Carries its own Owner, separate from Order.owner; the two references are set independently
     * and may point to different objects.
     */
    public static class Shop implements Serializable {
        private String description;
        private String id;
        private String logo;
        private String name;
        private Owner owner;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public Owner getOwner() {
            return owner;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(Owner owner) {
            this.owner = owner;
        }

    }

    /**
     * Keeps description and html_description as two independent strings, plus a cover_photo string
     * apart from the photos list; nothing derives one from the other.
     */
    public static class Creation implements Serializable {
        private String cover_photo;
        private String description;
        private String html_description;
        private String id;
        private List<Photo> photos;
        private String title;

        public String getCover_photo() {
            return cover_photo;
        }

        public String getDescription() {
            return description;
        }

        public String getHtml_description() {
            return html_description;
        }

        public String getId() {
            return id;
        }

        public List<Photo> getPhotos() {
            return photos;
        }

        public String getTitle() {
            return title;
        }

        public void setCover_photo(String cover_photo) {
            this.cover_photo = cover_photo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHtml_description(String html_description) {
            this.html_description = html_description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhotos(List<Photo> photos) {
            this.photos = photos;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Review text with an int rating and string timestamps; it is stored independently of
     * Order.appraise, which is a separate int.
     */
    public static class Review implements Serializable {
        private String content;
        private String created_at;
        private int rating;// 评分
        private String updated_at;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getRating() {
            return rating;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

    }

    /**
     * A withdrawal record with its own status, suid and owner, which are separate from the order's
     * status, suid and owner and are not kept in step with them.
     */
    public static class WithDraw implements Serializable {
        private String created_at;
        private ExpressDetail express_details;
        private Owner owner;
        /**
         * Null until set; RequestExtras starts its strings as empty strings, but this reference
         * itself starts null.
         */
        private RequestExtras request_extras;
        private int status;
        private String suid;
        private String updated_at;

        public String getCreated_at() {
            return created_at;
        }

        public ExpressDetail getExpress_details() {
            return express_details;
        }

        public Owner getOwner() {
            return owner;
        }

        public RequestExtras getRequest_extras() {
            return request_extras;
        }

        public int getStatus() {
            return status;
        }

        public String getSuid() {
            return suid;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setExpress_details(ExpressDetail express_details) {
            this.express_details = express_details;
        }

        public void setOwner(Owner owner) {
            this.owner = owner;
        }

        public void setRequest_extras(RequestExtras request_extras) {
            this.request_extras = request_extras;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

    }

    /**
     * Two strings describing a shipment; WithDrawExpressExtra extends it, so code reading an
     * ExpressExtra may receive that subclass.
     */
    public static class ExpressExtra implements Serializable {
        private String express_company;
        private String express_suid;

        public String getExpress_company() {
            return express_company;
        }

        public String getExpress_suid() {
            return express_suid;
        }

        public void setExpress_company(String express_company) {
            this.express_company = express_company;
        }

        public void setExpress_suid(String express_suid) {
            this.express_suid = express_suid;
        }

    }

    /**
     * Shipment state and reason as strings plus a list of ExpressTrace entries, which stays null
     * until setTraces is called.
     */
    public static class ExpressDetail implements Serializable {
        private String reason;
        private String state;
        private List<ExpressTrace> traces;

        public String getReason() {
            return reason;
        }

        public String getState() {
            return state;
        }

        public List<ExpressTrace> getTraces() {
            return traces;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTraces(List<ExpressTrace> traces) {
            this.traces = traces;
        }

    }

    /**
     * Every field starts as an empty string rather than null, so getters return non-null text
     * until set; a setter given null still stores null.
     */
    public static class RequestExtras implements Serializable {
        private String goods_status = "";
        private String memo = "";
        private String need_goods = "";
        private String reason = "";
        private String reject_excuse = "";
        /**
         * A string here, unlike the double Order.total_fee; no conversion between them is done.
         */
        private String total_fee = "";

        public String getGoods_status() {
            return goods_status;
        }

        public String getMemo() {
            return memo;
        }

        public String getNeed_goods() {
            return need_goods;
        }

        public String getReason() {
            return reason;
        }

        public String getReject_excuse() {
            return reject_excuse;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setGoods_status(String goods_status) {
            this.goods_status = goods_status;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setNeed_goods(String need_goods) {
            this.need_goods = need_goods;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setReject_excuse(String reject_excuse) {
            this.reject_excuse = reject_excuse;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

    }

    /**
     * Adds company and suid next to the inherited express_company and express_suid; the two pairs
     * are separate fields with separate accessors, and the Serializable clause repeats what
     * ExpressExtra already gives.
     */
    public static class WithDrawExpressExtra extends ExpressExtra implements Serializable {

        private String company;
        private String suid;

        public String getCompany() {
            return company;
        }

        /**
         * Reads only the subclass's suid; it is not an override and does not return the inherited
         * express_suid.
         */
        public String getSuid() {
            return suid;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }
    }

    /**
     * Groups order event times as longs alongside paid_trade_no and from_cart as strings; each
     * long reads 0 until set, and the unit of the times is not fixed by this class.
     */
    public static class Memo implements Serializable {
        private long commit_time;
        private String from_cart;
        private long paid_time;
        private String paid_trade_no;
        private long received_withdraw_time;
        private long sent_time;
        private long withdraw_approved_time;
        private long withdraw_rejected_time;
        private long withdraw_request_time;
        private long withdraw_time;

        public long getCommit_time() {
            return commit_time;
        }

        public String getFrom_cart() {
            return from_cart;
        }

        public long getPaid_time() {
            return paid_time;
        }

        public String getPaid_trade_no() {
            return paid_trade_no;
        }

        public long getReceived_withdraw_time() {
            return received_withdraw_time;
        }

        public long getSent_time() {
            return sent_time;
        }

        public long getWithdraw_approved_time() {
            return withdraw_approved_time;
        }

        public long getWithdraw_rejected_time() {
            return withdraw_rejected_time;
        }

        public long getWithdraw_request_time() {
            return withdraw_request_time;
        }

        public long getWithdraw_time() {
            return withdraw_time;
        }

        public void setCommit_time(long commit_time) {
            this.commit_time = commit_time;
        }

        public void setFrom_cart(String from_cart) {
            this.from_cart = from_cart;
        }

        public void setPaid_time(long paid_time) {
            this.paid_time = paid_time;
        }

        public void setPaid_trade_no(String paid_trade_no) {
            this.paid_trade_no = paid_trade_no;
        }

        public void setReceived_withdraw_time(long received_withdraw_time) {
            this.received_withdraw_time = received_withdraw_time;
        }

        public void setSent_time(long sent_time) {
            this.sent_time = sent_time;
        }

        public void setWithdraw_approved_time(long withdraw_approved_time) {
            this.withdraw_approved_time = withdraw_approved_time;
        }

        public void setWithdraw_rejected_time(long withdraw_rejected_time) {
            this.withdraw_rejected_time = withdraw_rejected_time;
        }

        public void setWithdraw_request_time(long withdraw_request_time) {
            this.withdraw_request_time = withdraw_request_time;
        }

        public void setWithdraw_time(long withdraw_time) {
            this.withdraw_time = withdraw_time;
        }

    }
}
