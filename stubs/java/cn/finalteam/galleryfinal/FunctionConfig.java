// Stand-in for cn.finalteam.galleryfinal.FunctionConfig (GalleryFinal): the options of one gallery
// opening, built by cn.finalteam.galleryfinal.f.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    final boolean optionC;
    final boolean optionB;
    final int maxSize;
    final List<String> selected;

    FunctionConfig(boolean optionC, boolean optionB, int maxSize, List<String> selected) {
        this.optionC = optionC;
        this.optionB = optionB;
        this.maxSize = maxSize;
        this.selected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
    }
}
