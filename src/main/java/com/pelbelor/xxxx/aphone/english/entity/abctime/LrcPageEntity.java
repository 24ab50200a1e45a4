/*
 * One page of timed text with a page number and its sections; it is parcelled as the number
 * followed by the section list.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 *@desp 每页的详细数据
 */
public class LrcPageEntity implements Parcelable,Serializable {
    public int page_number;
    public List<LrcSectionsEntity> sections;

    public LrcPageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page_number);
        // writeTypedList writes each section through that section's own writeToParcel; the
        // constructor reads them back with LrcSectionsEntity.CREATOR in the same order.
        dest.writeTypedList(this.sections);
    }

    protected LrcPageEntity(Parcel in) {
        this.page_number = in.readInt();
        // A null sections list is written as a marker and read back as null, so a null list
        // survives the round trip.
        this.sections = in.createTypedArrayList(LrcSectionsEntity.CREATOR);
    }

    public static final Parcelable.Creator<LrcPageEntity> CREATOR = new Parcelable.Creator<LrcPageEntity>() {
        @Override
        public LrcPageEntity createFromParcel(Parcel source) {
            return new LrcPageEntity(source);
        }

        @Override
        public LrcPageEntity[] newArray(int size) {
            return new LrcPageEntity[size];
        }
    };
}
