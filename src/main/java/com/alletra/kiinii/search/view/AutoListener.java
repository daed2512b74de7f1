package com.alletra.kiinii.search.view;

/**
 * Told which suggestion of an AutoItemView was tapped, by its text.
 */
public interface AutoListener {
    void onAutoItemClick(String text);
}
