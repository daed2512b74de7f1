// Stand-in for cn.finalteam.galleryfinal.FunctionConfig (GalleryFinal): the options of one gallery
// opening, built by cn.finalteam.galleryfinal.f. The gallery never opens (see g), so it keeps none.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    FunctionConfig() {
    }
}
