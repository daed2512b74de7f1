/*
 * Declares setup hooks: initLayout returns a layout int, initData reads an Intent, and initComp
 * builds components.
 */
package com.alletra.kiinii.base.callback;

import android.content.Intent;
import android.os.Bundle;

public interface ComponentInit {

    int initLayout(Bundle savedInstanceState);

    void initData(Intent intent);

    void initComp(Bundle savedInstanceState);

}
