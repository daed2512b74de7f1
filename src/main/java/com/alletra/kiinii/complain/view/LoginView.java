package com.alletra.kiinii.complain.view;

import com.alletra.kiinii.view.callback.DataView;

/**
 * Notice row contract adding the time divider, the follow state and a background color resource.
 */
public interface LoginView<T> extends DataView<T> {
    void hideTimeDivider();

    void showTimeDivider(String time);

    void setFollowed(boolean followed);

    void setBackgroundBG(int colorRes);
}
