/*
 * Declares a marker-style interface that adds nothing to DataListener's inherited members.
 */
package com.alletra.kiinii.feed.contract;

import com.alletra.kiinii.common.callback.DataListener;

public interface FeedListContract extends DataListener {

}
