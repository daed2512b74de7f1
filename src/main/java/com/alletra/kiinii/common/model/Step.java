package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * One step of a tutorial: {title, desc, cover}, cover being a photo suid or a local path while
 * the tutorial is being written.
 */
public class Step implements Serializable {

    private String title;

    private String desc;

    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
