/*
 * Loads an image file from local storage into a gallery image view through Glide, scaled to the
 * requested width and height and center-cropped. The drawable passed in is shown while the file
 * loads and if it fails. The custom target stores the Glide request on the view under a keyed tag,
 * so Glide can find and cancel an earlier request when the same view is reused.
 */
package com.alletra.kiinii.common.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.alletra.kiinii.R;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, final GFImageView gfImageView, Drawable drawable, int width, int height) {
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(drawable)
                .error(drawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(new ImageViewTarget<GlideDrawable>(gfImageView) {

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        setDrawable(resource);
                    }

                    protected void setDrawable(GlideDrawable drawable) {
                        gfImageView.setImageDrawable(drawable);
                    }

                    // the request is kept under a dedicated key so the view's plain tag stays free
                    @Override
                    public void setRequest(Request request) {
                        gfImageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) gfImageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }
}
