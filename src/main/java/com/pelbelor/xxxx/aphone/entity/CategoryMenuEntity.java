package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Description   目录实体类   pic是二级目录的图片
 *
 */
public class CategoryMenuEntity implements Serializable {

    /**
     * The id is a String here, not an int as in most other entities.
     */
    public String id;
    public String english;
    public String chinese;
    public String pic;
    public int type = 1;  //目录种类 1书目 2 手册
}
