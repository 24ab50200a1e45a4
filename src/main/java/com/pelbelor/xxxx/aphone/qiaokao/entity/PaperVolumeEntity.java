package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;

/**
 * A volume of exam papers that a grade can switch to.
 */
public class PaperVolumeEntity implements Serializable {
    public int grade_id;
    public int volume;
    public String name;
}
