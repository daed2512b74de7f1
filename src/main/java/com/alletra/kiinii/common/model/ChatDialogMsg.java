/*
 * Summary of one chat conversation: its id, the latest message text, a new-message count, the
 * update time as text, and the other user's id, name and avatar. It can also carry a full ChatMsg,
 * and each accessor reads or writes one field directly.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class ChatDialogMsg implements Serializable {
    private String id;
    private boolean can_follow;
    private String latest_message;
    /**
     * A plain int; nothing here keeps it non-negative.
     */
    private int new_messages_number;
    /**
     * Kept as text and never parsed here.
     */
    private String updated_at;
    /**
     * Stored as an int, unlike Artist.avatar, which is a String.
     */
    private int with_user_avatar;
    private String with_user_id;
    /**
     * ChatMsg also implements Serializable, which Java serialization of this object needs because
     * this field is not transient.
     */
    private ChatMsg mChatMsg;
    private String with_user_username;

    public ChatMsg getChatMsg() {
        return mChatMsg;
    }

    public void setChatMsg(ChatMsg mChatMsg) {
        this.mChatMsg = mChatMsg;
    }

    public String getId() {
        return id;
    }

    public String getLatest_message() {
        return latest_message;
    }

    public int getNew_messages_number() {
        return new_messages_number;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getWith_user_avatar() {
        return with_user_avatar;
    }

    public String getWith_user_id() {
        return with_user_id;
    }

    public String getWith_user_username() {
        return with_user_username;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatest_message(String latest_message) {
        this.latest_message = latest_message;
    }

    public void setNew_messages_number(int new_messages_number) {
        this.new_messages_number = new_messages_number;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWith_user_avatar(int with_user_avatar) {
        this.with_user_avatar = with_user_avatar;
    }

    public void setWith_user_id(String with_user_id) {
        this.with_user_id = with_user_id;
    }

    public void setWith_user_username(String with_user_username) {
        this.with_user_username = with_user_username;
    }
}
