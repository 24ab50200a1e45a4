/*
 * One detail row inside a homework item, such as a lesson, catalog, dub or book page, carrying
 * ids, names, audio and score. It implements MultiItemEntity so a multi-type adapter can choose
 * its layout from item_type.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class HomeworkDetailEntity implements MultiItemEntity, Serializable {

    public String homework_type_name;//作业内容
    public int grade_id;//年级
    public int volume;//册数
    public String catalog_zh_name;//单元或标题名称
    /**
     * Stays -1 unless something assigns a score.
     */
    public int score = -1;
    public int spend_time;//已经用时间
    public int catalog_id;//课文id
    public long add_time; //发布作业时间
    public int deal_type; //作业处理类型
    public String abc_book_name; //abc作业的名称
    public String catalog_en_name; //英语课文名称

    public int audio_duration;//音频时长s
    public String audio_url;//音频地址
    public int lesson_id;//课id
    public String lesson_name;//课名字
    public int homework_type_id;//作业类型id
    public String content;//课文内容
    public int dub_id;//配音id
    public int homework_id;
    public int business_id;
    public int book_id;//课本id
    public int page_id;//页码
    public int book_type;//课本
    public int abc_book_id;//abc课本id
    public String item_type_name;//分类名称
    public int read_count;

    public int resource_type = 0;//资源类型


    /**
     * Returned by getItemType. It has no setter and can only be set through the constructor.
     */
    private int item_type = 1;

    /**
     * The only constructor, so each instance must be given its item type.
     */
    public HomeworkDetailEntity(int item_type) {
        this.item_type = item_type;
    }

    @Override
    public int getItemType() {
        return item_type;
    }
}
