/*
 * Receives response results as a Bundle of data or an int status code.
 */
package com.alletra.kiinii.base.callback;

import android.os.Bundle;

public interface ResponseCallback {

    void onData(Bundle data);

    void onStatus(int code);

}
