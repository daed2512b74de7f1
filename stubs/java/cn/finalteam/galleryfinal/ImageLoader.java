// Stand-in for cn.finalteam.galleryfinal.ImageLoader (GalleryFinal, not served by a registry):
// how the gallery draws a local image into its thumbnails.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
