package com.alletra.kiinii.common.event;

import com.alletra.kiinii.event.IndexedView;

/**
 * Tells the post pages that the comments of a post changed; the code says how, and "id" may carry
 * the comment.
 */
public class CommentCountEvent extends IndexedView {

    public CommentCountEvent(int code) {
        super(code);
    }
}
