/*
 * Record for one test paper: id, name, count, display price string, grade, required time and
 * score.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class PaperTestEntity implements Serializable {
    public int id;
    public String name;
    public int do_count;
    public String price_str;
    public int grade_id;
    public int must_finish_time;
    public int score;
}
