/*
 * Describes one period row of a lesson for the xUtils database, linked to its lesson by lesson_id
 * and tagged with the current user's id by the constructor; isLock is not stored.
 */
package com.pelbelor.xxxx.aphone.english.entity.outward;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * Description: 课时表对应实体
 */
public class OutwardPeriodEntity implements Serializable {
    @Id
    public int id;
    public long uid;
    public int period_id;
    public int lesson_id;
    public int type;
    public String title;
    public String content;
    public int total_group_count;
    public int star;

    @Transient
    public boolean isLock ;

    public OutwardPeriodEntity() {
        uid = OwnApplicationLike.getUserId();
    }
}
