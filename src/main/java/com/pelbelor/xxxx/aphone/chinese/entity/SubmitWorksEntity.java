/*
 * Gathers what is needed to submit a work: the recording link, the result JSON, the duration, and
 * the grade, term, module and question ids. These are copied through a Parcel. The seven values
 * are written and read back in one fixed order, two strings then five ints, so both methods must
 * change together.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitWorksEntity implements Parcelable {
    public String audio_url;
    public String result_json;
    public int audio_time;

    public int grade_id;//年级ID
    public int volumn;//学期ID
    public int module_id;
    public int question_id;//题目ID

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.audio_url);
        dest.writeString(this.result_json);
        // Every value from here on is an int, so reading them in a different order would not fail
        // but would swap values, for example grade_id landing in volumn.
        dest.writeInt(this.audio_time);
        dest.writeInt(this.grade_id);
        dest.writeInt(this.volumn);
        dest.writeInt(this.module_id);
        dest.writeInt(this.question_id);
    }

    public SubmitWorksEntity() {
    }

    protected SubmitWorksEntity(Parcel in) {
        this.audio_url = in.readString();
        this.result_json = in.readString();
        this.audio_time = in.readInt();
        this.grade_id = in.readInt();
        this.volumn = in.readInt();
        this.module_id = in.readInt();
        this.question_id = in.readInt();
    }

    public static final Creator<SubmitWorksEntity> CREATOR = new Creator<SubmitWorksEntity>() {
        @Override
        public SubmitWorksEntity createFromParcel(Parcel source) {
            return new SubmitWorksEntity(source);
        }

        @Override
        public SubmitWorksEntity[] newArray(int size) {
            return new SubmitWorksEntity[size];
        }
    };
}
