/*
 * Wraps a homework list together with unread and overtime counts.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.util.List;

public class SimpleHomeworkWithCountEntity {
    public List<SimpleHomeworkEntity> homework_list;
    public int unread_count;
    public int overtime_count;

}
