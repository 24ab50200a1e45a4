/*
 * Three counters of homework: overtime, unfinished and unread comments.
 */
package com.pelbelor.xxxx.aphone.common.entity;

public class HomeworkCount {
    public int overtime_count;
    public int unfinished_count;
    public int unread_comment_count;
}
