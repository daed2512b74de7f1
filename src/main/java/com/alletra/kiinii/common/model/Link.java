package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * The link of a post row; its url may point at a video page.
 */
public class Link implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
