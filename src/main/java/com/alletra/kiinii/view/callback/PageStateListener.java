/*
 * Four callbacks for the keyboard and the emoji panel showing or hiding; the shown callbacks carry
 * a height.
 */
package com.alletra.kiinii.view.callback;

public interface PageStateListener {
    void onKeyboardShown(int keyboardHeight);

    void onEmojiPanelShown(int panelHeight);

    void onEmojiPanelHidden();

    void onKeyboardHidden();
}
