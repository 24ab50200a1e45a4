/*
 * Carries a chosen class with its grade, school and location, keeping every id and code as a
 * String; province, city and area each have a name and code.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class SelectClassInfoEntity implements Serializable {

    public String className;
    public String classNo;
    public String classId;
    public String gradeName;
    public String schoolName;
    public String schoolId;
    public String gradeId;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String areaName;
    public String areaCode;

}
