/*
 * Response callback adding event-coded results with an object payload and plain text messages.
 */
package com.alletra.kiinii.common.callback;

import com.alletra.kiinii.base.callback.ResponseCallback;

/**
 * 数据
 *
 */
public interface DataListener extends ResponseCallback {
    void onResult(int event, Object object);

    void onMessage(String message);
}
