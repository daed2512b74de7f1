package com.alletra.kiinii.complain.view;

import com.alletra.kiinii.view.callback.DataView;

/**
 * Login screen contract adding loading state, messages and a background color resource.
 */
public interface LoginView<T> extends DataView<T> {
    void hideLoading();

    void showMessage(String message);

    void setLoading(boolean isLoading);

    void setBackgroundBG(int colorRes);
}
