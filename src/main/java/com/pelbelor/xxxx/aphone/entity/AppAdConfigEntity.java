/*
 * Holds ad configuration as parallel arrays of images, click targets, styles and activities, plus
 * a display interval and the last shown time.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * @brief 广告配置实体
 */

public class AppAdConfigEntity implements Serializable {
    public String[] image_urls;//广告图片地址
    public String[] redirect_url_list;//点击跳转地址
    public int[] ad_op_type;//对应每个图片的广告样式
    /**
     * type is the key and is stored as given.
     */
    @NoAutoIncrement
    @Id
    public int type;
    public String[] jump_op;//跳转的 activity
    public int interval_time;//广告显示的时间间隔
    public int last_show_time; //最近的广告显示时间

    public String content;
}
