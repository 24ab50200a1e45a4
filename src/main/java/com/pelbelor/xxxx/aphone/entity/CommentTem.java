package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of a comment box: what it comments on, its hint and its longest text. Passed to
 * the comment dialog in its arguments.
 */
public class CommentTem implements Parcelable {
    public static final int TYPE_LIVE = 1;

    public int type;
    public String hint;
    public int maxTextLength;

    public CommentTem() {
    }

    protected CommentTem(Parcel in) {
        type = in.readInt();
        hint = in.readString();
        maxTextLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(hint);
        dest.writeInt(maxTextLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentTem> CREATOR = new Creator<CommentTem>() {
        @Override
        public CommentTem createFromParcel(Parcel in) {
            return new CommentTem(in);
        }

        @Override
        public CommentTem[] newArray(int size) {
            return new CommentTem[size];
        }
    };
}
