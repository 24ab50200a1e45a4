/*
 * Describes one word as a Serializable bean of sixteen private fields. Each field is read and
 * written only through its getter and setter, with no validation or conversion. Thirteen fields
 * are Strings and stay null until set. bi_hua_num, id and type are ints and stay 0 until set.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/**
 * Default Java serialization covers every field, so the field names and types are the serialized
 * shape. Changing them stops objects written with the old shape from being read back.
 */
public class ChineseWordInfo implements Serializable {

    private int bi_hua_num;
    private String bu_shou;
    private String duan_yu;
    private String dy_type;
    private String example;
    private String exvoice;
    private String first_letter;
    private int id;
    private String image_url;
    private String jie_gou;
    private String lang_du;
    private String mean;
    private String pronun;
    private int type;
    private String word;
    private String zu_ci;

    public int getBi_hua_num() {
        return bi_hua_num;
    }

    public void setBi_hua_num(int bi_hua_num) {
        this.bi_hua_num = bi_hua_num;
    }

    public String getBu_shou() {
        return bu_shou;
    }

    public void setBu_shou(String bu_shou) {
        this.bu_shou = bu_shou;
    }

    public String getDuan_yu() {
        return duan_yu;
    }

    public void setDuan_yu(String duan_yu) {
        this.duan_yu = duan_yu;
    }

    public String getDy_type() {
        return dy_type;
    }

    public void setDy_type(String dy_type) {
        this.dy_type = dy_type;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExvoice() {
        return exvoice;
    }

    public void setExvoice(String exvoice) {
        this.exvoice = exvoice;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    /**
     * id is an int here, while ChineseWordCheckpoint and RspDictationList keep their id as a
     * String, so values cannot move between them without conversion.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getJie_gou() {
        return jie_gou;
    }

    public void setJie_gou(String jie_gou) {
        this.jie_gou = jie_gou;
    }

    public String getLang_du() {
        return lang_du;
    }

    public void setLang_du(String lang_du) {
        this.lang_du = lang_du;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getPronun() {
        return pronun;
    }

    public void setPronun(String pronun) {
        this.pronun = pronun;
    }

    /**
     * No constants in this class name the values of type; it is a bare int.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    /**
     * Setters overwrite the stored value as given; an empty or null word is kept as is.
     */
    public void setWord(String word) {
        this.word = word;
    }

    public String getZu_ci() {
        return zu_ci;
    }

    public void setZu_ci(String zu_ci) {
        this.zu_ci = zu_ci;
    }
}
