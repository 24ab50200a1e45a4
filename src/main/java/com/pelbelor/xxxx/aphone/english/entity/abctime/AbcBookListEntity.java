/*
 * Database record of the books in one category, keyed by cat_id.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *@desp 已购数据
 */
public class AbcBookListEntity implements Serializable {

    @Id
    @NoAutoIncrement
    public int cat_id;
    public String book_json_string;//String类型的书籍列表，将BOOK保存
    public String scene="";//三年级等
    /**
     * The database does not store this list; book_json_string is the stored form. It starts as an
     * empty list, not null.
     */
    @Transient
    public List<ABCTimeBookEntity> book  = new ArrayList<>();//整理后的书籍列表
}
