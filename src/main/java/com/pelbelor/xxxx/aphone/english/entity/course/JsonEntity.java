/*
 * Serializable media entry: title, image, time, URL, resource type and video URL. Each is
 * initialised to an empty string or 0, so absent keys leave those values rather than null.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

public class JsonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * title : xxxx
     * image_url : xxxxxxxx乱写的xxxxxxx
     * time : 1120
     * url : xxxxxxxxxxxx
     * resource_type : 1
     */
    public String title = "";
    public String image_url = "";
    public int time = 0;
    public String url = "";
    public int resource_type = 0;

    public String video_url = "";
}
