// Stand-in for GalleryFinal's FunctionConfig.Builder under the name the app calls
// (cn.finalteam.galleryfinal.f): c(boolean) and b(boolean) are two on/off options whose meaning the
// callers do not show, a(int) the most photos to pick, a(List) the paths already picked, a() builds.
// The gallery never opens (see g), so the options are not kept.
package cn.finalteam.galleryfinal;

import java.util.List;

public class f {

    public f c(boolean value) {
        return this;
    }

    public f b(boolean value) {
        return this;
    }

    public f a(int maxSize) {
        return this;
    }

    public f a(List<String> selected) {
        return this;
    }

    public FunctionConfig a() {
        return new FunctionConfig();
    }
}
