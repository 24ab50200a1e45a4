/*
 * Serializable header for a news entry; newMessage stays false until a caller sets it.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

public class NewsHeaderEntity implements Serializable{

    public int pic_id;
    public String title;
    public String tip;
    public String type;
    public boolean newMessage = false;
}
