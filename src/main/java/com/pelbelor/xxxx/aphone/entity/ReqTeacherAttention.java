package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Follow (status 1) or unfollow a teacher.
 */
public class ReqTeacherAttention implements Serializable {
    public int teacher_uid;
    public int status;
}
