/*
 * Serializable record of one book choice, holding user and book ids, grade, volume and last choice
 * time, plus a helper that builds a Chinese grade-and-volume label.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class RjBookChoiceBean implements Serializable {
    public String rj_uid;
    public String book_id;
    public int grade_id;
    /** 1或2 */
    public int volume;
    public int last_choice_time;

    /**
     * Uses only its arguments and ignores this object's grade_id and volume. Grades 1–6 and
     * volumes 1–2 map to text, and any other value adds an empty string, so (3, 2) gives 三年级下册 and
     * (7, 3) gives "".
     */
    public String getGradeName(int grade, int volume){
        String gradeName = "";
        String volumeStr = "";
        switch (grade) {
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
        }
        if (volume == 1) {
            volumeStr = "上册";
        } else if (volume == 2) {
            volumeStr = "下册";
        }
        return gradeName + volumeStr;
    }
}
