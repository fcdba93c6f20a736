/*
 * Stand-in for fresco-helper (not served by any registry): a small working replacement of the
 * members the app calls, on top of the real Fresco. See README.
 */
package com.facebook.fresco.helper.photoview.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a browse list: its thumbnail and full-size urls and its size.
 */
public class PhotoInfo implements Parcelable {
    public String originalUrl;
    public String thumbnailUrl;
    public int width;
    public int height;

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
        originalUrl = in.readString();
        thumbnailUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalUrl);
        dest.writeString(thumbnailUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
