package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a lesson or of the garden: its url and its size in pixels, whose ratio the
 * screens keep when they stretch it to the screen width.
 */
public class ImageInfo implements Parcelable {

    public String image_url;
    public int width;
    public int height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        this.image_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
