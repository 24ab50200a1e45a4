/*
 * Bottom layer of the three-level list: one section with title, time, state, a VIP flag, se_ ids
 * and media fields, reporting item type 2. Unlike the upper layers it implements MultiItemEntity
 * only, with no level and no children. It is Parcelable: writeToParcel writes fifteen fields and
 * the Parcel constructor reads the same fifteen in the same order. CREATOR lets Android rebuild
 * it, and toString renders all seventeen fields.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FamousReadingLevle2Item implements Parcelable, MultiItemEntity {

    public String title;
    public String time;
    public int state;
    public boolean isVip;
    public int se_id;
    public int se_mid;
    public String se_name;
    public int se_num;
    public int se_type;
    public int se_unit_id;
    public String big_ccid;
    public int big_duration;
    public String lang_du_ccid;
    public int lang_du_duration;
    public int playtime_seconds;

    public int lock;

    public boolean isStudying;

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeInt(this.state);
        // isVip is stored as byte 1 or 0 and restored as true for any non-zero byte.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.se_id);
        dest.writeInt(this.se_mid);
        dest.writeString(this.se_name);
        dest.writeInt(this.se_num);
        dest.writeInt(this.se_type);
        dest.writeInt(this.se_unit_id);
        dest.writeString(this.big_ccid);
        dest.writeInt(this.big_duration);
        dest.writeString(this.lang_du_ccid);
        dest.writeInt(this.lang_du_duration);
        dest.writeInt(this.playtime_seconds);
    }

    public FamousReadingLevle2Item() {
    }

    /**
     * Reads start with title and end with playtime_seconds, matching writeToParcel exactly.
     */
    protected FamousReadingLevle2Item(Parcel in) {
        this.title = in.readString();
        this.time = in.readString();
        this.state = in.readInt();
        this.isVip = in.readByte() != 0;
        this.se_id = in.readInt();
        this.se_mid = in.readInt();
        this.se_name = in.readString();
        this.se_num = in.readInt();
        this.se_type = in.readInt();
        this.se_unit_id = in.readInt();
        this.big_ccid = in.readString();
        this.big_duration = in.readInt();
        this.lang_du_ccid = in.readString();
        this.lang_du_duration = in.readInt();
        this.playtime_seconds = in.readInt();
    }

    public static final Creator<FamousReadingLevle2Item> CREATOR = new Creator<FamousReadingLevle2Item>() {
        @Override
        public FamousReadingLevle2Item createFromParcel(Parcel source) {
            return new FamousReadingLevle2Item(source);
        }

        @Override
        public FamousReadingLevle2Item[] newArray(int size) {
            return new FamousReadingLevle2Item[size];
        }
    };

    @Override
    public String toString() {
        // Same hand-built format as the middle layer. Strings are quoted as they are, so a null
        // time prints as "time":"null", and the numbers and booleans print bare.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"title\":\"").append(title).append('\"');
        sb.append(",\"time\":\"").append(time).append('\"');
        sb.append(",\"state\":").append(state);
        sb.append(",\"isVip\":").append(isVip);
        sb.append(",\"se_id\":").append(se_id);
        sb.append(",\"se_mid\":").append(se_mid);
        sb.append(",\"se_name\":\"").append(se_name).append('\"');
        sb.append(",\"se_num\":").append(se_num);
        sb.append(",\"se_type\":").append(se_type);
        sb.append(",\"se_unit_id\":").append(se_unit_id);
        sb.append(",\"big_ccid\":\"").append(big_ccid).append('\"');
        sb.append(",\"big_duration\":").append(big_duration);
        sb.append(",\"lang_du_ccid\":\"").append(lang_du_ccid).append('\"');
        sb.append(",\"lang_du_duration\":").append(lang_du_duration);
        sb.append(",\"playtime_seconds\":").append(playtime_seconds);
        sb.append(",\"lock\":").append(lock);
        sb.append(",\"isStudying\":").append(isStudying);
        sb.append('}');
        return sb.toString();
    }
}
