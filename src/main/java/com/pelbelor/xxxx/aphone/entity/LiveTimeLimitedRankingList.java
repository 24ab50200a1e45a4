package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The ranking of a live question.
 */
public class LiveTimeLimitedRankingList implements Serializable {
    public List<LiveTimeLimitedRankInfo> rank_info_list;
}
