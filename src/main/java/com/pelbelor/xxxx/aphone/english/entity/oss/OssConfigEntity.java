/*
 * Holds two logging URLs and a bucket name as public text fields.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

import java.io.Serializable;

public class OssConfigEntity implements Serializable
{
    public String event_info_url;
    public String user_info_url;
    public String bucket_name;
}
