/*
 * Stores one spoken lesson with its lock state and the user's book context.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.io.Serializable;

/**
 * lesson信息
 */

public class LessonEntity implements Serializable {
    @Id
    public int _id;
    public int lesson_id;
    public String name;
    public String remark;
    public String image_url;
    public int star;
    public int lock;
    /**
     * The in-memory lock flag is kept apart from the stored int lock; nothing here syncs the two.
     */
    @Transient
    public boolean isLock = false;
    public long uid;
    /**
     * These initializers read the user info and the English book when the object is constructed,
     * so both must be available in the app first, even when a reader builds the object.
     */
    public int book_type = OwnApplicationLike.getUserInfo().book_type;
    public int grade_id = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;//学段
    public int volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;//册or分册
    public int edition_id = OwnApplicationLike.getEditionId();//教材版本
    public int business_id = 7;//练习类型

    @Transient
    public int sort;
}
