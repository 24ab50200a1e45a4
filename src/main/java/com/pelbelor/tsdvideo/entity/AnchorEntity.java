/*
 * Plain data for an anchor, with public fields and Parcelable support so that it can be passed
 * inside a Parcel.
 */
package com.pelbelor.tsdvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorEntity implements Parcelable {
  /** id */
  public int id;
  /** 锚点名称 */
  public String name;
  public int content_answer;
  /** 所处的页面 */
  public int page;
  public float position_x;
  public float position_y;
  public int task_id;
  public int task_video_id;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order, with content_answer first rather than in declaration
    // order. The Parcel constructor must read them back in exactly this order, so any new field
    // goes at the same position in both methods.
    dest.writeInt(this.content_answer);
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeInt(this.page);
    dest.writeFloat(this.position_x);
    dest.writeFloat(this.position_y);
    dest.writeInt(this.task_id);
    dest.writeInt(this.task_video_id);
  }

  public AnchorEntity() {}

  protected AnchorEntity(Parcel in) {
    this.content_answer = in.readInt();
    this.id = in.readInt();
    this.name = in.readString();
    this.page = in.readInt();
    this.position_x = in.readFloat();
    this.position_y = in.readFloat();
    this.task_id = in.readInt();
    this.task_video_id = in.readInt();
  }

  /**
   * Used by Android to rebuild a single instance or an array of them from a Parcel.
   */
  public static final Parcelable.Creator<AnchorEntity> CREATOR =
      new Parcelable.Creator<AnchorEntity>() {
        @Override
        public AnchorEntity createFromParcel(Parcel source) {
          return new AnchorEntity(source);
        }

        @Override
        public AnchorEntity[] newArray(int size) {
          return new AnchorEntity[size];
        }
      };
}
