/*
 * Holds a subject's id, cover and title and moves them through Android Parcels. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, pk then cover then title, or
 * reading shifts values into the wrong fields.
 */
package com.alletra.kiinii.market.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject implements Parcelable {
    private int pk;
    private String cover;
    private String title;

    public String getCover() {
        return cover;
    }

    public int getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pk);
        dest.writeString(this.cover);
        dest.writeString(this.title);
    }

    public Subject() {
    }

    protected Subject(Parcel in) {
        this.pk = in.readInt();
        this.cover = in.readString();
        this.title = in.readString();
    }

    /**
     * The Parcelable mechanism uses this static CREATOR to rebuild instances; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
