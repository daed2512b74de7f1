package com.alletra.kiinii.b.callback;

/**
 * animation function for ToolBar
 */
public interface ToolBarAnimator {
    /**
     * true shows the toolbar and false hides it, with animation.
     */
    void showAnimated(boolean show);
}
