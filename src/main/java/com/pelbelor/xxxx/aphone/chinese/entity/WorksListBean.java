/*
 * Describes one work in a list (audio, avatar, module name, praise count, time and ids) plus two
 * UI flags, and copies it through a Parcel for lists such as works_list in the other entities.
 * writeToParcel writes eight data fields and then isDayVisble as one byte, and the Parcel
 * constructor reads the same nine values back in that order.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WorksListBean implements Parcelable {

    public int audio_time;
    public String audio_url;
    public String avatar_url;
    public String module_name;//模块名称
    public int praise_num;
    public int time;
    public int uid;
    public int works_id;

    /**
     * Both flags start false. isDayVisble is carried as a 1 or 0 byte, and any non-zero byte reads
     * back as true.
     */
    public boolean isDayVisble = false;
    public boolean is_play =false;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.audio_time);
        dest.writeString(this.audio_url);
        dest.writeString(this.avatar_url);
        dest.writeString(this.module_name);
        dest.writeInt(this.praise_num);
        dest.writeInt(this.time);
        dest.writeInt(this.uid);
        dest.writeInt(this.works_id);
        dest.writeByte(this.isDayVisble ? (byte) 1 : (byte) 0);
    }

    public WorksListBean() {
    }

    protected WorksListBean(Parcel in) {
        this.audio_time = in.readInt();
        this.audio_url = in.readString();
        this.avatar_url = in.readString();
        this.module_name = in.readString();
        this.praise_num = in.readInt();
        this.time = in.readInt();
        this.uid = in.readInt();
        this.works_id = in.readInt();
        this.isDayVisble = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WorksListBean> CREATOR = new Parcelable.Creator<WorksListBean>() {
        @Override
        public WorksListBean createFromParcel(Parcel source) {
            return new WorksListBean(source);
        }

        @Override
        public WorksListBean[] newArray(int size) {
            return new WorksListBean[size];
        }
    };
}
