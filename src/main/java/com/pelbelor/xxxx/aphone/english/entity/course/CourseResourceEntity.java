package com.pelbelor.xxxx.aphone.english.entity.course;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseResourceEntity implements Serializable {

    /**
     * source :
     * module_id : 8
     * sort : 1
     * title : xxxx //需要传给interface层
     * course_type : 1
     * material_ids : [] //需要传给interface层
     * word_ids : [] //需要传给interface层
     * dub_id : 1
     * course_ware_info : {} //需要传给interface层
     */
    /**
     * 本地添加字段，表示模块顺序，第几个模块
     * 目前用于在配音保存的时候传入对应的order字段，调在播放icps的时候会用到
     */
    public int index;
    /**
     * 本地添加字段，是否为课程配音，如为整课配音返回true
     */
    public boolean is_course_dub;
    public int source;
    public int module_id;
    public String question_guids;
    public int sort;
    public String title;
    public int course_type; // 本地添加的字段 0：普通课程 , 1:司考课程
    public String material_ids; // 本地添加的字段
    public String word_ids;// 本地添加的字段
    public int subject_id; // 本地添加的字段
    // 下面三个字段是配音包含在课程中的模块的特定字段
    public int oral_coefficient; // 口语系数
    public int catalog_id; // 本地添加 catalogid，但是因为该实体现在用于Gson，所以不能加修饰符
    public int homework_item_type;// 作业类型
    public int homework_id;// 作业id
    public int score;
    public int standard_score;
    public int spend_time;
    /**
     * A value of -1 means this is not a dub module, so check for it before using dub_id as an id.
     */
    public int dub_id = -1;// 模块id，目前用于配音模块，如果不是配音时默认是-1
    public List<QInfoEntity> qInfoEntities;
    public String fromWhere;
    /**
     * Starts as an empty list, so it is non-null until something assigns null.
     */
    public List<JsonEntity> course_ware_info = new ArrayList<>();

    public List<MaterialEntity> content;
    public int get_gold;
    public int gold;
    public int lock;//0：为解锁 1：为锁定状态
    public int period;// 有效期，PeriodChecker 判断
    public boolean from_training_guide;// 本地添加的字段：从训练页打开
    public String function_name;// 本地添加的字段：训练的名称



}
