/*
 * Bundles a list of works with a total count and a name so the three can pass through a Parcel
 * together. The fields are written and read in one fixed order (int, string, list). List elements
 * are rebuilt with WorksListBean.CREATOR, so a null list comes back null and an empty one comes
 * back empty.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SentenceWorkListEntity implements Parcelable {
    public int total_num;
    public String real_name;
    public List<WorksListBean> works_list;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_num);
        dest.writeString(this.real_name);
        dest.writeTypedList(this.works_list);
    }

    public SentenceWorkListEntity() {
    }

    protected SentenceWorkListEntity(Parcel in) {
        this.total_num = in.readInt();
        this.real_name = in.readString();
        this.works_list = in.createTypedArrayList(WorksListBean.CREATOR);
    }

    public static final Parcelable.Creator<SentenceWorkListEntity> CREATOR = new Parcelable.Creator<SentenceWorkListEntity>() {
        @Override
        public SentenceWorkListEntity createFromParcel(Parcel source) {
            return new SentenceWorkListEntity(source);
        }

        @Override
        public SentenceWorkListEntity[] newArray(int size) {
            return new SentenceWorkListEntity[size];
        }
    };
}
