package com.alletra.kiinii.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A market head menu entry: its name and its icon resource id. Parcelable, since the market page
 * receives it as an intent extra.
 */
public class Menu implements Parcelable {

    private String name;

    private int resId;

    public Menu(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    protected Menu(Parcel in) {
        name = in.readString();
        resId = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(resId);
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
