package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

/**
 * Description: 口算考试提交结果
 */

public class MouthSubmitResultEntity implements Serializable {

    /**
     * gold : 0
     * pine_cone : 0
     */
    @Deprecated
    public int gold;//废弃参数
    /**
     * Read this field for the reward, since gold is deprecated.
     */
    public int pine_cone;//获得松果
}
