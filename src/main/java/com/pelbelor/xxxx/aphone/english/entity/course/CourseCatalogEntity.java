package com.pelbelor.xxxx.aphone.english.entity.course;

import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 目录课程
 */
public class CourseCatalogEntity implements Serializable {

    /**
     * catalog_id	int	课程目录id
     * catalog_zh_text	string	目录中文名称
     * catalog_en_text	string	目录英文名称
     * study_status	int	课程学习状态
     * play_count	int	学习次数
     * catalog_type	int	目录类型
     * catalog_lock	int		0:解锁 1：锁定   目前1开头解锁后，后面4个为关联锁定-------打开关联锁
     * catalog_can_go 是否解决目录模块按顺序解锁后能进去
     * score	int	考级得分
     * standard_score	int		考级分数
     * word_list	array	目录id的单词列表
     * fromWhere
     */
    public int catalog_id;
    public String catalog_zh_text;
    public String catalog_en_text;
    public int study_status; // 本地添加的字段
    public int play_count;//听播放的次数，第一次听播放为3
    public int catalog_type;
    public int catalog_lock;
    public int catalog_can_go;
    public int lock;
    public int score;
    public int standard_score;
    public List<ReciteWordEntity> word_list;
    public String fromWhere;
    public int if_have_use; // 本地添加的字段

    /**
     * series_type :1
     * index : 1
     * unit_id : 1
     * unit_num : 1
     * itemTypeName : XXXX
     * course_id : 1
     * course_title? : 听读训练
     * word_count : 100
     * spend_time : 100\
     * if_last_position :
     */
    public int series_type;// 本地添加的字段
    public int index; // 全局的第几节课
    public int unit_id;
    public int unit_num; // 第几个单元
    public String unit_name;
    public int sort;
    public String itemTypeName; // 本地添加的字段
    public String image_url; // 本地添加的字段
    public int course_id;
    public String course_title;
    public int word_count;
    public int spend_time;
    public int if_last_position;
    public int course_type;
    public String group_code;
    public int unit_mid;
    public String course_type_name;
    public int subject_id;
    public boolean is_dub;
    /**
     * 是否免费
     */
    public int buy_all;
    /**
     * 60 * 60 = 3600, which is one hour if counted in seconds. The field is final, so every
     * instance holds the same value.
     */
    public final int must_finish_time = 60 * 60;// 必须完成的时长
    /**
     * 同配音在各课程界面中使用到的字段，本地添加的字段
     */
    public boolean isChecked;// 是否选中
    public int homework_item_type;// 作业类型
    public int homework_id;// 作业id
    /**
     * 上次学习时间 (时间戳，秒)
     */
    public long last_modify_time;
    public int expire_time;//过期时间

    public CourseEntity level_test_course;

    /**
     * This no-arg constructor lets reflective parsing create instances.
     */
    public CourseCatalogEntity() {
    }

    /**
     * Sets only the name and id; every other field keeps its default.
     */
    public CourseCatalogEntity(String catalog_zh_text, int catalog_id) {
        this.catalog_zh_text = catalog_zh_text;
        this.catalog_id = catalog_id;
    }
}
