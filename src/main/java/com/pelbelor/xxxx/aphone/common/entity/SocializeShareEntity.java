/*
 * Serializable share payload: title, content, a share URL and an image URL, plus int drawable,
 * config_type and type fields.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * 社会化分享实体类
 */
public class SocializeShareEntity implements Serializable{
    public int drawable;
    public String title;
    public String content;
    public String share_url;
    public String image_url;
    public int config_type;
    public int type;
}
