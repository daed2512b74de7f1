package com.alletra.kiinii.common.callback;

import android.os.Bundle;
import android.view.View;

import com.alletra.kiinii.b.callback.RequestCallback;

/**
 * A page that sets up its views and loads its data in two steps, then takes the results of its
 * requests: a Bundle on success, an int code for a prompt.
 */
public interface ActivityCallback extends RequestCallback {

    void initData(Bundle bundle);

    void initView(View view, Bundle bundle);
}
