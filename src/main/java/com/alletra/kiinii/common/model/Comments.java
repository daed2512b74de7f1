package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详情里的最新评论
 */
public class Comments implements Serializable {

    private List<Comment> items;

    public List<Comment> getItems() {
        return items;
    }

    public void setItems(List<Comment> items) {
        this.items = items;
    }
}
