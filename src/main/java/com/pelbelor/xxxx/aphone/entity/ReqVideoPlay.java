/*
 * Video-play request that can pass between Android components as a Parcelable. writeToParcel
 * flattens the eight fields and the Parcel constructor rebuilds them. CREATOR is the entry point
 * the framework uses to reach that constructor.
 */
package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqVideoPlay implements Parcelable{

    /**
     * Android looks this public static field up by name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ReqVideoPlay> CREATOR = new Creator<ReqVideoPlay>() {
        @Override
        public ReqVideoPlay createFromParcel(Parcel in) {
            return new ReqVideoPlay(in);
        }

        @Override
        public ReqVideoPlay[] newArray(int size) {
            return new ReqVideoPlay[size];
        }
    };

    /**
     * 答案举例
     */
    public static final int TYPE_ANSWER_MORE =1;

    /**
     * 音频播放
     */
    public int action;
    public int task_id;
    public int task_video_id;
    public int teacher_uid;
    public String ques_guid;
    public int type;
    public int page_no;
    public int page_size;

    /**
     * Builds a request in code, with every field starting at 0 or null.
     */
    public ReqVideoPlay() {
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is action, task_id, task_video_id, teacher_uid, ques_guid, type, page_no,
     * page_size. The Parcel constructor must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeInt(this.teacher_uid);
        // writeString accepts null and readString gives null back, so an unset ques_guid survives
        // the round trip.
        dest.writeString(this.ques_guid);
        dest.writeInt(this.type);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    /**
     * If the reads drift from the writes, every later field shifts. For example, an int written
     * before type but never read here would land in type, and page_no would get type's value.
     */
    protected ReqVideoPlay(Parcel in) {
        this.action = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.teacher_uid = in.readInt();
        this.ques_guid = in.readString();
        this.type = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }
}
