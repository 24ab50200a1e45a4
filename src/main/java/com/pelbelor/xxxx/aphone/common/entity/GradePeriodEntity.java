package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A grade of a school period (primary, junior, senior) that the user can switch to.
 */
public class GradePeriodEntity implements Serializable {
    public int grade_id;
    public String grade_name;
    public int period;
}
