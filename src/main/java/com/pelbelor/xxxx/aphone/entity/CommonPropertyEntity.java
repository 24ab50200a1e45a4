/*
 * Holds common user properties: the grade for each subject, the organization and the platform.
 */
package com.pelbelor.xxxx.aphone.entity;

/**
 * @brief 查询常用属性的实体类
 */

public class CommonPropertyEntity {
    public String chinese_grade;
    public String english_grade;
    public String math_grade;
    public String organization; //所属机构
    public String platform;//平台
}
