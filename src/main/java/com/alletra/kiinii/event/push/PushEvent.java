package com.alletra.kiinii.event.push;

import com.alletra.kiinii.event.IndexedView;

/**
 * Posted by the push receivers: code 1 for a custom message, 2 for an opened notification.
 */
public class PushEvent extends IndexedView {

    public PushEvent(int code) {
        super(code);
    }
}
