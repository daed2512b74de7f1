/*
 * Holds one creation's data as a mutable bean: each private field is read through a getter and
 * replaced through a setter, with no validation, derived values or cross-field rules. Nothing ties
 * the counters, flags and lists together, so a caller that changes a flag such as is_favoured_by
 * must update any related counter itself. Primitive fields start at 0 or false, and the String and
 * list fields stay null until their setters run.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, an instance can be written whole by Java serialization, which only succeeds
 * when the lists held in photos and tags are serializable implementations.
 */
public class Creation implements Serializable{

    private int added_to_wishlist_number;
    private int avatar;
    private boolean can_deleted;
    private boolean can_edited;
    private int comments_number;
    private String cover_photo;
    /**
     * Stored as int, unlike the String created_at and timestamp in ECommunity.Item, so values
     * cannot be copied between the two types without conversion.
     */
    private int created_at;
    private int creator_id;
    private String creator_name;
    private int favoured_by_number;
    /**
     * The String id and the int raw_id are separate fields; neither is derived from the other.
     */
    private String id;
    private boolean is_favoured_by;
    private boolean is_shared_by;
    /**
     * Price is a double and rating a float; nothing here rounds either value, and rating_votes is
     * kept apart without being used to compute rating.
     */
    private double price;
    private float rating;
    private int rating_votes;
    private int raw_id;
    private int shared_by_number;
    private String suid;
    private String text;
    private int timestamp;
    private String title;
    private String type;
    private List<String> photos;
    private List<String> tags;

    public int getAdded_to_wishlist_number() {
        return added_to_wishlist_number;
    }

    public int getAvatar() {
        return avatar;
    }

    public int getComments_number() {
        return comments_number;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public int getFavoured_by_number() {
        return favoured_by_number;
    }

    public String getId() {
        return id;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public double getPrice() {
        return price;
    }

    public float getRating() {
        return rating;
    }

    public int getRating_votes() {
        return rating_votes;
    }

    public int getRaw_id() {
        return raw_id;
    }

    public int getShared_by_number() {
        return shared_by_number;
    }

    public String getSuid() {
        return suid;
    }

    /**
     * Declared as List<?> although the field and setTags use List<String>: callers get the same
     * list but must treat its elements as Object, and through this reference the compiler lets
     * them add only null.
     */
    public List<?> getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isCan_deleted() {
        return can_deleted;
    }

    public boolean isCan_edited() {
        return can_edited;
    }

    /**
     * This getter and is_favoured_by() below return the same field, so either name reads what
     * setIs_favoured_by stored.
     */
    public boolean isIs_favoured_by() {
        return is_favoured_by;
    }

    /**
     * As above, isIs_shared_by() and is_shared_by() read one field.
     */
    public boolean isIs_shared_by() {
        return is_shared_by;
    }

    public boolean is_favoured_by() {
        return is_favoured_by;
    }

    public boolean is_shared_by() {
        return is_shared_by;
    }

    public void setAdded_to_wishlist_number(int added_to_wishlist_number) {
        this.added_to_wishlist_number = added_to_wishlist_number;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setCan_deleted(boolean can_deleted) {
        this.can_deleted = can_deleted;
    }

    public void setCan_edited(boolean can_edited) {
        this.can_edited = can_edited;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public void setFavoured_by_number(int favoured_by_number) {
        this.favoured_by_number = favoured_by_number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_favoured_by(boolean is_favoured_by) {
        this.is_favoured_by = is_favoured_by;
    }

    public void setIs_shared_by(boolean is_shared_by) {
        this.is_shared_by = is_shared_by;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPhotos(); setTags works the same way.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRating_votes(int rating_votes) {
        this.rating_votes = rating_votes;
    }

    public void setRaw_id(int raw_id) {
        this.raw_id = raw_id;
    }

    public void setShared_by_number(int shared_by_number) {
        this.shared_by_number = shared_by_number;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
