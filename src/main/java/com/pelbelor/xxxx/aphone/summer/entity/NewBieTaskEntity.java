package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * A newcomer task that has been completed: its name and the coins it awards.
 */
public class NewBieTaskEntity implements Serializable {
    public String task_name;
    public int award_num;
}
