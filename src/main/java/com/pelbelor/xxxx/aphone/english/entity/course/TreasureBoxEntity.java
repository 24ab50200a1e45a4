package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/**
 * Description : 宝箱
 */

public class TreasureBoxEntity implements Serializable {

    /**
     * unfinish_module : 0 未完成模块
     * reward_name : 获得宝箱的名称
     * reward_num : 宝箱内奖励个数
     * box_status : 宝箱状态 -1：上一个宝箱未开启，0：未完成，1：完成，2：已领取
     * before_status : -1：上一个宝箱未开启，0：未完成，1：完成，2：已领取
     */

    public int unfinish_module;
    /**
     * Stays -1 until a position is set, so 0 remains a valid first index.
     */
    public int unfinished_position = -1;
    public String reward_name;
    public int reward_num;
    public int box_status;
    public String unfinished_title;
    public int before_status;
}
