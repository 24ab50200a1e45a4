package com.pelbelor.xxxx.aphone.english.entity.abctime;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 *@desp 所有课程列表
 */
public class BookCoursesEntity implements MultiItemEntity, Serializable {
    //这两个值只有在本地时才有意义
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    /**
     * Defaults to a content row; only headers inserted locally use TYPE_HEADER, which the adapter
     * reads through getItemType to choose the layout.
     */
    public int customType = TYPE_CONTENT;

    @Override
    public int getItemType() {
        return customType;
    }

    /**
     * id : 商品ID
     * book_name_cn : 绘本中文名
     * book_name : 绘本英文名
     * author_name : 作者姓名
     * cat_name : 绘本等级名称
     * cat_id : 绘本等级ID
     * zip_file : 绘本包地址
     * scene : scene
     * cover_image_id : 封面图片ID
     * cover_image_url : 封面图片地址
     * synopsis_cn : 大意中文
     * synopsis_english : 大意英文
     * synopsis_audio_id : 大意音频ID
     * synopsis_audio_url : 大意音频地址
     */

    public int id;
    public String book_name_cn;
    public String book_name;
    public String author_name;
    public String cat_name;
    public int cat_id;
    public String zip_file;
    public String scene;
    public int cover_image_id;
    public String cover_image_url;
    public String synopsis_cn;
    public String synopsis_english;
    public int synopsis_audio_id;
    public String synopsis_audio_url;

    public int book_shelf_pos = 1;//该绘本的所在位置;
    public int lock;
}
