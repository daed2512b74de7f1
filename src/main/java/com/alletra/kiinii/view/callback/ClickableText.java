/*
 * Lets a caller set a view's text and switch whether it reacts to clicks.
 */
package com.alletra.kiinii.view.callback;

public interface ClickableText {
    void setClickStatus(boolean clickable);

    void setText(String text);
}
