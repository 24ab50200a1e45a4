/*
 * Carries gold and pine_cone counts as two public int fields.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

public class MathExchangePineconeEntity implements Serializable {

    /**
     * gold : 0
     * pine_cone : 0
     */
    public int gold;
    public int pine_cone;
}
