package com.pelbelor.xxxx.aphone.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live lesson as the replay screens and the teacher pages get it: the lesson, its teacher and
 * its replay. Field names are the JSON keys and the query keys of the live web pages.
 */
public class LiveInfoEntity implements Parcelable {

    public int id;
    public String title;
    public int subject_id;
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public String replay_video_url;
    public int total_new_fans;
    public int total_viewer;
    /** 2 is the landscape template */
    public int template;

    public LiveInfoEntity() {
    }

    protected LiveInfoEntity(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subject_id = in.readInt();
        teacher_uid = in.readInt();
        teacher_name = in.readString();
        teacher_avatar_url = in.readString();
        replay_video_url = in.readString();
        total_new_fans = in.readInt();
        total_viewer = in.readInt();
        template = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(subject_id);
        dest.writeInt(teacher_uid);
        dest.writeString(teacher_name);
        dest.writeString(teacher_avatar_url);
        dest.writeString(replay_video_url);
        dest.writeInt(total_new_fans);
        dest.writeInt(total_viewer);
        dest.writeInt(template);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveInfoEntity> CREATOR = new Creator<LiveInfoEntity>() {
        @Override
        public LiveInfoEntity createFromParcel(Parcel in) {
            return new LiveInfoEntity(in);
        }

        @Override
        public LiveInfoEntity[] newArray(int size) {
            return new LiveInfoEntity[size];
        }
    };
}
