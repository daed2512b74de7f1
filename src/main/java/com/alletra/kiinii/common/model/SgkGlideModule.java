/*
 * Configures Glide through its GlideModule hooks. applyOptions sends the disk cache to the app's
 * internal cache directory via InternalCacheDiskCacheFactory, and registerComponents adds nothing,
 * leaving Glide's defaults.
 */
package com.alletra.kiinii.common.model;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class SgkGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
