/*
 * Holds one word unit for the home page, stored locally with xUtils under a caller-supplied
 * unit_id. The grade and volume are copied from the current user info when an instance is built.
 */
package com.pelbelor.fep.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.fep.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * 主页生词单元
 *
 */
public class BookUnitEntity implements Serializable {

    @SuppressWarnings("WeakerAccess")
    @Id
    @NoAutoIncrement
    public int unit_id;
    @SuppressWarnings("unused")
    public String unit_name;
    /**
     * These initialisers call OwnApplicationLike.getUserInfo() on every construction, so it must
     * return a non-null object whenever one of these is created.
     */
    public int book_grade = OwnApplicationLike.getUserInfo().grade_id;
    public int volume = OwnApplicationLike.getUserInfo().volume;
    @SuppressWarnings("WeakerAccess")
    public int business_id = 7;

}
