/*
 * Holds one listening grade item: an image URL, a grade code and volume, and an optional display
 * string.
 */
package com.pelbelor.xxxx.aphone.english.entity;

public class ListenEntity {
    public String imgUrl;
    public String gradeStr;
    public int gradeCode;
    public int gradeVolume;

    public ListenEntity(String imgUrl, String gradeStr, int gradeCode, int gradeVolume) {
        this.imgUrl = imgUrl;
        this.gradeStr = gradeStr;
        this.gradeCode = gradeCode;
        this.gradeVolume = gradeVolume;
    }

    /**
     * Leaves gradeStr null; use the four-argument constructor when a label is needed.
     */
    public ListenEntity(String imgUrl, int gradeCode, int gradeVolume) {
        this.imgUrl = imgUrl;
        this.gradeCode = gradeCode;
        this.gradeVolume = gradeVolume;
    }
}
