/*
 * Result of one lesson homework: star and score, course module type, catalog, module and lesson
 * ids, time spent, homework id, item type and type, plus arrays of audio URLs, result JSON strings
 * and audio span times.
 */
package com.pelbelor.xxxx.aphone.entity;

public class LessonHomeworkResultEntity {
    public int star;
    public int score;
    public int course_module_type;
    public int course_catalog_id;
    public int course_module_id;
    public int lesson_id;
    public int spend_time;
    public int homework_id;
    public int homework_item_type;
    public int type;
    public String[] audio_urls;
    public String[] result_jsons;
    public String[] audio_span_times;
}
