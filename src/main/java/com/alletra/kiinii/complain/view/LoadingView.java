package com.alletra.kiinii.complain.view;

/**
 * Single-method contract for a view that can show its loading state.
 */
public interface LoadingView {
    void showLoading5();
}
