/*
 * Holds a skin: background image URLs and local paths, a background color, and sets of color
 * strings, with Parcelable support. BitmapUtils.applySkin parses the five similar colors and
 * question_color_rgb to recolor images.
 */
package com.pelbelor.tsdvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RspSkin implements Parcelable {
  public static int SKIN_TYPE_COLOR = 0;
  public static int SKIN_TYPE_IMAGE = 1;

  /**
   * Declared first, but written to and read from the Parcel last.
   */
  public String question_color_rgb;
  public String back1_img_url;

  public String back2_img_url;
  public String back_img_color;
  public String back_img_url;
  public String back3_img_url;
  public int id;
  /**
   * An int rather than a boolean, so it travels through the Parcel with writeInt and readInt.
   */
  public int is_default;
  public String name;
  public String notes1_color_rgb;
  public String notes2_color_rgb;
  public String notes3_color_rgb;
  public String similar1_color_rgb;
  public String similar2_color_rgb;
  public String similar3_color_rgb;
  public String similar4_color_rgb;
  public String similar5_color_rgb;
  public int type;
  public String back_img_local_path;
  /**
   * Sent in the Parcel right after back_img_local_path.
   */
  public String back_img_local_path_landspace;

  public RspSkin() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the Parcel format. It must match the read order in RspSkin(Parcel) field
    // for field, with question_color_rgb last; a mismatch shifts every later value into the wrong
    // field or type.
    dest.writeString(this.back1_img_url);
    dest.writeString(this.back2_img_url);
    dest.writeString(this.back_img_color);
    dest.writeString(this.back_img_url);
    dest.writeString(this.back3_img_url);
    dest.writeInt(this.id);
    dest.writeInt(this.is_default);
    dest.writeString(this.name);
    dest.writeString(this.notes1_color_rgb);
    dest.writeString(this.notes2_color_rgb);
    dest.writeString(this.notes3_color_rgb);
    dest.writeString(this.similar1_color_rgb);
    dest.writeString(this.similar2_color_rgb);
    dest.writeString(this.similar3_color_rgb);
    dest.writeString(this.similar4_color_rgb);
    dest.writeString(this.similar5_color_rgb);
    dest.writeInt(this.type);
    dest.writeString(this.back_img_local_path);
    dest.writeString(this.back_img_local_path_landspace);
    dest.writeString(this.question_color_rgb);
  }

  /**
   * Reads in the same order that writeToParcel wrote. A null string written with writeString comes
   * back as null.
   */
  protected RspSkin(Parcel in) {
    this.back1_img_url = in.readString();
    this.back2_img_url = in.readString();
    this.back_img_color = in.readString();
    this.back_img_url = in.readString();
    this.back3_img_url = in.readString();
    this.id = in.readInt();
    this.is_default = in.readInt();
    this.name = in.readString();
    this.notes1_color_rgb = in.readString();
    this.notes2_color_rgb = in.readString();
    this.notes3_color_rgb = in.readString();
    this.similar1_color_rgb = in.readString();
    this.similar2_color_rgb = in.readString();
    this.similar3_color_rgb = in.readString();
    this.similar4_color_rgb = in.readString();
    this.similar5_color_rgb = in.readString();
    this.type = in.readInt();
    this.back_img_local_path = in.readString();
    this.back_img_local_path_landspace = in.readString();
    this.question_color_rgb = in.readString();
  }

  /**
   * Lets Android rebuild a skin, or an array of skins, from a Parcel, as Parcelable requires.
   */
  public static final Parcelable.Creator<RspSkin> CREATOR =
      new Parcelable.Creator<RspSkin>() {
        @Override
        public RspSkin createFromParcel(Parcel source) {
          return new RspSkin(source);
        }

        @Override
        public RspSkin[] newArray(int size) {
          return new RspSkin[size];
        }

      };
}
