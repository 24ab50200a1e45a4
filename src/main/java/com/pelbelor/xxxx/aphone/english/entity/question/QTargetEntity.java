/*
 * Holds one target option of a question, with its text, media, sort order, avatar and bilingual
 * text.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

/***
 * QTargetEntity
 */

public class QTargetEntity implements java.io.Serializable {
    public int id;
    public String text;
    public String img_url;
    public String audio_url;
    public int sort;
    public String avatar_name;
    public String avatar_url;
    public int avatar_id;
    public String chinese_text;
    public String english_text;
}
