/*
 * Describes a web page by title and url, both starting as empty strings rather than null.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * web页面实体
 */
public class WebEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title = "";
    public String url = "";
}
