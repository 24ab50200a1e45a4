/*
 * Holds one textbook version record for the home page: grade, volume, exercise type, publish
 * version and book type, with a local primary key.
 */
package com.pelbelor.fep.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 主页生词课本版本
 *
 */
public class BookVersionEntity implements Serializable {

    @SuppressWarnings("WeakerAccess")
    @Id
    private int id;
    public int grade_id;
    public int volume;
    public int exercise_type;
    public int publish_version;
    public int book_type;
    @SuppressWarnings("WeakerAccess")
    public int business_id = 7;

}
