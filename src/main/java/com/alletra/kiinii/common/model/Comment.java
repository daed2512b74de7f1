package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论: comment is HTML, avatar the avatar version of the user who wrote it, timestamp in seconds.
 */
public class Comment implements Serializable {

    private String id;
    private String user_id;
    private String username;
    private int avatar;
    private String comment;
    private List<String> photos;
    private long timestamp;
    private CommentUser author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CommentUser getAuthor() {
        return author;
    }

    /**
     * The server's answer to a new comment: its id and time.
     */
    public static class RespComment implements Serializable {

        private String id;
        private long timestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
