package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A message in the live room: who wrote it and what, with the room's students when they changed.
 */
public class NameContentEntity implements Serializable {
    public String name;
    public String content;
    public RspLiveEntity.StudentInfo student_avatar_info;
}
