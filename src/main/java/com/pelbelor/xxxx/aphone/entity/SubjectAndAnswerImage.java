/*
 * Describes one question or answer image by URL, id and sort position, and is parceled as an
 * element of RspVideoPlay's question_mapping list. Its writeToParcel and protected constructor
 * must keep the same field order.
 */
package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectAndAnswerImage implements Parcelable {

    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_ANSWER = 2;

    public String combine_image_url;
    public int id;
    public int sort;
    public short type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.combine_image_url);
        dest.writeInt(this.id);
        dest.writeInt(this.sort);
        // The type field is a short but travels as an int, and the constructor narrows it back
        // with a cast; because it began as a short, the value survives unchanged.
        dest.writeInt(this.type);
    }

    public SubjectAndAnswerImage() {
    }

    protected SubjectAndAnswerImage(Parcel in) {
        this.combine_image_url = in.readString();
        this.id = in.readInt();
        this.sort = in.readInt();
        this.type = (short) in.readInt();
    }

    public static final Parcelable.Creator<SubjectAndAnswerImage> CREATOR = new Parcelable.Creator<SubjectAndAnswerImage>() {
        @Override
        public SubjectAndAnswerImage createFromParcel(Parcel source) {
            return new SubjectAndAnswerImage(source);
        }

        @Override
        public SubjectAndAnswerImage[] newArray(int size) {
            return new SubjectAndAnswerImage[size];
        }
    };
}
