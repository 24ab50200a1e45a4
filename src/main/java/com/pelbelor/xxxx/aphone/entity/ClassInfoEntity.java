/*
 * Describes one class: its ids, name, number, grade, school, teachers, student count and creator,
 * with a field for the apply message.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @brief 班级信息的 Entity
 */

public class ClassInfoEntity implements Serializable {
    public String applay_msg;
    public int class_id;
    public String class_name;
    public int class_no;
    public int grade_id;
    public int has_teacher;
    public String school_name;
    public String teacher_name;
    public int student_count;//班级总人数
    public String admin_user_name; //班级创建者名称
    public List<String> teacher_name_list;
}
