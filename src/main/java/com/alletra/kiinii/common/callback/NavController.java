/*
 * Tagged controller for showing or hiding the top bar and the bottom menu, and for toggling
 * control.
 */
package com.alletra.kiinii.common.callback;

import com.alletra.kiinii.base.callback.Tagged;

public interface NavController extends Tagged {
    void showNavTopBar(boolean isShow);

    void showNavTopBarWithAnim(boolean isShow);

    void showNavBottomMenuWithAnim(boolean isShow);

    void allowToControl(boolean needAllow);
}
