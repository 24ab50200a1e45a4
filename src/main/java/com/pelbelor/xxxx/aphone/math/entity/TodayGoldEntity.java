/*
 * Holds a single public gold count as an int.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

public class TodayGoldEntity implements Serializable {

    /**
     * gold : 0
     */

    public int gold;
}
