/*
 * Describes one submitted work: its question text, audio, author location, praise figures and a
 * list of PraiseListBean entries, and copies it through a Parcel. writeToParcel emits the sixteen
 * fields in declaration order, and the Parcel constructor reads them back in that same order,
 * mixing strings and ints as declared. Swapping two reads of the same type would not fail; it
 * would quietly put values into the wrong fields.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SentenceWorksInfoEntity implements Parcelable {

    public String answer;
    public int audio_time;
    public String audio_url;
    public String avatar_url;
    public String city_name;
    public String content;
    public int grade_id;
    /**
     * This is an int, not a boolean, so it is copied unchanged with writeInt rather than packed
     * into a byte like the boolean flags in other entities.
     */
    public int if_praise;
    public int praise_num;
    public int praise_people_num;
    public String province_name;
    public int question_id;
    public String real_name;
    public String title;
    public int uid;
    public List<PraiseListBean> praise_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answer);
        dest.writeInt(this.audio_time);
        dest.writeString(this.audio_url);
        dest.writeString(this.avatar_url);
        dest.writeString(this.city_name);
        dest.writeString(this.content);
        dest.writeInt(this.grade_id);
        dest.writeInt(this.if_praise);
        dest.writeInt(this.praise_num);
        dest.writeInt(this.praise_people_num);
        dest.writeString(this.province_name);
        dest.writeInt(this.question_id);
        dest.writeString(this.real_name);
        dest.writeString(this.title);
        dest.writeInt(this.uid);
        dest.writeTypedList(this.praise_list);
    }

    public SentenceWorksInfoEntity() {
    }

    protected SentenceWorksInfoEntity(Parcel in) {
        this.answer = in.readString();
        this.audio_time = in.readInt();
        this.audio_url = in.readString();
        this.avatar_url = in.readString();
        this.city_name = in.readString();
        this.content = in.readString();
        this.grade_id = in.readInt();
        this.if_praise = in.readInt();
        this.praise_num = in.readInt();
        this.praise_people_num = in.readInt();
        this.province_name = in.readString();
        this.question_id = in.readInt();
        this.real_name = in.readString();
        this.title = in.readString();
        this.uid = in.readInt();
        // Each element is rebuilt through PraiseListBean.CREATOR, and a null list, written as -1,
        // comes back as null.
        this.praise_list = in.createTypedArrayList(PraiseListBean.CREATOR);
    }

    public static final Parcelable.Creator<SentenceWorksInfoEntity> CREATOR = new Parcelable.Creator<SentenceWorksInfoEntity>() {
        @Override
        public SentenceWorksInfoEntity createFromParcel(Parcel source) {
            return new SentenceWorksInfoEntity(source);
        }

        @Override
        public SentenceWorksInfoEntity[] newArray(int size) {
            return new SentenceWorksInfoEntity[size];
        }
    };
}
