/*
 * Serializable gift definition that is also an xUtils table row keyed by id.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class GiftEntity implements Serializable{
    @Id
    @NoAutoIncrement
    public int id;

    public String name;

    public String image_url;

    public long dynamic_image_id;

    public String dynamic_image_url;

    public long dynamic_audio_id;

    public String dynamic_audio_url;

    public int gold;

}
