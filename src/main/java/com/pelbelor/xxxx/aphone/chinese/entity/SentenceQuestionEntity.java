/*
 * Holds one sentence-exercise payload (an audio link, an int count, a remark and two nested lists)
 * and moves it between Android components through a Parcel. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must handle the five fields in the same order and with
 * the same types. The nested lists are rebuilt through the CREATOR of SentenceQuestionListEntity
 * and of WorksListBean.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SentenceQuestionEntity implements Parcelable {
    public String audio_url;
    public int pine_cone;
    public String remark;
    public List<SentenceQuestionListEntity> question_list;
    public List<WorksListBean> works_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.audio_url);
        dest.writeInt(this.pine_cone);
        dest.writeString(this.remark);
        // A null list is written as a length of -1 and comes back as null, not as an empty list,
        // so readers must null-check both lists.
        dest.writeTypedList(this.question_list);
        dest.writeTypedList(this.works_list);
    }

    public SentenceQuestionEntity() {
    }

    protected SentenceQuestionEntity(Parcel in) {
        this.audio_url = in.readString();
        this.pine_cone = in.readInt();
        this.remark = in.readString();
        this.question_list = in.createTypedArrayList(SentenceQuestionListEntity.CREATOR);
        this.works_list = in.createTypedArrayList(WorksListBean.CREATOR);
    }

    public static final Parcelable.Creator<SentenceQuestionEntity> CREATOR = new Parcelable.Creator<SentenceQuestionEntity>() {
        @Override
        public SentenceQuestionEntity createFromParcel(Parcel source) {
            return new SentenceQuestionEntity(source);
        }

        @Override
        public SentenceQuestionEntity[] newArray(int size) {
            return new SentenceQuestionEntity[size];
        }
    };
}
