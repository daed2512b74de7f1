/*
 * Callback pair: onSucceed receives a result Bundle, onPrompt an integer code.
 */
package com.alletra.kiinii.b.callback;

import android.os.Bundle;

public interface RequestCallback {
    void onSucceed(Bundle bundle);

    void onPrompt(int code);
}
