package com.alletra.kiinii.common.app;

/**
 * The app as the tests host it. A device gives every app a native library folder, which the image
 * library's loader reads at start; Robolectric leaves it unset, so it is set here first.
 */
public class TestSogokeApp extends SogokeApp {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        super.onCreate();
    }
}
