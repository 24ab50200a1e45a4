/*
 * Carries an avatar upload request: user id, module name, the image as a base64 string and its
 * suffix.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * 此类描述的是：发送请求之前实体类
 *
 */
public class SendUploadAvatarEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long user_id;
    public String module_name;
    public String base64_str;
    public String suffix_name;
}
