/*
 * Records, for one book identified by business, grade, volume, exercise type and book type, its
 * download and update flags.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class BookDownloadInfoEntity implements Serializable {

    @Id
    public int id;
    public int business_id;
    public int grade_id;
    public int volume;
    public int exercise_type;
    public int if_download;
    public int if_update;
    public int book_type;
    /**
     * Set from OwnApplicationLike.getEditionId() each time an instance is constructed.
     */
    public int edition_id = OwnApplicationLike.getEditionId();

}
