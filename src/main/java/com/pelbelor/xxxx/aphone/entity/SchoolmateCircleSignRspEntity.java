package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/** Sign-in state of the classmate circle (request 769). */
public class SchoolmateCircleSignRspEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 not signed in today, 1 may sign in again (重新签到), 2 signed in. */
    public int sign_status;
    /** Text of the week shown above the grid. */
    public String sign_date_range;
    /** The days of this week. */
    public List<SchoolmateItemEntity> sign_detail;
}
