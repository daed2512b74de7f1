package com.alletra.kiinii.common.model;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.b_2;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.a_2;

/**
 * Glide module whose only setting is the disk cache.
 */
public class SgkGlideModule implements a_2 {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // InternalCacheDiskCacheFactory keeps Glide's disk cache in the app's internal cache
        // directory.
        builder.b(new InternalCacheDiskCacheFactory(context));
    }

    /**
     * Registers no components.
     */
    @Override
    public void registerComponents(Context context, b_2 glide) {

    }
}
