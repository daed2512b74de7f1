/*
 * Holds one published item as a Serializable bean with plain getters and setters. Its snake_case
 * fields mirror the keys of a JSON payload, as the comment on the nested Comments shows. Most
 * accessors read or write a single field with no checks, so nulls and zero defaults pass straight
 * through to callers. A few fields have getters only. getFavoured_time and isVideoTutorial derive
 * their values from a stored field, and adView is kept out of Java serialization. SearchResult
 * extends this class and adds user fields on top.
 */
package com.alletra.kiinii.common.model;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class Publish implements Serializable {
    public static final String
            TYPE_AD = "ad";

    /**
     * Reference fields start as null and stay null unless a setter or field population fills them;
     * the getters return them unchanged.
     */
    private String
            text,
            cover_photo,
            creator_name,
            suid,
            title,
            description,
            type,
            link_digest,
            link_photo,
            link_title,
            link_url,
            url;
    /**
     * Held as a String, and toString prints it without the quotes it puts around the other string
     * fields.
     */
    private String raw_id;
    /**
     * Primitive counters and ids default to 0 when absent, so a missing value can't be told apart
     * from a real zero.
     */
    private int creator_id,
            shared_by_number,
            favoured_by_number,
            added_to_wishlist_number,
            created_at,
            timestamp,
            avatar,
            item_count,
            hot,
            comments_number,
            produce_difficulty,
            currentUserId,
            rating_votes,
            adPosition;
    private double price;
    /**
     * Flags default to false; is_favoured_by and is_shared_by can each be read through two getters
     * that return the same field.
     */
    private boolean is_favoured_by,
            is_shared_by,
            is_shared,
            can_edited,
            can_deleted;
    /**
     * shared_by and favoured_by have getters but no setters; being private, they can only be
     * filled by reflective field access such as a deserializer.
     */
    private List<Integer> shared_by,
            favoured_by;
    /**
     * Its items list stays null until set, and toString prints this object only through its
     * default Object form.
     */
    private Comments comments;
    private List<String> photos, tags;
    private Link link;
    /**
     * Boxed, so absence stays null; getShared_at and getSynced_at hand that null back as is,
     * unlike getFavoured_time, and neither field has a setter.
     */
    private Long shared_at, synced_at;
    /**
     * Stored as a boxed Float and exposed only as a Long through getFavoured_time.
     */
    private Float favoured_time;
    private String produce_spent;
    /**
     * videos and video have getters only, like shared_by and favoured_by.
     */
    private List<Long> videos;
    private long video;
    /**
     * Read only by isVideoTutorial; it has no getter or setter of its own.
     */
    private String tutorial_type;
    /**
     * transient keeps the View out of Java serialization, since View is not Serializable and
     * writing it would make serializing a Publish fail; after deserialization adView is null and
     * must be set again.
     */
    private transient View adView;

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public int getAdded_to_wishlist_number() {
        return added_to_wishlist_number;
    }

    public void setAdded_to_wishlist_number(int added_to_wishlist_number) {
        this.added_to_wishlist_number = added_to_wishlist_number;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public int getComments_number() {
        return comments_number;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getFavoured_by() {
        return favoured_by;
    }

    public int getFavoured_by_number() {
        return favoured_by_number;
    }

    public void setFavoured_by_number(int favoured_by_number) {
        this.favoured_by_number = favoured_by_number;
    }

    /**
     * Maps a null favoured_time to 0 and otherwise truncates toward zero: 12.9f gives 12 and -3.7f
     * gives -3. The result is boxed but never null.
     */
    public Long getFavoured_time() {
        return null != favoured_time ? favoured_time.longValue() : 0;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public String getLink_digest() {
        return link_digest;
    }

    public void setLink_digest(String link_digest) {
        this.link_digest = link_digest;
    }

    public String getLink_photo() {
        return link_photo;
    }

    public void setLink_photo(String link_photo) {
        this.link_photo = link_photo;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getProduce_difficulty() {
        return produce_difficulty;
    }

    public void setProduce_difficulty(int produce_difficulty) {
        this.produce_difficulty = produce_difficulty;
    }

    public String getProduce_spent() {
        return produce_spent;
    }

    public void setProduce_spent(String produce_spent) {
        this.produce_spent = produce_spent;
    }

    public int getRating_votes() {
        return rating_votes;
    }

    public void setRating_votes(int rating_votes) {
        this.rating_votes = rating_votes;
    }

    public String getRaw_id() {
        return raw_id;
    }

    public void setRaw_id(String raw_id) {
        this.raw_id = raw_id;
    }

    public Long getShared_at() {
        return shared_at;
    }

    public List<Integer> getShared_by() {
        return shared_by;
    }

    public int getShared_by_number() {
        return shared_by_number;
    }

    public void setShared_by_number(int shared_by_number) {
        this.shared_by_number = shared_by_number;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public Long getSynced_at() {
        return synced_at;
    }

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

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVideo() {
        return video;
    }

    public List<Long> getVideos() {
        return videos;
    }

    public boolean isCan_deleted() {
        return can_deleted;
    }

    public void setCan_deleted(boolean can_deleted) {
        this.can_deleted = can_deleted;
    }

    public boolean isCan_edited() {
        return can_edited;
    }

    public void setCan_edited(boolean can_edited) {
        this.can_edited = can_edited;
    }

    public boolean isIs_favoured_by() {
        return is_favoured_by;
    }

    public boolean isIs_shared_by() {
        return is_shared_by;
    }

    public void setIs_shared_by(boolean is_shared_by) {
        this.is_shared_by = is_shared_by;
    }

    /**
     * True only when tutorial_type equals "3". Calling equals on the literal means a null
     * tutorial_type returns false instead of throwing.
     */
    public boolean isVideoTutorial() {
        return "3".equals(tutorial_type);
    }

    /**
     * Reads the same field as isIs_favoured_by; both getters always agree.
     */
    public boolean is_favoured_by() {
        return is_favoured_by;
    }

    public void setIs_favoured_by(boolean is_favoured_by) {
        this.is_favoured_by = is_favoured_by;
    }

    /**
     * Only accessor for is_shared; no setter exists.
     */
    public boolean is_shared() {
        return is_shared;
    }

    /**
     * Reads the same field as isIs_shared_by.
     */
    public boolean is_shared_by() {
        return is_shared_by;
    }

    /**
     * Prints only part of the state: link_digest, link_photo, link_title, link_url, currentUserId,
     * adPosition, is_shared, shared_by, favoured_by, shared_at, synced_at, favoured_time, videos,
     * video, tutorial_type and adView are left out. comments goes through Comments' inherited
     * Object.toString, which gives a class name and hash rather than its items.
     */
    @Override
    public String toString() {
        return "Publish{" +
                "text='" + text + '\'' +
                ", cover_photo='" + cover_photo + '\'' +
                ", raw_id=" + raw_id +
                ", shared_by_number=" + shared_by_number +
                ", is_favoured_by=" + is_favoured_by +
                ", creator_name='" + creator_name + '\'' +
                ", favoured_by_number=" + favoured_by_number +
                ", suid='" + suid + '\'' +
                ", added_to_wishlist_number=" + added_to_wishlist_number +
                ", created_at=" + created_at +
                ", title='" + title + '\'' +
                ", is_shared_by=" + is_shared_by +
                ", comments=" + comments +
                ", creator_id=" + creator_id +
                ", can_edited=" + can_edited +
                ", avatar=" + avatar +
                ", timestamp=" + timestamp +
                ", can_deleted=" + can_deleted +
                ", item_count=" + item_count +
                ", hot=" + hot +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", comments_number=" + comments_number +
                ", tags=" + tags +
                ", photos=" + photos +
                ", price=" + price +
                ", rating_votes=" + rating_votes +
                ", link=" + link +
                ", produce_difficulty=" + produce_difficulty +
                ", produce_spent='" + produce_spent + '\'' +
                '}';
    }

    /**
     * "comments": {
     * "items": ...
     * }
     */
    public class Comments implements Serializable {
        /**
         * Being a non-static inner class, each Comments instance holds a reference to its
         * enclosing Publish and can only be created through one.
         */
        private List<Comment> items;

        public List<Comment> getItems() {
            return items;
        }

        public void setItems(List<Comment> items) {
            this.items = items;
        }
    }
}
