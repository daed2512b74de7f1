/*
 * Holds one shop item as a mutable bean: identity, title, two descriptions, timestamps, counters,
 * a Product, photos, tags, two sets of category fields and a choice flag. Fields are stored as
 * given, with no validation or derived values. product and tags start as a new Product and an
 * empty list, so their getters return objects until a setter replaces them, while photos and the
 * other object fields start as null.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so an instance can be written only when the Product, the Photo and TagName objects
 * and the lists it holds are serializable too.
 */
public class GoodsOfShop implements Serializable {

    private String id;
    private String title;
    private String html_description;
    private String description;
    private String updated_at;
    private String created_at;
    private int favorites_number;
    private int shares_number;
    private int comments_number;
    private Product product = new Product();
    /**
     * photos_suid is a String kept apart from the photos list; neither is built from the other.
     */
    private String photos_suid;
    private List<TagName> tags = new ArrayList<>();
    private List<Photo> photos;

    //精选的效果
    private boolean mIsChoice;

    public GoodsOfShop(){
    }


    public void setIsChoice(boolean choice) {
        mIsChoice = choice;
    }

    public boolean isChoice() {
        return mIsChoice;
    }


    /**
     * Wraps a single name; tags holds these objects rather than plain Strings, so callers read a
     * tag's text through getName().
     */
    public static class TagName implements Serializable{
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Prints only the fields up to product; photos, photos_suid, tags, the category fields and the
     * choice flag are omitted. product is appended through its own toString, or as null when it
     * was set to null.
     */
    @Override
    public String toString() {
        return "GoodsOfShop{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", html_description='" + html_description + '\'' +
                ", description='" + description + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", created_at='" + created_at + '\'' +
                ", favorites_number=" + favorites_number +
                ", shares_number=" + shares_number +
                ", comments_number=" + comments_number +
                ", product=" + product +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHtml_description() {
        return html_description;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getFavorites_number() {
        return favorites_number;
    }

    public int getShares_number() {
        return shares_number;
    }

    public int getComments_number() {
        return comments_number;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Replaces the initial Product; passing null makes getProduct() return null.
     */
    public void setProduct(Product products) {
        this.product = products;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getPhotos_suid() {
        return photos_suid;
    }

    public void setPhotos_suid(String photos_suid) {
        this.photos_suid = photos_suid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHtml_description(String html_description) {
        this.html_description = html_description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFavorites_number(int favorites_number) {
        this.favorites_number = favorites_number;
    }

    public void setShares_number(int shares_number) {
        this.shares_number = shares_number;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    /**
     * classification, classification_id and the sub_classification pair form one category scheme
     * and the new_ fields below form another; no code copies between them, so each must be set on
     * its own.
     */
    private String classification;
    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }


    private int sub_classification_id;
    private String sub_classification;

    public int getSub_classification_id() {
        return sub_classification_id;
    }

    public void setSub_classification_id(int sub_classification_id) {
        this.sub_classification_id = sub_classification_id;
    }

    public String getSub_classification() {
        return sub_classification;
    }

    public void setSub_classification(String sub_classification) {
        this.sub_classification = sub_classification;
    }


    private int classification_id;
    public int getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(int classification_id) {
        this.classification_id = classification_id;
    }

    private String new_category;
    private int new_category_id;
    private String new_sub_category;
    private int new_sub_category_id;

    public String getNew_category() {
        return new_category;
    }

    public void setNew_category(String new_category) {
        this.new_category = new_category;
    }

    public int getNew_category_id() {
        return new_category_id;
    }

    public void setNew_category_id(int new_category_id) {
        this.new_category_id = new_category_id;
    }

    public String getNew_sub_category() {
        return new_sub_category;
    }

    public void setNew_sub_category(String new_sub_category) {
        this.new_sub_category = new_sub_category;
    }

    public int getNew_sub_category_id() {
        return new_sub_category_id;
    }

    public void setNew_sub_category_id(int new_sub_category_id) {
        this.new_sub_category_id = new_sub_category_id;
    }

    public List<TagName> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list, replacing the initial empty one; passing null makes getTags()
     * return null.
     */
    public void setTags(List<TagName> tags) {
        this.tags = tags;
    }
}
