/*
 * Serializable record of one student's result: total score, name, avatar, time, unit and grade
 * names, volume text and audio lists.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;
import java.util.List;

public class StudentRecordEntity implements Serializable {

    public int total_score;

    public String name;

    public String avatar_url;

    public String add_time_str;

    public String unit_name;

    public String grade_name;

    /**
     * audio_span_times and audio_url are separate lists, and nothing here keeps their lengths in
     * step.
     */
    public List<Integer> audio_span_times;

    public String volumn;

    public List<String> audio_url;
}
