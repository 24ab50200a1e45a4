package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** Arguments of the last study record request, kept to retry or refresh it. */
public class LastLoadSyncRecordCacheEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int catalog_id;
    public int book_id;
    public int edition_id;
    public int grade_id;
    public int volume;

    public LastLoadSyncRecordCacheEntity(int catalogId, int bookId, int editionId, int gradeId, int volume) {
        this.catalog_id = catalogId;
        this.book_id = bookId;
        this.edition_id = editionId;
        this.grade_id = gradeId;
        this.volume = volume;
    }
}
