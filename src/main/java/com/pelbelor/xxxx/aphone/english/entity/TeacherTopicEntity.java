/*
 * Row for a teacher's topic search shown in a multi-type list adapter; getItemType returns
 * customType, which picks the row layout.
 */
package com.pelbelor.xxxx.aphone.english.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 老师搜索专题
 */
public class TeacherTopicEntity implements MultiItemEntity {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_WORD = 2;
    public int type_id;
    /**
     * Set to TYPE_HEADER, TYPE_TITLE or TYPE_WORD; if left unset it is 0, the same as TYPE_HEADER.
     */
    public int customType;

    @Override
    public int getItemType() {
        return customType;
    }

    @Override
    public String toString() {
        return "RewardStudentItemEntity{" +
                "customType=" + customType +
                ", type_id=" + type_id +
                ", name='" + name + '\'' +
                ", depth=" + depth +
                '}';
    }

    public String name;
    public int depth;
}
