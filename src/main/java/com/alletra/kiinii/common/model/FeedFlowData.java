/*
 * Mutable holder for one feed entry: each value sits in a private field with a plain getter and
 * setter, and nothing is checked, converted or derived. Most values, counts and flags included,
 * are kept as Strings. is_shared is a Boolean wrapper, while timestamp, price and avatar are
 * primitives. Because of that, an unset is_shared reads as null, but an unset number reads as 0 or
 * 0.0 and cannot be told apart from a real zero.
 */
package com.alletra.kiinii.common.model;

import java.util.List;

public class FeedFlowData {
    /**
     * Wrapper type, so getIs_shared can return null and unboxing it into a boolean would then
     * throw.
     */
    private Boolean is_shared;
    private String sharer_username;
    /**
     * Rating, vote and favour counts are Strings, so callers must parse them before doing any
     * math.
     */
    private String rating;
    private String cover_photo;
    private String is_favoured_by;
    private String added_to_wishlist_number;
    private String is_shared_by;
    private String shared_by_number;
    private String rating_votes;
    /**
     * The accessors keep this exact spelling, getCreaed_at and setCreaed_at.
     */
    private String creaed_at;
    private String can_deleted;
    private String can_edited;
    /**
     * An int; it reads 0 when never set.
     */
    private  int timestamp;
    /**
     * A primitive double, so an unset price reads 0.0.
     */
    private  double price;
    private String favoured_by_number;
    private String title;
    private String comments_number;
    private String suid;
    private String creator_name;
    private  int avatar;
    private String creator_id;
    /**
     * Both lists are stored and returned as the same reference, so a caller's edits to a returned
     * list show up here.
     */
    private List<String> tags;
    private List<String> photos;
    private String type;
    private String raw_id;
    private String text;

    public Boolean getIs_shared() {
        return is_shared;
    }

    public void setIs_shared(Boolean is_shared) {
        this.is_shared = is_shared;
    }

    public String getSharer_username() {
        return sharer_username;
    }

    public void setSharer_username(String sharer_username) {
        this.sharer_username = sharer_username;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored list itself, or null if setTags was never called.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Gives 0.0 both for a real zero price and for one never set.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getRaw_id() {
        return raw_id;
    }

    public void setRaw_id(String raw_id) {
        this.raw_id = raw_id;
    }

    public String getShared_by_number() {
        return shared_by_number;
    }

    public void setShared_by_number(String shared_by_number) {
        this.shared_by_number = shared_by_number;
    }

    public String getRating_votes() {
        return rating_votes;
    }

    public void setRating_votes(String rating_votes) {
        this.rating_votes = rating_votes;
    }

    public String getIs_favoured_by() {
        return is_favoured_by;
    }

    public void setIs_favoured_by(String is_favoured_by) {
        this.is_favoured_by = is_favoured_by;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getFavoured_by_number() {
        return favoured_by_number;
    }

    public void setFavoured_by_number(String favoured_by_number) {
        this.favoured_by_number = favoured_by_number;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getAdded_to_wishlist_number() {
        return added_to_wishlist_number;
    }

    public void setAdded_to_wishlist_number(String added_to_wishlist_number) {
        this.added_to_wishlist_number = added_to_wishlist_number;
    }

    public String getCreaed_at() {
        return creaed_at;
    }

    public void setCreaed_at(String creaed_at) {
        this.creaed_at = creaed_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_shared_by() {
        return is_shared_by;
    }

    public void setIs_shared_by(String is_shared_by) {
        this.is_shared_by = is_shared_by;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getCan_edited() {
        return can_edited;
    }

    public void setCan_edited(String can_edited) {
        this.can_edited = can_edited;
    }

    /**
     * Avatar is an int that reads 0 when unset.
     */
    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    /**
     * Gives the stored int with no unit conversion.
     */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getCan_deleted() {
        return can_deleted;
    }

    public void setCan_deleted(String can_deleted) {
        this.can_deleted = can_deleted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComments_number() {
        return comments_number;
    }

    public void setComments_number(String comments_number) {
        this.comments_number = comments_number;
    }
}
