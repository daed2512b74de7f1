package com.alletra.kiinii.video.model;

/**
 * A cover candidate of an uploaded video: its image URL and whether it is the one picked.
 */
public class CoverInfo {

    private String url;

    private boolean selected;

    public CoverInfo(String url, boolean selected) {
        this.url = url;
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
