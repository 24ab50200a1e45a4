/*
 * Returns a unit study result as three public ints: score, status and gold.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

/**
 * Description:教材单元学习的返回结果
 */
public class CatlogsResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int catalog_score;//得分
    public int catalog_study_status;//状态
    public int gold;//金币
}
