/*
 * Describes one unit of the English book's table of contents, tagged with the grade, volume and
 * edition that are current when it is created.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * 功能描述   书籍目录实体
 *
 */

public class BookUnitEntity implements Serializable {
    /* unit_id;         单元主题id
         unit_name;        单元名称
*/
    @Id
    @NoAutoIncrement
    public int unit_id;
    public String unit_name;
    public int book_grade;
    public int volume;

    /**
     * Field initializers and the block below run in textual order, so book is fetched before the
     * block copies its grade_id and volume; the block needs getBook to return an entity.
     */
    NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());

    {
        book_grade = book.grade_id;
        volume = book.volume;
    }

    public int business_id = OwnApplicationLike.getEditionId();


}
