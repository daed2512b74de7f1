package com.alletra.kiinii.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A section of a tutorial video: {title, description, startpos}, startpos in seconds. Parcelable
 * for the sections page, Serializable as part of TutorialVideoDetail.
 */
public class Section implements Serializable, Parcelable {

    private String title;

    private String description;

    private int startpos;

    public Section() {
    }

    protected Section(Parcel in) {
        title = in.readString();
        description = in.readString();
        startpos = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getStartpos() {
        return startpos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(startpos);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
