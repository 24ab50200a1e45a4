/*
 * Holds one search hit with id, title, content and image; type defaults to 1.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class SearchResultEntity implements Serializable

{
    public int id;
    public String title;
    public String content;

    public String image;
    public int type = 1;
}
