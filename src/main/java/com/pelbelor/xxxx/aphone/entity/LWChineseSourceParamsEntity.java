/*
 * Parameter set for fetching a source: a lock switch, grade, volume, subject and type, each one
 * set by the constructor.
 */
package com.pelbelor.xxxx.aphone.entity;

public class LWChineseSourceParamsEntity {


    public int enable_lock;
    public int grade;
    public int volume;
    public int subject_id;
    public int type;

    public LWChineseSourceParamsEntity(int enable_lock, int grade, int volume, int subject_id, int type) {
        this.enable_lock = enable_lock;
        this.grade = grade;
        this.volume = volume;
        this.subject_id = subject_id;
        this.type = type;
    }
}
