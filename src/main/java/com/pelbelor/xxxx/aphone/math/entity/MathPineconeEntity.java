/*
 * Carries a pine cone count together with its gold exchange rate.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

public class MathPineconeEntity implements Serializable {

    /**
     * pine_cone : 0
     */

    public int pine_cone;
    public int change_rate;// 松果兑换金币标准
}
