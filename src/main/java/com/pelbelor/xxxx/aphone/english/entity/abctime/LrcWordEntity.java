/*
 * One word of a section with its timing and its box on the page, copied field by field to and from
 * a Parcel as nine values.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *@desp 每个词的详细信息
 */
public class LrcWordEntity implements Parcelable,Serializable {
    public int word_sequence;
    public String word_text;
    /**
     * Start and end of the word's cue in milliseconds; for example, 1200 and 1650 give a 450 ms
     * span.
     */
    public int cue_start_ms;
    public int cue_end_ms;
    /**
     * The word's box is given as its top-left corner plus width and height, so its right edge is
     * left + width.
     */
    public int boundingbox_top;
    public int boundingbox_left;
    public int boundingbox_width;
    public int boundingbox_height;
    public int page_number;

    public LrcWordEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (eight ints and one string) must match the Parcel constructor; swapping two
     * ints would mix up their values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.word_sequence);
        dest.writeString(this.word_text);
        dest.writeInt(this.cue_start_ms);
        dest.writeInt(this.cue_end_ms);
        dest.writeInt(this.boundingbox_top);
        dest.writeInt(this.boundingbox_left);
        dest.writeInt(this.boundingbox_width);
        dest.writeInt(this.boundingbox_height);
        dest.writeInt(this.page_number);
    }

    protected LrcWordEntity(Parcel in) {
        this.word_sequence = in.readInt();
        this.word_text = in.readString();
        this.cue_start_ms = in.readInt();
        this.cue_end_ms = in.readInt();
        this.boundingbox_top = in.readInt();
        this.boundingbox_left = in.readInt();
        this.boundingbox_width = in.readInt();
        this.boundingbox_height = in.readInt();
        this.page_number = in.readInt();
    }

    public static final Parcelable.Creator<LrcWordEntity> CREATOR = new Parcelable.Creator<LrcWordEntity>() {
        @Override
        public LrcWordEntity createFromParcel(Parcel source) {
            return new LrcWordEntity(source);
        }

        @Override
        public LrcWordEntity[] newArray(int size) {
            return new LrcWordEntity[size];
        }
    };
}
