package com.pelbelor.xxxx.aphone.personal.entity;

import java.util.List;

/** 教材年级/册别/练习类型配置列表 */
public class BookGradeVolumeConfigEntity {

    /** 教材类型id */
    public int book_type;

    /** 教材类型名称 XXXX/AI 口语练习 */
    public String book_type_name;

    public String business_name;

    /** 对应的年级及其对应的册别数 */
    public List<Grade> grade_list;

    /** 该教材版本支持的练习类型 */
    public List<Exercise> exercise_list;

    /**
     * One grade entry; volume uses the same 1, 2, 3 codes as GradeEntity.volume_status.
     */
    public static class Grade {
        /** 年级id */
        public int grade_id;
        /** 册别: 1上册 2下册 3全册 */
        public int volume;
        /** 0 不可用 1 可用 */
        public int status;
    }

    /**
     * One exercise type; which icon URL to show depends on the selection state.
     */
    public static class Exercise {
        /** 练习类型id */
        public int exercise_type;
        /** 练习类型名称 跟读/默写/...单词游戏 */
        public String exercise_type_name;
        /** 用于选择器未选中的图标 */
        public String icon_url;
        /** 用于选择器选中的图标 */
        public String select_icon_url;
    }
}
