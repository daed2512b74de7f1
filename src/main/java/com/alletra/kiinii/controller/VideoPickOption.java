package com.alletra.kiinii.controller;

import android.content.Context;

import com.alletra.kiinii.publish.badge.VideoFileChecker;
import com.zhihu.matisse.filter.Filter;

/**
 * Picker filter that lets only video files through.
 */
public class VideoPickOption extends Filter {

    @Override
    public boolean accept(Context context, String path) {
        return VideoFileChecker.isVideoFile(path);
    }
}
