/*
 * Describes a community as a mutable bean that adds a name, a photo, a follow flag and a list of
 * nested Item entries to whatever it inherits from Publish. Each Item is a flat holder of one
 * entry's counters, flags, text, photos and tags, with plain getters and setters and no logic.
 * Nothing links the outer object to its items beyond the list reference: items starts as null and
 * then holds exactly the list passed to setItems, so the caller shares that list and its later
 * changes show through getItems().
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is declared here and on Item, and serialization succeeds only if the list held in
 * items is a serializable implementation.
 */
public class ECommunity extends Publish implements Serializable{

    private boolean can_follow;
    private String name;
    private String photo;
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Static, so an Item can be created and serialized without an enclosing ECommunity. Its fields
     * mirror Creation's without id, price, rating and rating_votes, and it keeps created_at and
     * timestamp as Strings rather than ints, so copying between the two types needs conversion.
     */
    public static class Item implements Serializable {

        private int added_to_wishlist_number;
        private int avatar;
        private boolean can_deleted;
        private boolean can_edited;
        private int comments_number;
        private String cover_photo;
        /**
         * Held as a String, so no parsing happens here and any text passes through unchanged;
         * timestamp below is treated the same way.
         */
        private String created_at;
        private int creator_id;
        private String creator_name;
        private int favoured_by_number;
        /**
         * Both flags start false; unlike Creation, each has only one getter, is_favoured_by() or
         * is_shared_by(), beside the setIs_ setters.
         */
        private boolean is_favoured_by;
        private boolean is_shared_by;
        private int raw_id;
        private int shared_by_number;
        private String suid;
        private String text;
        private String timestamp;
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

        public String getCreated_at() {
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

        public List<String> getPhotos() {
            return photos;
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
         * Returns List<String>, whereas Creation.getTags returns List<?>, so callers here can read
         * elements as String directly.
         */
        public List<String> getTags() {
            return tags;
        }

        public String getText() {
            return text;
        }

        public String getTimestamp() {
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

        public void setCreated_at(String created_at) {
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

        public void setIs_favoured_by(boolean is_favoured_by) {
            this.is_favoured_by = is_favoured_by;
        }

        public void setIs_shared_by(boolean is_shared_by) {
            this.is_shared_by = is_shared_by;
        }

        /**
         * Keeps the given list by reference, as setTags does, so the caller and this Item share
         * it.
         */
        public void setPhotos(List<String> photos) {
            this.photos = photos;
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

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
