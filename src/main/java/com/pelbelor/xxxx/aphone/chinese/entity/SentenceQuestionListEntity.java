/*
 * Carries one question of a sentence exercise, together with the outcome of the last attempt on
 * it, and flattens it into a Parcel field by field. The Parcel constructor reads back fourteen
 * values in exactly the order writeToParcel writes them. A new field must go at the same position
 * in both methods, or every later value is read from the wrong offset.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceQuestionListEntity implements Parcelable {
    public int question_id;
    public int pine_cone;
    public String title;
    public String content;
    public String answer;

    public int grade_id;
    public int volumn;
    public int module_id;
    public int last_audio_span_time;//上一次评测时长
    /**
     * Starts at -1 only for objects made with the no-arg constructor; an object rebuilt from a
     * Parcel takes whatever value was written.
     */
    public int progress_score = -1;//上次评分
    public String record_audio_url;//上次提交的audio地址
    public String result_json;//服务器结果
    public boolean isLast = false;//是否是最后一题

    /**
     * Defaults to 180 in the same way, and a value read from a Parcel replaces that default.
     */
    public int oral_ratio = 180;//录音比率

    public SentenceQuestionListEntity() {
    }

    protected SentenceQuestionListEntity(Parcel in) {
        this.question_id = in.readInt();
        this.pine_cone = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.answer = in.readString();
        this.grade_id = in.readInt();
        this.volumn = in.readInt();
        this.module_id = in.readInt();
        this.last_audio_span_time = in.readInt();
        this.progress_score = in.readInt();
        this.record_audio_url = in.readString();
        this.result_json = in.readString();
        // isLast travels as one byte: true is written as 1, false as 0, and any non-zero byte
        // reads back as true.
        this.isLast = in.readByte() != 0;
        this.oral_ratio = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.question_id);
        dest.writeInt(this.pine_cone);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.answer);
        dest.writeInt(this.grade_id);
        dest.writeInt(this.volumn);
        dest.writeInt(this.module_id);
        dest.writeInt(this.last_audio_span_time);
        dest.writeInt(this.progress_score);
        dest.writeString(this.record_audio_url);
        dest.writeString(this.result_json);
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
        dest.writeInt(this.oral_ratio);
    }


    public static final Creator<SentenceQuestionListEntity> CREATOR = new Creator<SentenceQuestionListEntity>() {
        @Override
        public SentenceQuestionListEntity createFromParcel(Parcel source) {
            return new SentenceQuestionListEntity(source);
        }

        @Override
        public SentenceQuestionListEntity[] newArray(int size) {
            return new SentenceQuestionListEntity[size];
        }
    };
}
