/*
 * One text section on a page: its sequence number, text, audio file name and timed words. The
 * class is both Serializable and Parcelable.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 *@desp lrc文件的词汇
 */
public class LrcSectionsEntity implements Parcelable ,Serializable {
    public int section_sequence;
    public String text;
    public String audio_filename;
    public List<LrcWordEntity> words;

    public LrcSectionsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sequence, the text, the audio file name and then the word list; the Parcel
     * constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.section_sequence);
        dest.writeString(this.text);
        dest.writeString(this.audio_filename);
        dest.writeTypedList(this.words);
    }

    protected LrcSectionsEntity(Parcel in) {
        this.section_sequence = in.readInt();
        this.text = in.readString();
        this.audio_filename = in.readString();
        // Each word is recreated through LrcWordEntity.CREATOR, so LrcWordEntity's own write and
        // read order must also stay matched.
        this.words = in.createTypedArrayList(LrcWordEntity.CREATOR);
    }

    public static final Parcelable.Creator<LrcSectionsEntity> CREATOR = new Parcelable.Creator<LrcSectionsEntity>() {
        @Override
        public LrcSectionsEntity createFromParcel(Parcel source) {
            return new LrcSectionsEntity(source);
        }

        @Override
        public LrcSectionsEntity[] newArray(int size) {
            return new LrcSectionsEntity[size];
        }
    };
}
