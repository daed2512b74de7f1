/*
 * Carries one spec item (title, option list, key and unit) through a Parcel, writing and reading
 * the four fields in the same order.
 */
package com.alletra.kiinii.shopping.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FormatProInfo implements Parcelable {

    private String title; //规格项标题
    private ArrayList<String> options; //选项集合
    private String key;
    private String unit;

    public static final Creator<FormatProInfo> CREATOR = new Creator<FormatProInfo>() {
        @Override
        public FormatProInfo createFromParcel(Parcel in) {
            return new FormatProInfo(in);
        }

        @Override
        public FormatProInfo[] newArray(int size) {
            return new FormatProInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is title, key, unit, options; the Parcel constructor must read in exactly this
        // order or the fields shift.
        dest.writeString(title);
        dest.writeString(key);
        dest.writeString(unit);
        dest.writeStringList(options);
    }

    protected FormatProInfo(Parcel in) {
        title = in.readString();
        key = in.readString();
        unit = in.readString();
        // Options come back as a new ArrayList; a null list written out reads back as null.
        options = in.createStringArrayList();
    }

    public FormatProInfo() {

    }
}
