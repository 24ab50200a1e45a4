package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the home page reminds of: details lists the kinds in order (1 homework to make up,
 * 2 sign-in, 3 activity), with the homework count, the sign-in state and days, and the activity.
 */
public class HomeNewsConfigEntity implements Serializable {
    public List<Integer> details;
    public int homework_count;
    public int if_sign;
    public int sign_time;
    public String activity_name;
    public int if_new_activity;
}
