/*
 * Serializable holder for one ranking entry, the item type of DubDetailEntity's lists. It has only
 * public fields and no logic.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class DubRankingEntity implements Serializable {

    public String avatar_url;

    public String user_name;

    public String add_time_str;

    public int add_uid;

    public int dub_id;

    public int praise_count;

    public int sort;

    /**
     * 是否已点赞
     */
    public int if_praise;

}
