package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** One day of the week in the classmate circle's sign-in grid. */
public class SchoolmateItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 for today's cell. */
    public int is_today;
    /** 1 when the user signed in on that day. */
    public int is_sign;
}
