/*
 * Carries a ranking: one entry in my_rank and a list in rank_list, both made of RankListBean. Both
 * classes implement Parcelable by hand. Each writeToParcel writes fields in a fixed order, and the
 * matching Parcel constructor reads them back in exactly that order. CREATOR is the hook Android
 * uses to rebuild an object or a typed array from a Parcel.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CNRankEntity implements Parcelable {

    public RankListBean my_rank;

    public List<RankListBean> rank_list;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * my_rank goes first as a nested Parcelable and rank_list second through writeList. The
     * constructor below must read them in this order, or every later read picks up the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.my_rank, flags);
        dest.writeList(this.rank_list);
    }

    public CNRankEntity() {
    }

    protected CNRankEntity(Parcel in) {
        this.my_rank = in.readParcelable(RankListBean.class.getClassLoader());
        // readList fills an existing list instead of returning one, so the list must be created
        // before the call.
        rank_list = new ArrayList<>();
        in.readList(this.rank_list, RankListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CNRankEntity> CREATOR = new Parcelable.Creator<CNRankEntity>() {
        @Override
        public CNRankEntity createFromParcel(Parcel source) {
            return new CNRankEntity(source);
        }

        @Override
        public CNRankEntity[] newArray(int size) {
            return new CNRankEntity[size];
        }
    };

    public static class RankListBean implements Parcelable {

        public int audio_time;
        public String audio_url;
        public String avatar_url;
        public int praise_num;
        public int rank;
        public String real_name;
        public int uid;
        public int works_id;
        /**
         * Unlike the fields above, these three start with explicit defaults. They are still
         * written to the parcel, so is_play, index and is_header survive a round trip along with
         * the rest.
         */
        public boolean is_play = false;
        public int index = 0;
        public boolean is_header = false;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.audio_time);
            dest.writeString(this.audio_url);
            dest.writeString(this.avatar_url);
            dest.writeInt(this.praise_num);
            dest.writeInt(this.rank);
            dest.writeString(this.real_name);
            dest.writeInt(this.uid);
            dest.writeInt(this.works_id);
            // Each boolean is stored as one byte, 1 for true and 0 for false, and is read back as
            // true for any non-zero byte.
            dest.writeByte(this.is_play ? (byte) 1 : (byte) 0);
            dest.writeInt(this.index);
            dest.writeByte(this.is_header ? (byte) 1 : (byte) 0);
        }

        public RankListBean() {
        }

        /**
         * The reads mirror writeToParcel field for field. For example, swapping the praise_num and
         * rank reads would silently give each the other's value.
         */
        protected RankListBean(Parcel in) {
            this.audio_time = in.readInt();
            this.audio_url = in.readString();
            this.avatar_url = in.readString();
            this.praise_num = in.readInt();
            this.rank = in.readInt();
            this.real_name = in.readString();
            this.uid = in.readInt();
            this.works_id = in.readInt();
            this.is_play = in.readByte() != 0;
            this.index = in.readInt();
            this.is_header = in.readByte() != 0;
        }

        public static final Creator<RankListBean> CREATOR = new Creator<RankListBean>() {
            @Override
            public RankListBean createFromParcel(Parcel source) {
                return new RankListBean(source);
            }

            @Override
            public RankListBean[] newArray(int size) {
                return new RankListBean[size];
            }
        };
    }
}
