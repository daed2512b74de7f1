/*
 * Groups a Comments object, a Sogoker profile and a detailed tutorial record into one serializable
 * bean. Inside this body, the member class Tutorial shadows the package's own empty Tutorial
 * class, so the tutorial field and getTutorial use the member class. Every method is a plain
 * accessor: counts, scores and flags are stored as given, and nothing derives one field from
 * another.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorialVideoDetail implements Serializable {

    /**
     * comments, sogoker and tutorial all start null, and their getters return whatever reference
     * is stored.
     */
    private Comments comments;
    private Sogoker sogoker;
    /**
     * Code outside this class must name this type TutorialVideoDetail.Tutorial. Outside, the plain
     * name Tutorial means the empty package-level class, and the two types are not assignable to
     * each other.
     */
    private Tutorial tutorial;

    public Comments getComments() {
        return this.comments;
    }

    public Sogoker getSogoker() {
        return this.sogoker;
    }

    public Tutorial getTutorial() {
        return this.tutorial;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public void setSogoker(Sogoker sogoker) {
        this.sogoker = sogoker;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to the
     * TutorialVideoDetail that created it and is built with outer.new Tutorial(). Java
     * serialization of an instance also writes that outer object, which in turn requires its
     * Comments and Sogoker values to be serializable, or a NotSerializableException is thrown.
     */
    public class Tutorial implements Serializable {
        private int added_to_wishlist_number;
        /**
         * attachments, materials, sections and tools are declared as ArrayList. photos, steps,
         * tags and wishlist_items use the List interface.
         */
        private ArrayList<Attachment> attachments;
        /**
         * The four can_ flags default to false and are independent of one another.
         */
        private boolean can_favour;
        private boolean can_follow;
        private boolean can_rate;
        private boolean can_share;
        private String category;
        private String classification;
        /**
         * Counts such as comments_number, favorites_number, shares_number, views and rating_votes
         * are plain ints set by callers. None of them is computed from a list size.
         */
        private int comments_number;
        private String cover_photo;
        /**
         * A boxed Long that may be null. Assigning getCreated_at() to a long unboxes it and throws
         * NullPointerException when it is null. updated_at is a String, so the two timestamps need
         * different handling.
         */
        private Long created_at;
        /**
         * creator_avatar, creator_id and creator_username live on the tutorial itself and are not
         * read from the enclosing sogoker, so nothing keeps them equal to that profile.
         */
        private int creator_avatar;
        private int creator_id;
        private String creator_username;
        private String description;
        private int favorites_number;
        /**
         * html, html_description, description and text are separate strings, and none is derived
         * from another.
         */
        private String html;
        private String html_description;
        private String id;
        private String idea_from_url;
        private String link_digest;
        private String link_photo;
        private String link_title;
        private String link_url;
        /**
         * materials and tools share the element type Tool but are separate lists. Changing one
         * never changes the other.
         */
        private ArrayList<Tool> materials;
        private String new_category;
        /**
         * overall_rating_score and user_rating_score are Strings, so callers parse them before any
         * arithmetic. Double.parseDouble("4.5") gives 4.5, and the call throws on null or
         * non-numeric text.
         */
        private String overall_rating_score;
        private List<Photo> photos;
        /**
         * produce_difficulty, produce_fee and produce_spent are ints stored without any range
         * check.
         */
        private int produce_difficulty;
        private int produce_fee;
        private int produce_spent;
        private Product product;
        private int rating_votes;
        private ArrayList<Section> sections;
        private int shares_number;
        private List<Step> steps;
        private String sub_classification;
        private List<Tag> tags;
        private String text;
        private String tip;
        private String title;
        private ArrayList<Tool> tools;
        /**
         * A bare int with no constants defined for it here.
         */
        private int type;
        private String updated_at;
        private String url;
        private String user_rating_score;
        /**
         * A primitive long, so an unset value reads as 0 rather than null, unlike created_at.
         */
        private long video;
        private int views;
        /**
         * Independent of added_to_wishlist_number, which is a separate stored count.
         */
        private List<Publish> wishlist_items;

        public int getAdded_to_wishlist_number() {
            return this.added_to_wishlist_number;
        }

        public ArrayList<Attachment> getAttachments() {
            return this.attachments;
        }

        public String getCategory() {
            return this.category;
        }

        public String getClassification() {
            return this.classification;
        }

        public int getComments_number() {
            return this.comments_number;
        }

        public String getCover_photo() {
            return this.cover_photo;
        }

        /**
         * Returns the boxed value directly, so a caller must test it for null before unboxing.
         */
        public Long getCreated_at() {
            return this.created_at;
        }

        public int getCreator_avatar() {
            return this.creator_avatar;
        }

        public int getCreator_id() {
            return this.creator_id;
        }

        public String getCreator_username() {
            return this.creator_username;
        }

        public String getDescription() {
            return this.description;
        }

        public int getFavorites_number() {
            return this.favorites_number;
        }

        public String getHtml() {
            return this.html;
        }

        public String getHtml_description() {
            return this.html_description;
        }

        public String getId() {
            return this.id;
        }

        public String getIdea_from_url() {
            return this.idea_from_url;
        }

        public String getLink_digest() {
            return this.link_digest;
        }

        public String getLink_photo() {
            return this.link_photo;
        }

        public String getLink_title() {
            return this.link_title;
        }

        public String getLink_url() {
            return this.link_url;
        }

        public ArrayList<Tool> getMaterials() {
            return this.materials;
        }

        public String getNew_category() {
            return this.new_category;
        }

        public String getOverall_rating_score() {
            return this.overall_rating_score;
        }

        /**
         * This and the other list getters return the stored reference, so edits through the
         * returned list change this tutorial.
         */
        public List<Photo> getPhotos() {
            return this.photos;
        }

        public int getProduce_difficulty() {
            return this.produce_difficulty;
        }

        public int getProduce_fee() {
            return this.produce_fee;
        }

        public int getProduce_spent() {
            return this.produce_spent;
        }

        public Product getProduct() {
            return this.product;
        }

        public int getRating_votes() {
            return this.rating_votes;
        }

        public ArrayList<Section> getSections() {
            return this.sections;
        }

        public int getShares_number() {
            return this.shares_number;
        }

        public List<Step> getSteps() {
            return this.steps;
        }

        public String getSub_classification() {
            return this.sub_classification;
        }

        public List<Tag> getTags() {
            return this.tags;
        }

        public String getText() {
            return this.text;
        }

        public String getTip() {
            return this.tip;
        }

        public String getTitle() {
            return this.title;
        }

        public ArrayList<Tool> getTools() {
            return this.tools;
        }

        public int getType() {
            return this.type;
        }

        public String getUpdated_at() {
            return this.updated_at;
        }

        public String getUrl() {
            return this.url;
        }

        public String getUser_rating_score() {
            return this.user_rating_score;
        }

        public long getVideo() {
            return this.video;
        }

        public int getViews() {
            return this.views;
        }

        public List<Publish> getWishlist_items() {
            return this.wishlist_items;
        }

        public boolean isCan_favour() {
            return this.can_favour;
        }

        public boolean isCan_follow() {
            return this.can_follow;
        }

        public boolean isCan_rate() {
            return this.can_rate;
        }

        public boolean isCan_share() {
            return this.can_share;
        }

        public void setAdded_to_wishlist_number(int added_to_wishlist_number) {
            this.added_to_wishlist_number = added_to_wishlist_number;
        }

        public void setCan_favour(boolean can_favour) {
            this.can_favour = can_favour;
        }

        public void setCan_follow(boolean can_follow) {
            this.can_follow = can_follow;
        }

        public void setCan_rate(boolean can_rate) {
            this.can_rate = can_rate;
        }

        public void setCan_share(boolean can_share) {
            this.can_share = can_share;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

        public void setComments_number(int comments_number) {
            this.comments_number = comments_number;
        }

        public void setCover_photo(String cover_photo) {
            this.cover_photo = cover_photo;
        }

        public void setCreator_avatar(int creator_avatar) {
            this.creator_avatar = creator_avatar;
        }

        public void setCreator_id(int creator_id) {
            this.creator_id = creator_id;
        }

        public void setCreator_username(String creator_username) {
            this.creator_username = creator_username;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFavorites_number(int favorites_number) {
            this.favorites_number = favorites_number;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdea_from_url(String idea_from_url) {
            this.idea_from_url = idea_from_url;
        }

        public void setLink_digest(String link_digest) {
            this.link_digest = link_digest;
        }

        public void setLink_photo(String link_photo) {
            this.link_photo = link_photo;
        }

        public void setLink_title(String link_title) {
            this.link_title = link_title;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public void setNew_category(String new_category) {
            this.new_category = new_category;
        }

        public void setOverall_rating_score(String overall_rating_score) {
            this.overall_rating_score = overall_rating_score;
        }

        public void setPhotos(List<Photo> photos) {
            this.photos = photos;
        }

        public void setProduce_difficulty(int produce_difficulty) {
            this.produce_difficulty = produce_difficulty;
        }

        public void setProduce_fee(int produce_fee) {
            this.produce_fee = produce_fee;
        }

        public void setProduce_spent(int produce_spent) {
            this.produce_spent = produce_spent;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public void setRating_votes(int rating_votes) {
            this.rating_votes = rating_votes;
        }

        public void setShares_number(int shares_number) {
            this.shares_number = shares_number;
        }

        public void setSteps(List<Step> steps) {
            this.steps = steps;
        }

        public void setSub_classification(String sub_classification) {
            this.sub_classification = sub_classification;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser_rating_score(String user_rating_score) {
            this.user_rating_score = user_rating_score;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public void setWishlist_items(List<Publish> wishlist_items) {
            this.wishlist_items = wishlist_items;
        }
    }
}
