/*
 * Holds one notice as a flat mutable bean: who acted, when, which item and model it concerns, the
 * comment or content text, express details and checked and follow flags. Every value is stored and
 * returned as given, with no parsing, formatting or checks, and the String fields stay null until
 * set.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class NoticeMsg implements Serializable {

    private int actor_avatar;
    /**
     * actor_id and actor_avatar are ints and read 0 when unset, while the notice's own id is a
     * String.
     */
    private int actor_id;
    private String actor_name;
    /**
     * before_time and timestamp are separate Strings, and neither is computed from the other here.
     */
    private String before_time;
    private boolean can_follow;
    private String comment;
    private String content;
    /**
     * express_company and express_suid are independent fields, with no check that they are set
     * together.
     */
    private String express_company;
    private String express_suid;
    private String id;
    private boolean is_checked;
    private String item_pk;
    private String item_title;
    /**
     * model_display_name is stored alongside model, not derived from it.
     */
    private String model;
    private String model_display_name;
    /**
     * Any String is accepted, since no enum or fixed set of values restricts notice_type.
     */
    private String notice_type;
    private String timestamp;

    public int getActor_avatar() {
        return actor_avatar;
    }

    public int getActor_id() {
        return actor_id;
    }

    public String getActor_name() {
        return actor_name;
    }

    public String getBefore_time() {
        return before_time;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getExpress_company() {
        return express_company;
    }

    public String getExpress_suid() {
        return express_suid;
    }

    public String getId() {
        return id;
    }

    public String getItem_pk() {
        return item_pk;
    }

    public String getItem_title() {
        return item_title;
    }

    public String getModel() {
        return model;
    }

    public String getModel_display_name() {
        return model_display_name;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    /**
     * This getter takes the field's own name while the setter is setIs_checked, so the pair do not
     * follow one naming pattern.
     */
    public boolean is_checked() {
        return is_checked;
    }

    public void setActor_avatar(int actor_avatar) {
        this.actor_avatar = actor_avatar;
    }

    public void setActor_id(int actor_id) {
        this.actor_id = actor_id;
    }

    public void setActor_name(String actor_name) {
        this.actor_name = actor_name;
    }

    public void setBefore_time(String before_time) {
        this.before_time = before_time;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpress_company(String express_company) {
        this.express_company = express_company;
    }

    public void setExpress_suid(String express_suid) {
        this.express_suid = express_suid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public void setItem_pk(String item_pk) {
        this.item_pk = item_pk;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModel_display_name(String model_display_name) {
        this.model_display_name = model_display_name;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
