/*
 * Describes a book's checkpoints. It holds the book's id, image, name and content, a list of
 * ChineseWordCheckpoint, last_study_customs, and book_list of WordDifficulty. Only WordDifficulty
 * is Parcelable; the outer class is a plain holder.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RspWordCustomsList {

    public List<ChineseWordCheckpoint> customs_list;

    public String book_id;

    public String book_img;

    public String book_name;

    public String book_content;

    public int last_study_customs;


    /**
     * Declared as ArrayList, not List, which fits Android calls such as
     * Bundle.putParcelableArrayList that take an ArrayList of Parcelable.
     */
    public ArrayList<WordDifficulty> book_list;
    public static class WordDifficulty implements Parcelable {
        public String content;

        public String id;
        public String img;
        public int modify_time;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeString(this.id);
            dest.writeString(this.img);
            dest.writeInt(this.modify_time);
            dest.writeString(this.name);
        }

        public WordDifficulty() {
        }

        protected WordDifficulty(Parcel in) {
            this.content = in.readString();
            this.id = in.readString();
            this.img = in.readString();
            this.modify_time = in.readInt();
            this.name = in.readString();
        }

        /**
         * Android requires this public static final CREATOR to rebuild WordDifficulty objects and
         * arrays from a Parcel.
         */
        public static final Creator<WordDifficulty> CREATOR = new Creator<WordDifficulty>() {
            @Override
            public WordDifficulty createFromParcel(Parcel source) {
                return new WordDifficulty(source);
            }

            @Override
            public WordDifficulty[] newArray(int size) {
                return new WordDifficulty[size];
            }
        };
    }
}
