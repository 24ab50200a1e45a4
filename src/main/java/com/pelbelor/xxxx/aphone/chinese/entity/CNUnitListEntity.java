/*
 * Holds one Serializable record of twelve private fields. Each field has a plain getter and setter
 * that do no checks, so the String setters accept null. The field set matches
 * FamousReadingLevle2Item's se_id through playtime_seconds plus lock, so values can be copied name
 * for name between the two.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/**
 * Default Java serialization writes every field below as is, so renaming or retyping a field
 * changes the serialized form.
 */
public class CNUnitListEntity  implements Serializable {
    /**
     * Until a setter runs, the String fields are null and the int fields are 0.
     */
    private String big_ccid;
    private int big_duration;
    private String lang_du_ccid;
    private int lang_du_duration;
    private int lock;
    private int playtime_seconds;
    private int se_id;
    private int se_mid;
    private String se_name;
    private int se_num;
    private int se_type;
    private int se_unit_id;

    public String getBig_ccid() {
        return big_ccid;
    }

    public void setBig_ccid(String big_ccid) {
        this.big_ccid = big_ccid;
    }

    public int getBig_duration() {
        return big_duration;
    }

    public void setBig_duration(int big_duration) {
        this.big_duration = big_duration;
    }

    public String getLang_du_ccid() {
        return lang_du_ccid;
    }

    public void setLang_du_ccid(String lang_du_ccid) {
        this.lang_du_ccid = lang_du_ccid;
    }

    public int getLang_du_duration() {
        return lang_du_duration;
    }

    public void setLang_du_duration(int lang_du_duration) {
        this.lang_du_duration = lang_du_duration;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getPlaytime_seconds() {
        return playtime_seconds;
    }

    public void setPlaytime_seconds(int playtime_seconds) {
        this.playtime_seconds = playtime_seconds;
    }

    public int getSe_id() {
        return se_id;
    }

    public void setSe_id(int se_id) {
        this.se_id = se_id;
    }

    public int getSe_mid() {
        return se_mid;
    }

    public void setSe_mid(int se_mid) {
        this.se_mid = se_mid;
    }

    public String getSe_name() {
        return se_name;
    }

    public void setSe_name(String se_name) {
        this.se_name = se_name;
    }

    public int getSe_num() {
        return se_num;
    }

    public void setSe_num(int se_num) {
        this.se_num = se_num;
    }

    public int getSe_type() {
        return se_type;
    }

    public void setSe_type(int se_type) {
        this.se_type = se_type;
    }

    public int getSe_unit_id() {
        return se_unit_id;
    }

    public void setSe_unit_id(int se_unit_id) {
        this.se_unit_id = se_unit_id;
    }
}
