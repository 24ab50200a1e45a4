/*
 * Serializable holder of a finish count and two ranking lists, each holding DubRankingEntity
 * items.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DubDetailEntity implements Serializable {

    public int finish_count;

    public List<DubRankingEntity> finish_rank_list;

    public List<DubRankingEntity> praise_rank_list;

    /**
     * Both lists start empty rather than null, so code can iterate or add to a freshly constructed
     * object without a null check.
     */
    public DubDetailEntity() {
        finish_rank_list = new ArrayList<>();
        praise_rank_list = new ArrayList<>();
    }
}
