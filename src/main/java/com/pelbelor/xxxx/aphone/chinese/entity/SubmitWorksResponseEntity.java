/*
 * Holds an avatar link, a uid and a works id, and copies them through a Parcel. writeToParcel
 * writes one string then two ints, and the Parcel constructor reads them back in that order.
 * CREATOR is the static field Android looks up to rebuild the object, and its newArray returns an
 * array of nulls of the given size.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitWorksResponseEntity implements Parcelable {
    public String avatar_url;
    public int uid;
    public int works_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar_url);
        dest.writeInt(this.uid);
        dest.writeInt(this.works_id);
    }

    public SubmitWorksResponseEntity() {
    }

    protected SubmitWorksResponseEntity(Parcel in) {
        this.avatar_url = in.readString();
        this.uid = in.readInt();
        this.works_id = in.readInt();
    }

    public static final Parcelable.Creator<SubmitWorksResponseEntity> CREATOR = new Parcelable.Creator<SubmitWorksResponseEntity>() {
        @Override
        public SubmitWorksResponseEntity createFromParcel(Parcel source) {
            return new SubmitWorksResponseEntity(source);
        }

        @Override
        public SubmitWorksResponseEntity[] newArray(int size) {
            return new SubmitWorksResponseEntity[size];
        }
    };
}
