package com.alletra.kiinii.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A tool or material of a tutorial: {name, amount, note}. Both Serializable and Parcelable: the
 * publishing pages pass it as Serializable, the tools page as a Parcelable list.
 */
public class Tool implements Serializable, Parcelable {

    private String name;

    private String amount;

    private String note;

    public Tool() {
    }

    protected Tool(Parcel in) {
        name = in.readString();
        amount = in.readString();
        note = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(note);
    }

    public static final Creator<Tool> CREATOR = new Creator<Tool>() {
        @Override
        public Tool createFromParcel(Parcel in) {
            return new Tool(in);
        }

        @Override
        public Tool[] newArray(int size) {
            return new Tool[size];
        }
    };
}
