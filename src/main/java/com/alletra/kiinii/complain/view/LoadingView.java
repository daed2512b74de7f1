package com.alletra.kiinii.complain.view;

/**
 * Single-method contract for a chat message row's delete action.
 */
public interface LoadingView {
    void onDelete();
}
