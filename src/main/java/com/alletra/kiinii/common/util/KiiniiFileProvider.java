/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.alletra.kiinii.common.util;

import android.support.v4.content.FileProvider;

public class KiiniiFileProvider extends FileProvider {

    public KiiniiFileProvider() {
    }

}
