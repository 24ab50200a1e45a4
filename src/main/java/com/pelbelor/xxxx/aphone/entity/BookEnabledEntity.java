/*
 * States whether the book for a given business, grade and volume is opened.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * 书籍有效性
 *
 *
 */

public class BookEnabledEntity implements Serializable {

    public String business_name;
    public int grade_id;
    public int status; //1代表已开通，0代表未开通
    public int volume;

}
