/*
 * Holds if_last as an int, plus a resource id and name.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

public class RspChineseStudyLog {

    public int if_last;

    public int resource_id;

    public String resource_name;

}
