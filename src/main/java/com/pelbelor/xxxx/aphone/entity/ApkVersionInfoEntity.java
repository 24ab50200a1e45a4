/*
 * Describes an app update: version code and name, package url, md5, size, a forced-upgrade flag
 * and release text, with detailed content as a list of HtmlEntity.
 */
package com.pelbelor.xxxx.aphone.entity;

import android.R;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.pelbelor.xxxx.aphone.personal.entity.HtmlEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 版本更新实体
 */

@Table(name = " apk_version_info_entity")
public class ApkVersionInfoEntity implements Serializable {
    public int version_code;
    public String version_name;
    public String app_url;
    public String md5;
    public int last_modify_time;
    public int size;
    public int if_forced_upgrade;
    public String content;

    /**
     * Private database key, stored as given rather than generated.
     */
    @Id
    @NoAutoIncrement
    private int id;

    /**
     * Starts as an empty list, so it is not null unless null is assigned.
     */
    public List<HtmlEntity> content_detail = new ArrayList<HtmlEntity>();
}
