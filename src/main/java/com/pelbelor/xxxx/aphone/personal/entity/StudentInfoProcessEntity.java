/*
 * Six int fields: five per-item completion values for a student's profile and one overall progress
 * value.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

public class StudentInfoProcessEntity {

    public int sex_completed;
    public int birthday_completed;
    public int chinese_name_completed;
    public int interest_tag_completed;
    public int english_name_completed;
    public int update_info_process;

}
