/*
 * One page of a book, passed between Android components as a Parcelable and also written with Java
 * serialization. Android's Uri is not Serializable, so the two picture Uris are transient.
 * writeObject and readObject carry them as strings after the default fields. The Parcel path
 * writes every field, including the nested lrc_page, in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ABCTimeBookPageEntity implements Parcelable,Serializable {
    public int orientation;//0:横屏 1:竖屏
    public String page_content;
    public String page_content_left;//竖向的时候有这个
    public String page_content_cn_left;
    public String page_content_cn_right;
    public int page_no;
    public String word;//仅语练场生效，对应本页某个单词,用于上传计分
    public LrcPageEntity lrc_page;
    public String audioPath;
    public transient Uri picUri;
    public transient Uri picUriRight;
    public String audioPathRight;//除了竖向的时候基本不用

    public ABCTimeBookPageEntity() {
    }

    /**
     * Writes the default fields first, then each Uri as its string form or as null; readObject
     * depends on this exact order.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        out.defaultWriteObject();
        out.writeObject(picUri == null ? null : picUri.toString());
        out.writeObject(picUriRight == null ? null : picUriRight.toString());
    }

    /**
     * Reads the two strings in the order writeObject wrote them and parses each back into a Uri,
     * so null stays null.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        picUri = s == null ? null : Uri.parse(s);
        s = (String) in.readObject();
        picUriRight = s == null ? null : Uri.parse(s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; a new field has to be added
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orientation);
        dest.writeString(this.page_content);
        dest.writeInt(this.page_no);
        dest.writeString(this.word);
        dest.writeParcelable(this.lrc_page, flags);
        dest.writeString(this.audioPath);
        dest.writeParcelable(this.picUri, flags);
        dest.writeParcelable(this.picUriRight, flags);
        dest.writeString(this.page_content_left);
        dest.writeString(this.page_content_cn_left);
        dest.writeString(this.page_content_cn_right);
        dest.writeString(this.audioPathRight);
    }

    protected ABCTimeBookPageEntity(Parcel in) {
        this.orientation = in.readInt();
        this.page_content = in.readString();
        this.page_no = in.readInt();
        this.word = in.readString();
        // Uses LrcPageEntity's class loader so the nested Parcelable can be recreated.
        this.lrc_page = in.readParcelable(LrcPageEntity.class.getClassLoader());
        this.audioPath = in.readString();
        this.picUri = in.readParcelable(Uri.class.getClassLoader());
        this.picUriRight = in.readParcelable(Uri.class.getClassLoader());
        this.page_content_left = in.readString();
        this.page_content_cn_left = in.readString();
        this.page_content_cn_right = in.readString();
        this.audioPathRight = in.readString();
    }

    public static final Creator<ABCTimeBookPageEntity> CREATOR = new Creator<ABCTimeBookPageEntity>() {
        @Override
        public ABCTimeBookPageEntity createFromParcel(Parcel source) {
            return new ABCTimeBookPageEntity(source);
        }

        @Override
        public ABCTimeBookPageEntity[] newArray(int size) {
            return new ABCTimeBookPageEntity[size];
        }
    };
}
