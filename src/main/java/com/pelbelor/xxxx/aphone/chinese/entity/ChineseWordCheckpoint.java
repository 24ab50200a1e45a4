/*
 * Plain public-field holder for one checkpoint: String ids and name, plus int score, sort,
 * study_status, number and lock, all 0 until assigned.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

public class ChineseWordCheckpoint {

    public String book_id;
    public String id;
    public String name;
    public int score;
    public int sort;
    public int study_status;

    public int number;

    public int lock;

}
