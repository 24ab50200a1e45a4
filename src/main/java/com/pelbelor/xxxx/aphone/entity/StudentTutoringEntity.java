/*
 * Links a tutoring course to its class, organization, grade and teacher. teacher_uid is a long,
 * while the other ids are ints.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class StudentTutoringEntity implements Serializable {

    public int admin_user_id;
    public String admin_user_name;
    public long teacher_uid;
    public int class_id;
    public int organization_id;
    public int grade_id;
    public int class_no;
    public String teacher_name;
    public int tutoring_course_id;
    public String organization_name;
    public String class_name;
    public String tutoring_course_name;
}
