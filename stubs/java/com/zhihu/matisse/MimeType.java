// Stand-in for com.zhihu.matisse.MimeType (Matisse, not served by a registry): the media types a
// pick may return, grouped by ofImage(), ofVideo() and ofAll(). The system picker takes them by
// kind (image/*, video/*), so one of each kind stands for all.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    MP4("video/mp4");

    private final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    boolean isImage() {
        return mimeType.startsWith("image/");
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4);
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
