/*
 * Message record persisted through xUtils in table message_version_one and keyed by id. It holds
 * the user, title, content, type, read flag, image, add time, tip title, jump op, remark and
 * redirect URL. An audio remark entity is kept in memory only, and needGoPage decides from type
 * whether the message leads to another page.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.personal.entity.AudioRemarkEntity;

import java.io.Serializable;

@Table(name = "message_version_one")
public class MessageEn implements Serializable {

    /**
     * Unread counts held in fields named after types 1, 5, 6 and 12.
     */
    public static class MsgReadInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int unread_count_1;
        public int unread_count_5;
        public int unread_count_6;
        public int unread_count_12;
    }

    public MessageEn() {
    }


    /**
     * The primary key is supplied by the caller, not generated by the database.
     */
    @Id
    @NoAutoIncrement
    public int id;

    public long user_id;

    public String title;
    public String content;
    public int type;
    public int is_read;

    public String image_url;

    public int add_time;
    public String add_time_str;

    public String tip_title;
    public String jump_op;
    public String remark;

    public String redirect_url;


    @Transient
    public AudioRemarkEntity audioRemarkEntity;

    public AudioRemarkEntity getAudioRemarkEntity() {
        return audioRemarkEntity;
    }

    public void setAudioRemarkEntity(AudioRemarkEntity audioRemarkEntity) {
        this.audioRemarkEntity = audioRemarkEntity;
    }

    public boolean needGoPage() {
        // True only for types 5 through 11 inclusive; every other type, 12 included, gives false.
        if (type==5||type==6||type==7||type==8||type==9||type==10||type==11){
            return true;
        }
        return false;
    }
}
