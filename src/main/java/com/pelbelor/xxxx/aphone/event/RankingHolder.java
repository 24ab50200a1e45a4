/*
 * Pairs a DubRankingEntity with an int rank, both public and mutable.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubRankingEntity;

public class RankingHolder {
    public DubRankingEntity ranking;
    public int rank;

    public RankingHolder(DubRankingEntity ranking, int rank) {
        this.ranking = ranking;
        this.rank = rank;
    }
}
