/*
 * Holds one user entry, an avatar URL and a uid, as a Parcelable. writeToParcel writes avatar_url
 * and then uid, the Parcel constructor reads them back in that order, and CREATOR lets Android
 * rebuild single objects and typed arrays.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PraiseListBean implements Parcelable {
    public String avatar_url;

    public int uid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar_url);
        dest.writeInt(this.uid);
    }

    public PraiseListBean() {
    }

    /**
     * The order must mirror writeToParcel; swapping the two reads would take the string slot as an
     * int.
     */
    protected PraiseListBean(Parcel in) {
        this.avatar_url = in.readString();
        this.uid = in.readInt();
    }

    public static final Parcelable.Creator<PraiseListBean> CREATOR = new Parcelable.Creator<PraiseListBean>() {
        @Override
        public PraiseListBean createFromParcel(Parcel source) {
            return new PraiseListBean(source);
        }

        @Override
        public PraiseListBean[] newArray(int size) {
            return new PraiseListBean[size];
        }
    };
}
