/*
 * Serializable reward snapshot for a catalog: reward gold, score, study status and a gold value.
 * All are plain ints that default to 0.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/**
 * Description : 奖励不同的状态
 */

public class CourseGoldEntity implements Serializable {

    /**
     * catalog_reward_gold : 100
     * catalog_score : 100
     * catalog_study_status : 1
     * gold : 1
     */

    public int catalog_reward_gold;
    public int catalog_score;
    public int catalog_study_status;
    public int gold;

}
