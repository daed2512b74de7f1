/*
 * Plain listener for a selected position, start, integer progress and stop.
 */
package com.alletra.kiinii.common.callback;

public interface StateListener {
    void onSelected(int position);

    void onStart();

    void onProgress(int progress);

    void onStop();
}
