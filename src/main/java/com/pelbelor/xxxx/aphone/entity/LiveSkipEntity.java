package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The live lesson a screen is opened for (passed between the live screens as a Parcelable).
 */
public class LiveSkipEntity implements Parcelable {
    public int live_id;
    public int subject_id;
    public String title;
    public String share_url;
    /** The layout of the live screen (2 the video template). */
    public int template;

    public LiveSkipEntity() {
    }

    protected LiveSkipEntity(Parcel in) {
        live_id = in.readInt();
        subject_id = in.readInt();
        title = in.readString();
        share_url = in.readString();
        template = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(live_id);
        dest.writeInt(subject_id);
        dest.writeString(title);
        dest.writeString(share_url);
        dest.writeInt(template);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveSkipEntity> CREATOR = new Creator<LiveSkipEntity>() {
        @Override
        public LiveSkipEntity createFromParcel(Parcel in) {
            return new LiveSkipEntity(in);
        }

        @Override
        public LiveSkipEntity[] newArray(int size) {
            return new LiveSkipEntity[size];
        }
    };
}
