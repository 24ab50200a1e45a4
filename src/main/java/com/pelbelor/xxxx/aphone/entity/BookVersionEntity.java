/*
 * Records the published version of a book for a grade, volume, exercise type and book type.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * @brief 课本版本实体
 */

public class BookVersionEntity implements Serializable {


    @Id
    private int id;
    /**
     * Defaults to 7 unless the data sets another value.
     */
    public int business_id = 7; //课本 id
    public int grade_id;
    public int volume;
    public int exercise_type;
    public int publish_version;
    public int edition_id = OwnApplicationLike.getEditionId();

    public int book_type;
}
