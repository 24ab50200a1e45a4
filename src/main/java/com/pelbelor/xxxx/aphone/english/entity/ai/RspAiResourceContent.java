/*
 * Parcelable holder for one text content string. It is written and read back as a single parcel
 * string so it can travel between Android components.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import android.os.Parcel;
import android.os.Parcelable;

public class RspAiResourceContent implements Parcelable {

    /**
     * content : Ang aking ama ay tagaluto.
     */

    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    public RspAiResourceContent() {
    }

    /**
     * Must mirror writeToParcel's order. With only content, that is one readString call, and a
     * null content comes back as null.
     */
    protected RspAiResourceContent(Parcel in) {
        this.content = in.readString();
    }

    public static final Parcelable.Creator<RspAiResourceContent> CREATOR = new Parcelable.Creator<RspAiResourceContent>() {
        @Override
        public RspAiResourceContent createFromParcel(Parcel source) {
            return new RspAiResourceContent(source);
        }

        @Override
        public RspAiResourceContent[] newArray(int size) {
            return new RspAiResourceContent[size];
        }
    };
}
