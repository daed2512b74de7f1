/*
 * Declares the view callbacks for showing one chat message and scrolling the list to the bottom.
 */
package com.alletra.kiinii.complain.view;

import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.view.callback.ViewDataHandler;

public interface ChatView extends ViewDataHandler{
    void showChatMessage(ChatMsg msg, boolean add);
    void scrollToBottom();
}
