package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * One place of the ranking of a live question.
 */
public class LiveTimeLimitedRankInfo implements Serializable {
    public int rank;
    public String nick_name;
    public String avatar_url;
}
