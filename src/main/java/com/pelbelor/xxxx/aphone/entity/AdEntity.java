/*
 * Holds one advertisement record: its image and target address, operation type, activity to open,
 * remark, and the interval and last shown time that decide how often it is displayed.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * @brief 广告实体类
 */

public class AdEntity implements Serializable {

    /**
     * type is the database key and is stored as given, never generated, so each ad type keeps a
     * single row.
     */
    @Id
    @NoAutoIncrement
    public Integer type; //广告id
    public String image_url;//广告图片地址
    public String redirect_url;//跳转地址
    public Integer op_type; //操作类型

    public String remark;
    //跳转的 activity
    public String jump_op;
    public int interval_time;//广告显示的时间间隔
    public int last_show_time; //最近的广告显示时间


    @Override
    public String toString() {
        return "AdEntity{" +
                "type=" + type +
                ", image_url='" + image_url + '\'' +
                ", redirect_url='" + redirect_url + '\'' +
                ", op_type=" + op_type +
                ", remark='" + remark + '\'' +
                ", jump_op='" + jump_op + '\'' +
                ", interval_time=" + interval_time +
                ", last_show_time=" + last_show_time +
                '}';
    }
}
