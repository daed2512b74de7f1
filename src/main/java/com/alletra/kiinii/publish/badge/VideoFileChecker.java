/*
 * Tells whether a file name ends with one of a fixed set of video extensions.
 */
package com.alletra.kiinii.publish.badge;

import java.util.HashSet;
import java.util.Set;

public class VideoFileChecker {

    public static boolean isVideoFile(String fileName) {
        // The set is rebuilt on every call.
        final Set<String> extensions = new HashSet<>();
        extensions.add("mpeg");
        extensions.add("mpg");
        extensions.add("mp4");
        extensions.add("m4v");
        extensions.add("mov");
        extensions.add("3gp");
        extensions.add("3gpp");
        extensions.add("3g2");
        extensions.add("3gpp2");
        extensions.add("mkv");
        extensions.add("webm");
        extensions.add("ts");
        extensions.add("avi");

        for (String extension : extensions) {
            // This is a plain, case-sensitive suffix match with no dot required: "clip.mp4" gives
            // true, "clip.MP4" gives false, and a null name throws.
            if (fileName.endsWith(extension)) {
                return true;
            }
        }

        return false;
    }
}
