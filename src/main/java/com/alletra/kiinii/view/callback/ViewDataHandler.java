/*
 * Extends RequestCallback with a data callback keyed by an int type and a request to show a toast
 * message.
 */
package com.alletra.kiinii.view.callback;

import com.alletra.kiinii.b.callback.RequestCallback;

public interface ViewDataHandler extends RequestCallback {
    void onHandleData(int type, Object data);

    void onShowToast(String content);
}
