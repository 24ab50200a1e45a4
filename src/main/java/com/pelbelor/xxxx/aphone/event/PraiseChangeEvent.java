package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubRankingEntity;

/**
 * A dubbing in the ranking got praised: the entry and its place in the list.
 */
public class PraiseChangeEvent {

    public DubRankingEntity ranking;
    public int rank;

    public PraiseChangeEvent(DubRankingEntity ranking, int rank) {
        this.ranking = ranking;
        this.rank = rank;
    }
}
