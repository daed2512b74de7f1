// Stand-in for com.cpoopc.scrollablelayoutlib.ScrollableHelper (ScrollableLayout, not served by a
// registry). The app uses only its ScrollableContainer interface: the page hands out the view
// that scrolls inside it.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
