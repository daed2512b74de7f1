/*
 * Holds one chat message: conversation id, sender and receiver ids, names and avatars, text,
 * creation time, a long timestamp and a task id. It also holds a Data part made of a list of photo
 * strings and an Info record of five from_* strings. ChatMsg, Data and Info all implement
 * Serializable, so a message and its nested parts can be written with Java serialization,
 * including inside ChatDialogMsg.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatMsg implements Serializable {
    private String conversation_id;
    /**
     * created_at is text while timestamp is a long defaulting to 0; they are set separately and
     * nothing here keeps them in step.
     */
    private String created_at;
    /**
     * Both avatars are ints, the same type ChatDialogMsg and CommentUser use.
     */
    private int sender_avatar;
    private String sender_username;
    private String sender_id;
    private int receiver_avatar;
    private String receiver_id;
    private String receiver_username;
    private String suid;
    /**
     * Defaults to 0 on a new message.
     */
    private int taskId;
    private String text;
    private long timestamp;
    private String tmp;
    /**
     * Null on a new message until setData is called, although a new Data fills its own fields.
     */
    private Data data;
    /**
     * False for a new message; only setAgainSend changes it.
     */
    private boolean isAgainSend;//重复发送

    public String getConversation_id() {
        return conversation_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Data getData() {
        return data;
    }

    public int getReceiver_avatar() {
        return receiver_avatar;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_username() {
        return receiver_username;
    }

    public int getSender_avatar() {
        return sender_avatar;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_username() {
        return sender_username;
    }

    public String getSuid() {
        return suid;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTmp() {
        return tmp;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setReceiver_avatar(int receiver_avatar) {
        this.receiver_avatar = receiver_avatar;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_username(String receiver_username) {
        this.receiver_username = receiver_username;
    }

    public void setSender_avatar(int sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_username(String sender_username) {
        this.sender_username = sender_username;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public boolean isAgainSend() {
        return isAgainSend;
    }

    public void setAgainSend(boolean againSend) {
        isAgainSend = againSend;
    }

    public static class Data implements Serializable {
        /**
         * Starts as an empty mutable list, so getPhotos() on a new Data can be appended to without
         * a null check; setPhotos replaces it with whatever is passed, null included.
         */
        private List<String> photos = new ArrayList<>();
        /**
         * Starts as an Info with every field null; setInfo can replace it, including with null.
         */
        private Info info= new Info();

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }


    }

    /**
     * Five strings, the price included, stored exactly as given with no parsing.
     */
    public static class Info implements Serializable {

        private String from;
        private String from_photo;
        private String from_price;
        private String from_title;
        private String from_url;

        public String getFrom() {
            return from;
        }

        public String getFrom_photo() {
            return from_photo;
        }

        public String getFrom_price() {
            return from_price;
        }

        public String getFrom_title() {
            return from_title;
        }

        public String getFrom_url() {
            return from_url;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setFrom_photo(String from_photo) {
            this.from_photo = from_photo;
        }

        public void setFrom_price(String from_price) {
            this.from_price = from_price;
        }

        public void setFrom_title(String from_title) {
            this.from_title = from_title;
        }

        public void setFrom_url(String from_url) {
            this.from_url = from_url;
        }
    }
}
