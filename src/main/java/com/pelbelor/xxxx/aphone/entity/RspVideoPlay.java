/*
 * Carries the data for playing one video resource and lets it pass between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed sequence, and the protected Parcel
 * constructor reads them back in that same sequence, so the two must always be edited together.
 * The platform calls CREATOR to rebuild an instance. Nested question images travel through
 * SubjectAndAnswerImage's own CREATOR, and anchors travel through AnchorEntity's.
 */
package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.tsdvideo.entity.AnchorEntity;

import java.util.ArrayList;
import java.util.List;

public class RspVideoPlay implements Parcelable {
    /**
     * These two values match the 0 and 1 cases described on video_type.
     */
    public static final int VIDEO_TYPE_TRACE = 0;
    public static final int VIDEO_TYPE_MP4 = 1;

    public static final int VIDEO_STATUS_OTHER = 1;
    public static final int VIDEO_STATUS_RELATED = 2;

    public static final int FAVORITE_YES_1 = 1;
    public static final int FAVORITE_NO_0 = 0;

    public String answer_combine_image_url;
    public String answer_vector_graph_url;
    public String audio_url;
    public int comment_count;
    public String content_combine_image_url;
    public String content_vector_graph_url;
    public String cover_img_url;
    public int favorite_count;
    public int invite_count;
    public int is_attention;
    public int is_favorite;
    public int is_praise;
    public int learning_res_id;
    public int payment;
    public int praise_count;
    public String ques_guid;
    public int share_count;
    public int task_id;
    public int task_video_id;
    public String teacher_avatar_url;
    public int teacher_uid;
    public String trace_url;
    public String trace_video_point_url;
    public String trace_video_url;
    public int type;
    public ArrayList<AnchorEntity> video_anchor_list;
    public int video_status;
    public boolean is_downlaod;
    public int skin_id;
    /**
     * Elements are parceled by SubjectAndAnswerImage's own writeToParcel and CREATOR, so a change
     * to that class's layout also changes this parcel.
     */
    public List<SubjectAndAnswerImage> question_mapping;
    public String water_mark_image_url;
    public int free_watch_time;
    /**
     * Declared here but written and read last, after video_type; the position in the parcel
     * follows writeToParcel, not the declaration order.
     */
    public String video_url;
    public int study_type;//学习类型 1.任务 2.作业
    public int subject;
    public int template;
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_height;
    public int print_content_width;
    public int video_type;// 0， trace资源数据，包括流和资源点播放  1， mp4

    public RspVideoPlay() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field needs special marshalling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the parcel layout. Each write needs a read of the same type at the
        // same position in the Parcel constructor, or every later field is read from the wrong
        // offset.
        dest.writeString(this.answer_combine_image_url);
        dest.writeString(this.answer_vector_graph_url);
        dest.writeString(this.audio_url);
        dest.writeInt(this.comment_count);
        dest.writeString(this.content_combine_image_url);
        dest.writeString(this.content_vector_graph_url);
        dest.writeString(this.cover_img_url);
        dest.writeInt(this.favorite_count);
        dest.writeInt(this.invite_count);
        dest.writeInt(this.is_attention);
        dest.writeInt(this.is_favorite);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.learning_res_id);
        dest.writeInt(this.payment);
        dest.writeInt(this.praise_count);
        dest.writeString(this.ques_guid);
        dest.writeInt(this.share_count);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.teacher_avatar_url);
        dest.writeInt(this.teacher_uid);
        dest.writeString(this.trace_url);
        dest.writeString(this.trace_video_point_url);
        dest.writeString(this.trace_video_url);
        dest.writeInt(this.type);
        // A null list is written as a count of -1 and comes back as null, while an empty list
        // comes back as an empty ArrayList.
        dest.writeTypedList(this.video_anchor_list);
        dest.writeInt(this.video_status);
        // The flag is stored as one byte, 1 or 0, and the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.is_downlaod ? (byte) 1 : (byte) 0);
        dest.writeInt(this.skin_id);
        dest.writeTypedList(this.question_mapping);
        dest.writeString(this.water_mark_image_url);
        dest.writeInt(this.free_watch_time);
        dest.writeInt(this.study_type);
        dest.writeInt(this.subject);
        dest.writeInt(this.template);
        dest.writeInt(this.calibrate_coor_x);
        dest.writeInt(this.calibrate_coor_y);
        dest.writeInt(this.print_content_height);
        dest.writeInt(this.print_content_width);
        dest.writeInt(this.video_type);
        dest.writeString(this.video_url);
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them, and is
     * reached through CREATOR.createFromParcel.
     */
    protected RspVideoPlay(Parcel in) {
        this.answer_combine_image_url = in.readString();
        this.answer_vector_graph_url = in.readString();
        this.audio_url = in.readString();
        this.comment_count = in.readInt();
        this.content_combine_image_url = in.readString();
        this.content_vector_graph_url = in.readString();
        this.cover_img_url = in.readString();
        this.favorite_count = in.readInt();
        this.invite_count = in.readInt();
        this.is_attention = in.readInt();
        this.is_favorite = in.readInt();
        this.is_praise = in.readInt();
        this.learning_res_id = in.readInt();
        this.payment = in.readInt();
        this.praise_count = in.readInt();
        this.ques_guid = in.readString();
        this.share_count = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.teacher_avatar_url = in.readString();
        this.teacher_uid = in.readInt();
        this.trace_url = in.readString();
        this.trace_video_point_url = in.readString();
        this.trace_video_url = in.readString();
        this.type = in.readInt();
        this.video_anchor_list = in.createTypedArrayList(AnchorEntity.CREATOR);
        this.video_status = in.readInt();
        this.is_downlaod = in.readByte() != 0;
        this.skin_id = in.readInt();
        // Although declared as a List, this always comes back as an ArrayList, or as null when
        // null was written.
        this.question_mapping = in.createTypedArrayList(SubjectAndAnswerImage.CREATOR);
        this.water_mark_image_url = in.readString();
        this.free_watch_time = in.readInt();
        this.study_type = in.readInt();
        this.subject = in.readInt();
        this.template = in.readInt();
        this.calibrate_coor_x = in.readInt();
        this.calibrate_coor_y = in.readInt();
        this.print_content_height = in.readInt();
        this.print_content_width = in.readInt();
        this.video_type = in.readInt();
        this.video_url = in.readString();
    }

    /**
     * The platform looks up this public static field by name to recreate RspVideoPlay objects from
     * a Parcel.
     */
    public static final Creator<RspVideoPlay> CREATOR = new Creator<RspVideoPlay>() {
        @Override
        public RspVideoPlay createFromParcel(Parcel source) {
            return new RspVideoPlay(source);
        }

        @Override
        public RspVideoPlay[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for unparceling arrays of
            // these objects.
            return new RspVideoPlay[size];
        }
    };
}
