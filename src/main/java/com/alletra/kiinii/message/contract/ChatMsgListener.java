/*
 * Extends DataListener with callbacks to reload the whole chat or update one message.
 */
package com.alletra.kiinii.message.contract;

import com.alletra.kiinii.common.callback.DataListener;
import com.alletra.kiinii.common.model.ChatMsg;

public interface ChatMsgListener extends DataListener {
    void refreshChat();
    void updateChatMsg(ChatMsg msg,boolean check);
}
