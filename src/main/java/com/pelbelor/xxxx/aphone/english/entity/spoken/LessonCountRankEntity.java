/*
 * Stores per-lesson PK counts together with the heads and names of the users shown for that
 * lesson.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class LessonCountRankEntity implements Serializable {
    /**
     * The lesson id is the primary key and NoAutoIncrement keeps it as given, so each lesson has
     * at most one row.
     */
    @Id@NoAutoIncrement
    public int lesson_id;
    public int pk_count;
    public String[] user_head_url_list;
    public String[] user_name_list;
    /**
     * Business type defaults to 7, the same value LessonEntity uses; the edition is read from the
     * app when the object is constructed.
     */
    public int business_id = 7;
    public int edition_id = OwnApplicationLike.getEditionId();
}
