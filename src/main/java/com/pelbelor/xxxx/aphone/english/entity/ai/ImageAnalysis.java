/*
 * Parcelable wrapper for one image path so the path can be passed between Android components. The
 * path is the only value written to the parcel and read back from it.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 图片
 */

public class ImageAnalysis implements Parcelable {
    public String imagePath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
    }

    public ImageAnalysis() {
    }

    /**
     * Must read in the same order writeToParcel writes. Any field added later has to go into both
     * methods at the same position.
     */
    protected ImageAnalysis(Parcel in) {
        this.imagePath = in.readString();
    }

    public static final Parcelable.Creator<ImageAnalysis> CREATOR = new Parcelable.Creator<ImageAnalysis>() {
        @Override
        public ImageAnalysis createFromParcel(Parcel source) {
            return new ImageAnalysis(source);
        }

        @Override
        public ImageAnalysis[] newArray(int size) {
            return new ImageAnalysis[size];
        }
    };
}
