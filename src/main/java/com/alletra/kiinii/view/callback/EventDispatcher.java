/*
 * Is itself a ComponentListener and lets other ComponentListener instances be registered on it and
 * removed again.
 */
package com.alletra.kiinii.view.callback;

import com.alletra.kiinii.b.callback.ComponentListener;

public interface EventDispatcher extends ComponentListener {
    void addEventListener(ComponentListener listener);

    void removeEventListener(ComponentListener listener);
}
