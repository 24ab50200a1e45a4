/*
 * Holds one reading: hours, minutes and seconds as separate ints, an audio URL, se_ fields,
 * listens, playtime and a list of ImageInfo.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

public class  RspChineseRead {

    public int seconds;
    public String audio_url;
    public int se_id;
    public int se_num;
    public String se_name;
    public int minutes;
    public int hours;
    public List<ImageInfo> image_list;
    public int listens;

    public int playtime;
}
