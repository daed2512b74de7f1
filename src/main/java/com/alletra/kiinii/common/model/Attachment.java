/*
 * Describes a downloadable file by name, URL and size text, plus local state: the saved path and
 * whether a download is running. It can travel between Android components as a Parcelable or be
 * written with Java serialization.
 */
package com.alletra.kiinii.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class Attachment implements Serializable,Parcelable{
    private String name;
    private String download_url;
    private String size;

    private String downloadLocalPath;
    private boolean isDownloading;

    public Attachment() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Nullable
    public String getDownloadLocalPath() {
        return downloadLocalPath;
    }

    public void setDownloadLocalPath(String downloadLocalPath) {
        this.downloadLocalPath = downloadLocalPath;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.download_url);
        dest.writeString(this.size);
        dest.writeString(this.downloadLocalPath);
        // The flag goes out as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
    }

    protected Attachment(Parcel in) {
        this.name = in.readString();
        this.download_url = in.readString();
        this.size = in.readString();
        this.downloadLocalPath = in.readString();
        this.isDownloading = in.readByte() != 0;
    }

    /**
     * Parcelable needs this to rebuild instances and arrays from a Parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
