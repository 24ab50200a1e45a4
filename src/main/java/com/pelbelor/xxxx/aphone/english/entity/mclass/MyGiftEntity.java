/*
 * Serializable gift holding with a number count, stored through xUtils under an auto-assigned _id
 * that is separate from the gift's own id.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class MyGiftEntity implements Serializable {

    @Id
    public int _id;
    /**
     * Filled from OwnApplicationLike.getUserId() at construction, so each instance carries the
     * user id that was current at that moment.
     */
    public long user_id = OwnApplicationLike.getUserId();
    public int id;

    public String name;

    public String image_url;

    public long dynamic_image_id;

    public String dynamic_image_url;

    public long dynamic_audio_id;

    public String dynamic_audio_url;

    public int number;
}
