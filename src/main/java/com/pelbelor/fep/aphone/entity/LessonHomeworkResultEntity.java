/*
 * Holds one lesson homework result for submission: ids for catalog, module, homework and lesson,
 * raw score, stars and time spent. Answers and audio are held as arrays of strings. Unlike most
 * sibling entities, it is not Serializable.
 */
package com.pelbelor.fep.aphone.entity;

public class LessonHomeworkResultEntity {
    public int course_catalog_id;
    public int course_module_id;
    public int course_module_type;
    public int homework_id;
    public int lesson_id;
    public int type;// 作业类型
    public int score;// 原始分
    public int star;
    public int spend_time;// 完成时间（作业耗时）
    public String[] result_jsons;// 未作答就置空

    public String[] audio_urls;// ""标示没有音频
    public String[] audio_span_times;//各个音频播放时长 ms
}
