/*
 * Event listener that can also hold other event listeners, added and removed by reference.
 */
package com.alletra.kiinii.common.callback;

import com.alletra.kiinii.base.callback.EventListener;

/**
 * Event事件callback
 *
 */
public interface EventSource extends EventListener {
	void addEventListener(EventListener listener);

	void removeEventListener(EventListener listener);
}
