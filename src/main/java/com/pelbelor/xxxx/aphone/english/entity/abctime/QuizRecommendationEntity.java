/*
 * A suggested book: id, name, picture, level and category info, read and lock flags, and scene.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class QuizRecommendationEntity implements Serializable {
    public int id;
    public String book_name;
    public String pic;
    public int cid;
    public int is_read;
    public int sid;
    public int lock;
    public String cat_name;
    public String scene;
}
