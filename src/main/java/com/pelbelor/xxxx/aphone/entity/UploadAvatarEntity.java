/*
 * Holds the uploaded avatar's URL and its id as a long.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * 此类描述的是：上传头像返回实体类
 *
 */
public class UploadAvatarEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String image_url;
    public long image_id;

}
