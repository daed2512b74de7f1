// Stand-in for GalleryFinal's FunctionConfig.Builder under the name the app calls
// (cn.finalteam.galleryfinal.f): c(boolean) and b(boolean) are two on/off options whose meaning the
// callers do not show, a(int) the most photos to pick, a(List) the paths already picked, a() builds.
package cn.finalteam.galleryfinal;

import java.util.List;

public class f {
    private boolean optionC;
    private boolean optionB;
    private int maxSize = 1;
    private List<String> selected;

    public f c(boolean value) {
        optionC = value;
        return this;
    }

    public f b(boolean value) {
        optionB = value;
        return this;
    }

    public f a(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public f a(List<String> selected) {
        this.selected = selected;
        return this;
    }

    public FunctionConfig a() {
        return new FunctionConfig(optionC, optionB, maxSize, selected);
    }
}
