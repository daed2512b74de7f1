// Stand-in for GalleryFinal's entry class under the name the app calls (cn.finalteam.galleryfinal.g):
// a(requestCode, config, callback) opens the gallery for one photo, b(..) for several. The gallery
// needs an Activity and an ImageLoader given at start-up, and the app gives none, so each call
// reports the failure to its callback, as the library does when it was not set up.
package cn.finalteam.galleryfinal;

import java.util.List;

public class g {

    /** The result of one gallery opening. */
    public interface Callback {
        void onPicked(int requestCode, List<String> paths);

        void onFailed(int requestCode, String message);
    }

    public static void a(int requestCode, FunctionConfig config, Callback callback) {
        open(requestCode, config, callback);
    }

    public static void b(int requestCode, FunctionConfig config, Callback callback) {
        open(requestCode, config, callback);
    }

    private static void open(int requestCode, FunctionConfig config, Callback callback) {
        if (callback != null) {
            callback.onFailed(requestCode, "The gallery was not set up with an Activity and an ImageLoader.");
        }
    }
}
