package com.alletra.kiinii.publish.view;

import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the photos of a post being published or edited.
 */
public class PublishPhotoHelper {

    /**
     * The key (suid) of each photo, in order. A null list gives null. The photo adapters show a
     * value without "/" through ImageApi.getPhotoUrl, and the upload steps keep it as a photo
     * already uploaded (a value with "/" is a local file to upload).
     */
    public static List<String> toPhotoUrls(List<Photo> photos) {
        if (photos == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (Photo photo : photos) {
            urls.add(photo.getSuid());
        }
        return urls;
    }

    /**
     * Joins the values with commas, as the publish API takes them: ["a","b"] gives "a,b".
     */
    public static String join(List<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(values.get(i));
            }
        }
        return builder.toString();
    }
}
