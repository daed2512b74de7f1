/*
 * Chat view over items of type T, adding loading, error, refresh and background hooks to
 * ItemHolder.
 */
package com.alletra.kiinii.message.contract;

import com.alletra.kiinii.common.callback.ItemHolder;

public interface ChatView<T> extends ItemHolder<T> {

    void showLoading();

    void showError(String error);

    void setRefreshing(boolean refreshing);

    void setBackgroundBG(int backBG);

}
