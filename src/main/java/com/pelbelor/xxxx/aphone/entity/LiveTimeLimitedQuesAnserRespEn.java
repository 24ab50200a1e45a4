package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The student's place among those who answered a live question.
 */
public class LiveTimeLimitedQuesAnserRespEn implements Serializable {
    public int rank;
    public String nick_name;
    public String avatar_url;
}
