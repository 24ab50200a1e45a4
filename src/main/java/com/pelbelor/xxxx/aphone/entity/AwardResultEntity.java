/*
 * Result of claiming a reward: coins received and the total held.
 */
package com.pelbelor.xxxx.aphone.entity;

public class AwardResultEntity {
    public int gold;//领取到的金币个数
    public int total_gold; //总共有多少个金币
}
