package com.pelbelor.xxxx.aphone.english.entity.abctime;

/**
 * Description: 每个级别课程记录
 */
public class ABCBookLevelEntity {
    //该级别课程的大概位置
    public int level_title_pos = 0;
    //该级别课程的详细位置
    public int level_books_pos = 0;

}
