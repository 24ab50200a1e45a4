/*
 * Describes one listen-and-read or watch-and-read learning resource with its subject, grade, term,
 * counts and cover image.
 */
package com.pelbelor.xxxx.aphone.entity;

/**
 * @brief 学习任务 听听读读、看看读读 model
 */

public class AssignmentTopInfoEntity {
    public int learning_res_id;
    public String name;
    public int type;
    public String subject_name;
    public String grade_name;
    public String term_name;
    public int play_count;
    public int video_count;
    public int grade;
    public String cover_img_url;

}
