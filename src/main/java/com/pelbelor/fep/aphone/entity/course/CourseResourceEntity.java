/*
 * Describes one course resource inside a catalog and module: its type, title, gold rewards, sort
 * order, scoring fields and lock. It links to its material list and its parsed questions. Question
 * guids, word ids and material ids are each held as a single String, not as lists.
 */
package com.pelbelor.fep.aphone.entity.course;

import com.pelbelor.fep.aphone.entity.question.QInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 资源类型(3英语文档，4听课视频，5配音微课，6配音视频，7配音音频，8口语流利说，9口语跟读，10口语趣味配音，11口语c十联盟，12问答题，13作文，14视频跟读，15趣味配音，16创意表达，17听力练习，18流利说，
 * 19趣味配音，20属性作业，21闪电测，22单词默写，23听力默写，24单词跟读)
 */
public class CourseResourceEntity implements Serializable {
    public int catalog_id;
    public int course_type;
    public int module_id;
    public String title;
    public int get_gold;
    public int gold;
    public int source;// 门类（默认0，1可多选，2单选）
    public List<MaterialEntity> content;// 素材集合
    /**
     * A List of QInfoEntity objects, kept apart from the question_guids String.
     */
    public List<QInfoEntity> qInfoEntities;
    public String question_guids;// 作业列表
    public String word_ids;// 作业列表

    public int sort;
    /**
     * oral_coefficient, standard_score and score are all plain ints, and nothing here derives one
     * from another.
     */
    public int oral_coefficient;
    public int standard_score;
    public int score;
    public int index;
    public String material_ids;
    public int lock;
    public int spend_time;
    public int homework_id;
}
